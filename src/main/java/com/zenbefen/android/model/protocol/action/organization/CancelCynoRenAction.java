/*
 * Carries one invite token to the server under the CANCEL_CLIENT_INVITE action id. The token is
 * fixed at construction and never checked, so a null or empty value is stored as given.
 */
package com.zenbefen.android.model.protocol.action.organization;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerAction;

/**
 * Cancels a client invite.
 */
public class CancelCynoRenAction extends ServerAction {

    private final String token;

    public CancelCynoRenAction(String token) {
        super(Action.CANCEL_CLIENT_INVITE);
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
