/*
 * Wraps the location list returned by GET_ORGANIZATION_LOCATIONS, or the failure of that request.
 * The action is fixed in every constructor.
 */
package com.zenbefen.android.model.protocol.response.organization;

import com.zenbefen.android.model.organization.LocationsList;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.BodyServerResponse;

/**
 * The locations of the organization.
 */
public class OrganizationLocationListResponse extends BodyServerResponse<LocationsList> {


    /**
     * Failure without text; it delegates with a null message.
     */
    public OrganizationLocationListResponse(int messageId, short responseCode) {
        this(messageId, responseCode, null);
    }

    public OrganizationLocationListResponse(int messageId, short responseCode, String errorMessage) {
        super(messageId, responseCode, Action.GET_ORGANIZATION_LOCATIONS, errorMessage);
    }

    /**
     * Success form; the list is the body.
     */
    public OrganizationLocationListResponse(int messageId, LocationsList body) {
        super(messageId, Action.GET_ORGANIZATION_LOCATIONS, body);
    }
}
