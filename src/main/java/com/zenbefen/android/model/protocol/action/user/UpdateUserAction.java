/*
 * Sends a whole Account under UPDATE_USER. The object is kept by reference, so edits made to it
 * after construction are visible through getAccount.
 */
package com.zenbefen.android.model.protocol.action.user;

import com.zenbefen.android.model.Account;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerAction;

/**
 * Saves the account.
 */
public class UpdateUserAction extends ServerAction {

    private final Account account;

    public UpdateUserAction(Account account) {
        super(Action.UPDATE_USER);
        this.account = account;
    }

    public Account getAccount() {
        return account;
    }
}
