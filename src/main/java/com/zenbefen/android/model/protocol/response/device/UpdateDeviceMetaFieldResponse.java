/*
 * Reports a meta field update for one device and keeps the device and field ids. The three
 * constructors chain down to the last one, which alone calls the parent.
 */
package com.zenbefen.android.model.protocol.response.device;

import com.zenbefen.android.model.protocol.AbstractErrorServerResponse;
import com.zenbefen.android.model.protocol.Action;

/**
 * Reply to a meta field update.
 */
public class UpdateDeviceMetaFieldResponse extends AbstractErrorServerResponse {


    private final int deviceId;
    private final int metaFieldId;

    /**
     * With no ids known, both getters return -1.
     */
    public UpdateDeviceMetaFieldResponse(int messageId, short responseCode) {
        this(messageId, responseCode, -1, -1, null);
    }

    public UpdateDeviceMetaFieldResponse(int messageId, short responseCode, int deviceId, int metaFieldId) {
        this(messageId, responseCode, deviceId, metaFieldId, null);
    }

    /**
     * The error message comes last here, unlike sibling responses where it comes before the ids.
     */
    public UpdateDeviceMetaFieldResponse(int messageId, short responseCode, int deviceId, int metaFieldId, String errorMessage) {
        super(messageId, responseCode, Action.UPDATE_DEVICE_META_FIELD, errorMessage);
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
