/*
 * Carries the invitee email, a free-text message, a role id and the target organization id under
 * INVITE_USER. Each value is final and read back through its getter.
 */
package com.zenbefen.android.model.protocol.action.organization;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerAction;

/**
 * Invites a user into an organization with a role.
 */
public class InviteUserAction extends ServerAction {

    private final String email;
    private final String message;
    private final int roleId;
    private final int orgId;

    /**
     * Argument order is email, message, roleId, orgId. Both ids are ints, so swapping them still
     * compiles and goes unnoticed here.
     */
    public InviteUserAction(String email, String message, int roleId, int orgId) {
        super(Action.INVITE_USER);
        this.email = email;
        this.message = message;
        this.roleId = roleId;
        this.orgId = orgId;
    }

    public String getEmail() {
        return email;
    }

    public String getMessage() {
        return message;
    }

    public int getRoleId() {
        return roleId;
    }

    public int getOrgId() {
        return orgId;
    }
}
