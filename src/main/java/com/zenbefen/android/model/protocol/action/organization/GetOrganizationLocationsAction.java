/*
 * Unlike the users request, this one names no organization id. Only the GET_ORGANIZATION_LOCATIONS
 * action id is set, through the no-argument constructor.
 */
package com.zenbefen.android.model.protocol.action.organization;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerAction;

/**
 * Requests the locations of the organization.
 */
public class GetOrganizationLocationsAction extends ServerAction {


    public GetOrganizationLocationsAction() {
        super(Action.GET_ORGANIZATION_LOCATIONS);
    }
}
