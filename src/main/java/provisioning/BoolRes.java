package provisioning;

import app.R;

/** Resource ids named by the code, from the generated R. */
public final class BoolRes {
    public static final int claiming = R.bool.claiming;
    public static final int hardwareFromDeviceName = R.bool.hardwareFromDeviceName;
    public static final int tileIcons = R.bool.tileIcons;
    public static final int wizard = R.bool.wizard;
}
