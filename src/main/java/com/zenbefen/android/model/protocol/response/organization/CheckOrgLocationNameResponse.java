package com.zenbefen.android.model.protocol.response.organization;

import com.zenbefen.android.model.organization.OrgLocation;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.BodyServerResponse;

/**
 * Whether a location name is taken; the body is the location that has it.
 */
public class CheckOrgLocationNameResponse extends BodyServerResponse<OrgLocation> {


    public CheckOrgLocationNameResponse(int messageId, short responseCode, String errorMessage) {
        super(messageId, responseCode, Action.CHECK_ORG_LOCATION_NAME, errorMessage);
    }

    public CheckOrgLocationNameResponse(int messageId, OrgLocation body) {
        super(messageId, Action.CHECK_ORG_LOCATION_NAME, body);
    }
}
