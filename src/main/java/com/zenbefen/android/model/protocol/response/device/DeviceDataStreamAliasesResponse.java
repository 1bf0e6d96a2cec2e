/*
 * Reply with a device's data stream aliases in an Android SparseArray keyed by data stream id.
 * Error and success constructors both take the device id, so getDeviceId answers for either reply.
 */
package com.zenbefen.android.model.protocol.response.device;

import android.util.SparseArray;
import com.zenbefen.android.model.additional.AliasNameAndLabel;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.BodyServerResponse;

/**
 * The data stream aliases of a device, by data stream id.
 */
public class DeviceDataStreamAliasesResponse extends BodyServerResponse<SparseArray<AliasNameAndLabel>> {

    private final int deviceId;

    public DeviceDataStreamAliasesResponse(int messageId, short responseCode, int deviceId) {
        this(messageId, responseCode, null, deviceId);
    }

    public DeviceDataStreamAliasesResponse(int messageId, short responseCode, String errorMessage, int deviceId) {
        super(messageId, responseCode, Action.GET_DEVICE_DATA_STREAM_ALIASES, errorMessage);
        this.deviceId = deviceId;
    }

    /**
     * The device id is taken as given, not read from body.
     */
    public DeviceDataStreamAliasesResponse(int messageId, SparseArray<AliasNameAndLabel> body, int deviceId) {
        super(messageId, Action.GET_DEVICE_DATA_STREAM_ALIASES, body);
        this.deviceId = deviceId;
    }

    public int getDeviceId() {
        return deviceId;
    }
}
