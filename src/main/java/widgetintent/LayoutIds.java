package widgetintent;

import app.R;

/**
 * Final class with a single fixed int id constant.
 */
public final class LayoutIds {

    public static final int layoutId = 2130903063;

    public static final int paletteItem = R.layout.palette_item;
}
