package com.zenbefen.android.model.protocol.action.device;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.action.DeviceServerAction;

/**
 * Asks for a fresh token to provision an existing device again.
 */
public class GetReprovisionTokenAction extends DeviceServerAction {


    public GetReprovisionTokenAction(Device device) {
        super(Action.GET_REPROVISION_TOKEN, device.getId());
    }
}
