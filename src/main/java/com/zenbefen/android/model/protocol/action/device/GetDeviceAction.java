package com.zenbefen.android.model.protocol.action.device;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.action.DeviceServerAction;

/**
 * Requests one device; provisioning is set while a new device is being set up.
 */
public class GetDeviceAction extends DeviceServerAction {

    private final boolean provisioning;

    public GetDeviceAction(int deviceId, boolean provisioning) {
        super(Action.GET_DEVICE, deviceId);
        this.provisioning = provisioning;
    }
}
