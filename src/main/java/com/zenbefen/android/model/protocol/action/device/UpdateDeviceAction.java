/*
 * Sends a whole Device in the body; the id for DeviceServerAction is read from it, so a null
 * device throws at construction.
 */
package com.zenbefen.android.model.protocol.action.device;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.action.DeviceServerAction;

/**
 * Saves a device.
 */
public class UpdateDeviceAction extends DeviceServerAction {

    private final Device device;

    public UpdateDeviceAction(Device device) {
        super(Action.UPDATE_DEVICE, device.getId());
        this.device = device;
    }
}
