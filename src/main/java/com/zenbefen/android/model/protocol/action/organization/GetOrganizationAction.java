/*
 * Builds a parameterless request whose only content is the GET_ORGANIZATION action id. Which
 * organization is meant is not chosen here.
 */
package com.zenbefen.android.model.protocol.action.organization;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerAction;

/**
 * Requests the current organization.
 */
public class GetOrganizationAction extends ServerAction {


    public GetOrganizationAction() {
        super(Action.GET_ORGANIZATION);
    }
}
