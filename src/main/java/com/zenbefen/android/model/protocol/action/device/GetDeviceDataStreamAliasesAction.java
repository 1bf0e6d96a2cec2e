/*
 * Carries no field beyond the device id kept by DeviceServerAction, and does not override getBody.
 */
package com.zenbefen.android.model.protocol.action.device;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.action.DeviceServerAction;

/**
 * Requests the data stream aliases of a device.
 */
public class GetDeviceDataStreamAliasesAction extends DeviceServerAction {


    public GetDeviceDataStreamAliasesAction(int deviceId) {
        super(Action.GET_DEVICE_DATA_STREAM_ALIASES, deviceId);
    }
}
