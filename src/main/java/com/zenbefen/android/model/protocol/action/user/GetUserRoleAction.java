/*
 * Names one role by its numeric id under GET_USER_ROLE. The id is final, read through getRoleId,
 * and never range-checked.
 */
package com.zenbefen.android.model.protocol.action.user;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerAction;

/**
 * Requests a role with its permissions.
 */
public class GetUserRoleAction extends ServerAction {

    private final int roleId;

    public GetUserRoleAction(int roleId) {
        super(Action.GET_USER_ROLE);
        this.roleId = roleId;
    }

    public int getRoleId() {
        return roleId;
    }
}
