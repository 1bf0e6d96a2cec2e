package provisioning;

import app.R;

/** Resource ids named by the code, from the generated R. */
public final class ProvisioningLayoutIds {
    public static final int wifiItem = R.layout.wifi_item;
}
