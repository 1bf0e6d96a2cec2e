/*
 * Identifies the user to remove by numeric id alone, under the DELETE_USER action. The id is not
 * validated, so any int, including negatives, is stored.
 */
package com.zenbefen.android.model.protocol.action.organization;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerAction;

/**
 * Removes a user from the organization.
 */
public class DeleteUserAction extends ServerAction {

    private final int userId;

    public DeleteUserAction(int userId) {
        super(Action.DELETE_USER);
        this.userId = userId;
    }

    public int getUserId() {
        return userId;
    }
}
