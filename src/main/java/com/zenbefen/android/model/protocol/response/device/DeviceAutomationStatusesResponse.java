/*
 * Reply with automation statuses for one device. The error constructors take the device id
 * explicitly since there is no body, and the success constructor takes it next to the status
 * array. As a result, getDeviceId works on either kind of reply.
 */
package com.zenbefen.android.model.protocol.response.device;

import com.zenbefen.android.model.additional.DeviceAutomationStatusDTO;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.BodyServerResponse;

/**
 * The state of the automations that use a device.
 */
public class DeviceAutomationStatusesResponse extends BodyServerResponse<DeviceAutomationStatusDTO[]> {

    private final int deviceId;

    /**
     * Delegates with a null error message.
     */
    public DeviceAutomationStatusesResponse(int messageId, short responseCode, int deviceId) {
        this(messageId, responseCode, null, deviceId);
    }

    public DeviceAutomationStatusesResponse(int messageId, short responseCode, String errorMessage, int deviceId) {
        super(messageId, responseCode, Action.GET_DEVICE_AUTOMATION_STATUSES, errorMessage);
        this.deviceId = deviceId;
    }

    public DeviceAutomationStatusesResponse(int messageId, DeviceAutomationStatusDTO[] body, int deviceId) {
        super(messageId, Action.GET_DEVICE_AUTOMATION_STATUSES, body);
        this.deviceId = deviceId;
    }

    public int getDeviceId() {
        return deviceId;
    }
}
