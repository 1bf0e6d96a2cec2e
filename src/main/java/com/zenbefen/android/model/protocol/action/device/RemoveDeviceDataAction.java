/*
 * Adds no fields of its own; the device id held by DeviceServerAction is all the request carries.
 */
package com.zenbefen.android.model.protocol.action.device;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.action.DeviceServerAction;

/**
 * Clears the stored data of a device.
 */
public class RemoveDeviceDataAction extends DeviceServerAction {


    public RemoveDeviceDataAction(int deviceId) {
        super(Action.REMOVE_DEVICE_DATA, deviceId);
    }
}
