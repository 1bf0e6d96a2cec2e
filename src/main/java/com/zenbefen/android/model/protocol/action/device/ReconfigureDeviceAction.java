/*
 * Carries only the device id from DeviceServerAction; it adds no fields and keeps the default null
 * body, so JSON is sent.
 */
package com.zenbefen.android.model.protocol.action.device;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.action.DeviceServerAction;

/**
 * Puts a device back into configuration mode.
 */
public class ReconfigureDeviceAction extends DeviceServerAction {


    public ReconfigureDeviceAction(int deviceId) {
        super(Action.RECONFIGURE_DEVICE, deviceId);
    }
}
