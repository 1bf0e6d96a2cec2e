/*
 * Sends only the device id held by DeviceServerAction; it has no fields of its own.
 */
package com.zenbefen.android.model.protocol.action.device;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.action.DeviceServerAction;

/**
 * Deletes a device.
 */
public class DeleteDeviceAction extends DeviceServerAction {


    public DeleteDeviceAction(int deviceId) {
        super(Action.DELETE_DEVICE, deviceId);
    }
}
