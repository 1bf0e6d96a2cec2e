package cc.zenbefen.widget;

import app.R;

/** Resource ids named by the code, from the generated R. */
public final class DrawableRes {
    public static final int navigationIcon = R.drawable.navigation_icon;
    public static final int navigationIconRtl = R.drawable.navigation_icon_rtl;
    public static final int sliderTrack = R.drawable.slider_track;
    public static final int visibilityIcon = R.drawable.visibility_icon;
}
