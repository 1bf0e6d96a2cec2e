/*
 * Reply to a device delete that keeps the device id alongside the response code, so the handler
 * knows which device it answers for, with or without an error message.
 */
package com.zenbefen.android.model.protocol.response.device;

import com.zenbefen.android.model.protocol.AbstractErrorServerResponse;
import com.zenbefen.android.model.protocol.Action;

/**
 * Reply to a device delete.
 */
public class DeleteDeviceResponse extends AbstractErrorServerResponse {

    private final int deviceId;

    public DeleteDeviceResponse(int messageId, short responseCode, int deviceId) {
        // Delegates with a null error message.
        this(messageId, responseCode, null, deviceId);
    }

    public DeleteDeviceResponse(int messageId, short responseCode, String errorMessage, int deviceId) {
        super(messageId, responseCode, Action.DELETE_DEVICE, errorMessage);
        this.deviceId = deviceId;
    }

    public int getDeviceId() {
        return deviceId;
    }
}
