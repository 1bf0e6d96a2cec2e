/*
 * Lists the ways a device can connect; each constant holds the string resource id of its title,
 * and getTitleResId returns it for lookup in the app's resources.
 */
package com.zenbefen.android.model.device;

import app.R;

/**
 * How a device connects to the server.
 */
public enum ConnectionType {

    WI_FI(R.string.connection_type_wi_fi),
    GSM(R.string.connection_type_gsm),
    ETHERNET(R.string.connection_type_ethernet),
    USB(R.string.connection_type_usb);

    /**
     * An R.string id, not text; resolve it through Android resources to get the title.
     */
    private final int titleResId;

    ConnectionType(int titleResId) {
        this.titleResId = titleResId;
    }

    public int getTitleResId() {
        return titleResId;
    }
}
