/*
 * Carries a device's new connection state as a reply that always reports OK. The action is picked
 * from the online flag, so a handler can dispatch on the action alone and read the device id from
 * the fields.
 */
package com.zenbefen.android.model.protocol.response.device;

import com.zenbefen.android.model.protocol.AbstractErrorServerResponse;
import com.zenbefen.android.model.protocol.Action;

/**
 * A device went online (push 4) or offline (push 71).
 */
public class DeviceStatusChangedResponse extends AbstractErrorServerResponse {


    private final int deviceId;
    private final boolean online;

    /**
     * Private, so instances come only from obtain. True selects DEVICE_ONLINE, false selects
     * DEVICE_OFFLINE, and the error message is always null.
     */
    private DeviceStatusChangedResponse(int messageId, int deviceId, boolean online) {
        super(messageId, OK, online ? Action.DEVICE_ONLINE : Action.DEVICE_OFFLINE, null);
        this.deviceId = deviceId;
        this.online = online;
    }

    public static DeviceStatusChangedResponse obtain(int messageId, int deviceId, boolean online) {
        return new DeviceStatusChangedResponse(messageId, deviceId, online);
    }

    public int getDeviceId() {
        return deviceId;
    }

    public boolean isOnline() {
        return online;
    }
}
