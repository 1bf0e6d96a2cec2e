/*
 * Answers an invite identified by its token with client name, notes and address; it is sent under
 * Action.UPDATE_CLIENT_INVITE, and accept is always true, so this action only ever accepts.
 */
package com.zenbefen.android.model.protocol.action.organization;

import com.zenbefen.android.model.organization.OrgAddress;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerAction;

/**
 * Accepts a client invite given by token, with the client details.
 */
public class AcceptCynoRenAction extends ServerAction {

    private final String token;
    private final String clientName;
    private final String clientNotes;
    private final OrgAddress address;
    /**
     * Has no getter; its only use here is as the accept flag in the JSON body, set to true by the
     * only constructor.
     */
    private final boolean accept;

    public String getToken() {
        return token;
    }

    public String getClientName() {
        return clientName;
    }

    public String getClientNotes() {
        return clientNotes;
    }

    public OrgAddress getAddress() {
        return address;
    }

    public AcceptCynoRenAction(String token, String clientName, String clientNotes, OrgAddress address) {
        super(Action.UPDATE_CLIENT_INVITE);
        this.token = token;
        this.clientName = clientName;
        this.clientNotes = clientNotes;
        this.address = address;
        this.accept = true;
    }
}
