/*
 * Requests the users of the organization whose id is passed in, under GET_ORGANIZATION_USERS. The
 * id is final after construction and is read through getOrgId.
 */
package com.zenbefen.android.model.protocol.action.organization;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerAction;

/**
 * Requests the users of an organization.
 */
public class GetOrganizationUsersAction extends ServerAction {

    private final int orgId;

    public GetOrganizationUsersAction(int orgId) {
        super(Action.GET_ORGANIZATION_USERS);
        this.orgId = orgId;
    }

    public int getOrgId() {
        return orgId;
    }
}
