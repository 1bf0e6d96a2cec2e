/*
 * Cancels an invite given by its token; the token is the only field of its own and makes up the
 * JSON body, as getBody is not overridden.
 */
package com.zenbefen.android.model.protocol.action.organization;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerAction;

/**
 * Cancels a contractor invite.
 */
public class CancelContractorInviteAction extends ServerAction {

    private final String token;

    public CancelContractorInviteAction(String token) {
        super(Action.CANCEL_CONTRACTOR_INVITE);
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
