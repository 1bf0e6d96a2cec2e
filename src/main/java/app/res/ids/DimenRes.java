package app.res.ids;

import app.R;

/** Resource ids named by the code, from the generated R. */
public final class DimenRes {
    public static final int ACTION_ITEM_HEIGHT = R.dimen.ACTION_ITEM_HEIGHT;
    public static final int ACTION_ITEM_PADDING = R.dimen.ACTION_ITEM_PADDING;
    public static final int card_elevation = R.dimen.card_elevation;
    public static final int condition_icon_size = R.dimen.condition_icon_size;
    public static final int icon_grid_spacing = R.dimen.icon_grid_spacing;
}
