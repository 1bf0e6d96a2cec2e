/*
 * Reply with the candidate devices for a reference meta field. Every constructor records the
 * device id and meta field id of the request, so a handler can match an error or success reply to
 * the field it asked about.
 */
package com.zenbefen.android.model.protocol.response.device;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.BodyServerResponse;

/**
 * The devices a reference meta field can point at.
 */
public class DeviceReferenceMetaFieldResponse extends BodyServerResponse<Device[]> {

    private final int deviceId;
    private final int metaFieldId;

    /**
     * Delegates with a null error message.
     */
    public DeviceReferenceMetaFieldResponse(int messageId, short responseCode, int deviceId, int metaFieldId) {
        this(messageId, responseCode, null, deviceId, metaFieldId);
    }

    public DeviceReferenceMetaFieldResponse(int messageId, short responseCode, String errorMessage, int deviceId, int metaFieldId) {
        super(messageId, responseCode, Action.GET_DEVICE_REFERENCE_META_FIELD, errorMessage);
        this.deviceId = deviceId;
        this.metaFieldId = metaFieldId;
    }

    /**
     * The two ids are taken as given; they are not derived from the devices in body.
     */
    public DeviceReferenceMetaFieldResponse(int messageId, Device[] body, int deviceId, int metaFieldId) {
        super(messageId, Action.GET_DEVICE_REFERENCE_META_FIELD, body);
        this.deviceId = deviceId;
        this.metaFieldId = metaFieldId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public int getMetaFieldId() {
        return metaFieldId;
    }
}
