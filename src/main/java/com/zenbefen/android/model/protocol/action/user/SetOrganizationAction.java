/*
 * Carries the target organization id under SET_ORGANIZATION. The id is fixed at construction,
 * exposed by getOrgId, and never checked for validity.
 */
package com.zenbefen.android.model.protocol.action.user;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerAction;

/**
 * Switches the session to another organization.
 */
public class SetOrganizationAction extends ServerAction {

    private final int orgId;

    public SetOrganizationAction(int orgId) {
        super(Action.SET_ORGANIZATION);
        this.orgId = orgId;
    }

    public int getOrgId() {
        return orgId;
    }
}
