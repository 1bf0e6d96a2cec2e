package cc.zenbefen.widget;

import app.R;

/** Resource ids named by the code, from the generated R. */
public final class IdRes {
    public static final int checkBox = R.id.checkBox;
    public static final int icon = R.id.icon;
    public static final int rightIcon = R.id.rightIcon;
    public static final int subtitle = R.id.subtitle;
    public static final int title = R.id.title;
}
