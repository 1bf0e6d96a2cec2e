package cc.zenbefen.widget;

import app.R;

/** Resource ids named by the code, from the generated R. */
public final class AddClickListener {
    public static final int iconLabelRes = R.string.icon_back;
    public static final int timeMinusThree = R.string.time_value_minus_three;
    public static final int timeMinusTwo = R.string.time_value_minus_two;
}
