/*
 * Base for actions aimed at one device; it stores the device id beside the action id, and the
 * static getDeviceId reads that id from any ServerAction without a cast.
 */
package com.zenbefen.android.model.protocol.action;

import com.zenbefen.android.model.protocol.ServerAction;

/**
 * An action about one device; getDeviceId(action) gives -1 for any other action.
 */
public abstract class DeviceServerAction extends ServerAction {

    private final int deviceId;

    protected DeviceServerAction(short actionId, int deviceId) {
        super(actionId);
        this.deviceId = deviceId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public static int getDeviceId(ServerAction action) {
        return action instanceof DeviceServerAction ? ((DeviceServerAction) action).getDeviceId() : -1;
    }
}
