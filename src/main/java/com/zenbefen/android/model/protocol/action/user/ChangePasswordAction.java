/*
 * Sends an account id and a new password value under CHANGE_PASSWORD.
 */
package com.zenbefen.android.model.protocol.action.user;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerAction;

/**
 * Sets a new password hash for the account.
 */
public class ChangePasswordAction extends ServerAction {

    private final int accountId;
    private final String newPassword;

    public ChangePasswordAction(int accountId, String newPassword) {
        super(Action.CHANGE_PASSWORD);
        this.accountId = accountId;
        // Any hashing must happen before construction, because this class stores the string
        // unchanged.
        this.newPassword = newPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }
}
