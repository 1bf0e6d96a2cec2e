package constructor;

import app.R;

/** Resource ids named by the code, from the generated R. */
public final class StringRes {
    public static final int productCreateTitle = R.string.productCreateTitle;
    public static final int quickStartTitle = R.string.quickStartTitle;
}
