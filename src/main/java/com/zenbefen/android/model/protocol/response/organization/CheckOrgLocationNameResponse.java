/*
 * Answers a location name check under CHECK_ORG_LOCATION_NAME. On success the body is the name
 * that was checked; on failure only the code and message are set.
 */
package com.zenbefen.android.model.protocol.response.organization;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.BodyServerResponse;

/**
 * Whether a location name is free; the body is the name checked.
 */
public class CheckOrgLocationNameResponse extends BodyServerResponse<String> {


    /**
     * There is no two-argument form, so a failure must pass a message or an explicit null.
     */
    public CheckOrgLocationNameResponse(int messageId, short responseCode, String errorMessage) {
        super(messageId, responseCode, Action.CHECK_ORG_LOCATION_NAME, errorMessage);
    }

    public CheckOrgLocationNameResponse(int messageId, String body) {
        super(messageId, Action.CHECK_ORG_LOCATION_NAME, body);
    }
}
