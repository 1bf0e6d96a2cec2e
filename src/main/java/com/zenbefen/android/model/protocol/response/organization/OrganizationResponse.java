/*
 * Wraps an organization as the body and takes the action id from the caller, so one class serves
 * every request that returns an organization.
 */
package com.zenbefen.android.model.protocol.response.organization;

import com.zenbefen.android.model.organization.Organization;
import com.zenbefen.android.model.protocol.BodyServerResponse;

/**
 * An organization (get, update, switch).
 */
public class OrganizationResponse extends BodyServerResponse<Organization> {


    /**
     * Failure without text; it delegates with a null message.
     */
    public OrganizationResponse(int messageId, short responseCode, short actionId) {
        this(messageId, responseCode, actionId, null);
    }

    public OrganizationResponse(int messageId, short responseCode, short actionId, String errorMessage) {
        super(messageId, responseCode, actionId, errorMessage);
    }

    /**
     * Success form; the caller must still give the matching action id.
     */
    public OrganizationResponse(int messageId, short actionId, Organization body) {
        super(messageId, actionId, body);
    }
}
