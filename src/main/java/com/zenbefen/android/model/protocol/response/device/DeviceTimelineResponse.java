/*
 * Holds one page of a device's timeline, or the error for that request. It keeps the device id and
 * offset the request used on both paths, so a reply can be matched to the page it answers.
 */
package com.zenbefen.android.model.protocol.response.device;

import com.zenbefen.android.model.additional.TimelineResponseDTO;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.BodyServerResponse;

/**
 * A page of one device's events.
 */
public class DeviceTimelineResponse extends BodyServerResponse<TimelineResponseDTO> {

    private final int deviceId;
    private final int offset;

    /**
     * Error form without a message; it delegates to the next constructor with a null error
     * message.
     */
    public DeviceTimelineResponse(int messageId, short responseCode, int deviceId, int offset) {
        this(messageId, responseCode, null, deviceId, offset);
    }

    public DeviceTimelineResponse(int messageId, short responseCode, String errorMessage, int deviceId, int offset) {
        super(messageId, responseCode, Action.GET_DEVICE_TIMELINE, errorMessage);
        this.deviceId = deviceId;
        this.offset = offset;
    }

    /**
     * Success form with the page as the body; no response code is passed in here.
     */
    public DeviceTimelineResponse(int messageId, TimelineResponseDTO body, int deviceId, int offset) {
        super(messageId, Action.GET_DEVICE_TIMELINE, body);
        this.deviceId = deviceId;
        this.offset = offset;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public int getOffset() {
        return offset;
    }
}
