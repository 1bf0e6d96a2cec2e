/*
 * Wraps the location made by CREATE_ORGANIZATION_LOCATION, or the failure of that request. The
 * action is fixed in every constructor.
 */
package com.zenbefen.android.model.protocol.response.organization;

import com.zenbefen.android.model.organization.OrgLocation;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.BodyServerResponse;

/**
 * A new location of the organization.
 */
public class CreateOrgLocationResponse extends BodyServerResponse<OrgLocation> {


    /**
     * Failure without text; it delegates with a null message.
     */
    public CreateOrgLocationResponse(int messageId, short responseCode) {
        this(messageId, responseCode, null);
    }

    public CreateOrgLocationResponse(int messageId, short responseCode, String errorMessage) {
        super(messageId, responseCode, Action.CREATE_ORGANIZATION_LOCATION, errorMessage);
    }

    /**
     * Success form; the new location is the body.
     */
    public CreateOrgLocationResponse(int messageId, OrgLocation body) {
        super(messageId, Action.CREATE_ORGANIZATION_LOCATION, body);
    }
}
