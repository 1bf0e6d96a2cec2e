/*
 * Reply with the devices usable in automations under GET_DEVICES_FOR_AUTOMATION; the two short
 * constructors build error replies, the one taking a Device[] a success reply.
 */
package com.zenbefen.android.model.protocol.response.device;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.BodyServerResponse;

/**
 * The devices usable in automations.
 */
public class DeviceListForAutomationResponse extends BodyServerResponse<Device[]> {


    /**
     * Same as the three-argument form with a null error message.
     */
    public DeviceListForAutomationResponse(int messageId, short responseCode) {
        this(messageId, responseCode, null);
    }

    public DeviceListForAutomationResponse(int messageId, short responseCode, String errorMessage) {
        super(messageId, responseCode, Action.GET_DEVICES_FOR_AUTOMATION, errorMessage);
    }

    public DeviceListForAutomationResponse(int messageId, Device[] body) {
        super(messageId, Action.GET_DEVICES_FOR_AUTOMATION, body);
    }
}
