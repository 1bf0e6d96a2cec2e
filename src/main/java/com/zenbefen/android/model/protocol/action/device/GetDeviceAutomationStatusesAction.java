package com.zenbefen.android.model.protocol.action.device;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.action.DeviceServerAction;

/**
 * Requests the state of the automations that use a device.
 */
public class GetDeviceAutomationStatusesAction extends DeviceServerAction {


    public GetDeviceAutomationStatusesAction(int deviceId) {
        super(Action.GET_DEVICE_AUTOMATION_STATUSES, deviceId);
    }
}
