/*
 * Reports an alias change for one data stream of one device. The success form keeps the new alias,
 * while the error form keeps only the ids and the message and leaves the alias null.
 */
package com.zenbefen.android.model.protocol.response.device;

import com.zenbefen.android.model.protocol.AbstractErrorServerResponse;
import com.zenbefen.android.model.protocol.Action;

/**
 * Reply to an alias change.
 */
public class SetDeviceDataStreamAliasResponse extends AbstractErrorServerResponse {


    private final int deviceId;
    private final int dataStreamId;
    private final String aliasName;

    /**
     * Passes a null error message, but the given response code is used as is, so this form is not
     * limited to OK codes.
     */
    public SetDeviceDataStreamAliasResponse(int messageId, short responseCode, int deviceId, int dataStreamId, String aliasName) {
        super(messageId, responseCode, Action.SET_DEVICE_DATA_STREAM_ALIAS, null);
        this.deviceId = deviceId;
        this.dataStreamId = dataStreamId;
        this.aliasName = aliasName;
    }

    /**
     * The alias is forced to null here, so getAliasName returns null for any reply built this way.
     */
    public SetDeviceDataStreamAliasResponse(int messageId, short responseCode, String errorMessage, int deviceId, int dataStreamId) {
        super(messageId, responseCode, Action.SET_DEVICE_DATA_STREAM_ALIAS, errorMessage);
        this.deviceId = deviceId;
        this.dataStreamId = dataStreamId;
        this.aliasName = null;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public int getDataStreamId() {
        return dataStreamId;
    }

    public String getAliasName() {
        return aliasName;
    }
}
