/*
 * Builds a self-delete request from a User's login and password fields under SELF_DELETE_USER.
 */
package com.zenbefen.android.model.protocol.action.user;

import com.zenbefen.android.model.auth.User;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerAction;

/**
 * Deletes the signed-in user; the reply makes the app log out.
 */
public class SelfDeleteUserAction extends ServerAction {

    private final String email;
    private final String hash;

    public String getEmail() {
        return email;
    }

    /**
     * user must be non-null. Its login and password are read once here, so reassigning those
     * fields on the User afterwards does not change this action.
     */
    public SelfDeleteUserAction(User user) {
        super(Action.SELF_DELETE_USER);
        this.email = user.login;
        this.hash = user.password;
    }
}
