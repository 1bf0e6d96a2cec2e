package widgetintent;

import app.R;

/** Resource ids named by the code, from the generated R. */
public final class LayoutIds2 {
    public static final int barcodeScan = R.layout.barcode_scan;
    public static final int timeInputLayout = R.layout.time_input_layout;
    public static final int videoFullscreenLayout = R.layout.video_fullscreen_layout;
    public static final int videoLayout = R.layout.video_layout;
}
