package provisioning;

import app.R;

/** Resource ids named by the code, from the generated R. */
public final class DrawableIds {
    public static final int wifi_level_0 = R.drawable.wifi_level_0;
    public static final int wifi_level_1 = R.drawable.wifi_level_1;
    public static final int wifi_level_2 = R.drawable.wifi_level_2;
    public static final int wifi_level_3 = R.drawable.wifi_level_3;
    public static final int wifi_level_off = R.drawable.wifi_level_off;
}
