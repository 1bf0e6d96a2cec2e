/*
 * Carries a provisioned device as the body, under whatever action id the caller supplies. It
 * exposes the device's id and token directly from that body.
 */
package com.zenbefen.android.model.protocol.response.device;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.protocol.BodyServerResponse;

/**
 * A device with a fresh token to provision.
 */
public class ProvisionTokenResponse extends BodyServerResponse<Device> {


    public ProvisionTokenResponse(int messageId, short responseCode, short actionId) {
        this(messageId, responseCode, actionId, null);
    }

    public ProvisionTokenResponse(int messageId, short responseCode, short actionId, String errorMessage) {
        super(messageId, responseCode, actionId, errorMessage);
    }

    public ProvisionTokenResponse(int messageId, short actionId, Device body) {
        super(messageId, actionId, body);
    }

    /**
     * The id is -1 when there is no body, which is the case for replies built by either error
     * constructor.
     */
    public int getDeviceId() {
        return getObjectBody() == null ? -1 : getObjectBody().getId();
    }

    /**
     * Null when there is no body.
     */
    public String getToken() {
        return getObjectBody() == null ? null : getObjectBody().getToken();
    }
}
