package app.res.ids3;

import app.R;

/** Resource ids named by the code, from the generated R. */
public final class ViewIds {
    public static final int button = R.id.button;
    public static final int icon = R.id.icon;
    public static final int image = R.id.image;
    public static final int indicator = R.id.indicator;
    public static final int itemSubtitle = R.id.itemSubtitle;
    public static final int itemTitle = R.id.itemTitle;
    public static final int pager = R.id.pager;
    public static final int title = R.id.title;
}
