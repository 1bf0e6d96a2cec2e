/*
 * Wraps a device array, or the failure of the request that asked for it. Every constructor tags
 * the reply with GET_DEVICES_FOR_AUTOMATION.
 */
package com.zenbefen.android.model.protocol.response.device;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.BodyServerResponse;

/**
 * A list of devices.
 */
public class GetDevicesResponse extends BodyServerResponse<Device[]> {


    /**
     * Failure without text; it delegates with a null error message.
     */
    public GetDevicesResponse(int messageId, short responseCode) {
        this(messageId, responseCode, null);
    }

    public GetDevicesResponse(int messageId, short responseCode, String errorMessage) {
        super(messageId, responseCode, Action.GET_DEVICES_FOR_AUTOMATION, errorMessage);
    }

    /**
     * Success form, with the array as the body.
     */
    public GetDevicesResponse(int messageId, Device[] body) {
        super(messageId, Action.GET_DEVICES_FOR_AUTOMATION, body);
    }
}
