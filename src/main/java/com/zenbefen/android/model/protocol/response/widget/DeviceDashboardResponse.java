/*
 * Carries a device's tile template under GET_DEVICE_DASHBOARD, or the failure of that request. It
 * keeps the request's device id on both paths, so the reply can be tied to its device.
 */
package com.zenbefen.android.model.protocol.response.widget;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.BodyServerResponse;
import com.zenbefen.android.model.widget.weltera.TileTemplate;

/**
 * The dashboard of a device tile.
 */
public class DeviceDashboardResponse extends BodyServerResponse<TileTemplate> {

    private final int deviceId;

    /**
     * Delegates with a null error message.
     */
    public DeviceDashboardResponse(int messageId, short responseCode, int deviceId) {
        this(messageId, responseCode, null, deviceId);
    }

    public DeviceDashboardResponse(int messageId, short responseCode, String errorMessage, int deviceId) {
        super(messageId, responseCode, Action.GET_DEVICE_DASHBOARD, errorMessage);
        this.deviceId = deviceId;
    }

    /**
     * Success form, with the template as the body.
     */
    public DeviceDashboardResponse(int messageId, TileTemplate body, int deviceId) {
        super(messageId, Action.GET_DEVICE_DASHBOARD, body);
        this.deviceId = deviceId;
    }

    public int getDeviceId() {
        return deviceId;
    }
}
