package widgetintent;

import app.R;

/**
 * Final class with a single fixed int id constant.
 */
public final class LayoutIds {

    public static final int layoutId = 2130903063;

    /** Resource ids named by the code, from the generated R. */
    public static final int paletteItem = R.layout.palette_item;
    public static final int barcodeScan = R.layout.barcode_scan;
    public static final int timeInputLayout = R.layout.time_input_layout;
    public static final int videoFullscreenLayout = R.layout.video_fullscreen_layout;
    public static final int videoLayout = R.layout.video_layout;
}
