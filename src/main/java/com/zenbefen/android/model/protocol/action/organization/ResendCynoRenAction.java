/*
 * Holds the same four values as InviteClientAction (email, client name, notes and OrgAddress) but
 * carries them under RESEND_CLIENT_INVITE. Here the invite is named by email, while the cancel and
 * update invite actions carry a token instead.
 */
package com.zenbefen.android.model.protocol.action.organization;

import com.zenbefen.android.model.organization.OrgAddress;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerAction;

/**
 * Sends a client invite again.
 */
public class ResendCynoRenAction extends ServerAction {

    private final String email;
    private final String clientName;
    private final String clientNotes;
    private final OrgAddress address;

    /**
     * No argument is validated, so null or empty values are stored as given and returned unchanged
     * by the getters.
     */
    public ResendCynoRenAction(String email, String clientName, String clientNotes, OrgAddress address) {
        super(Action.RESEND_CLIENT_INVITE);
        this.email = email;
        this.clientName = clientName;
        this.clientNotes = clientNotes;
        this.address = address;
    }

    public String getEmail() {
        return email;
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
}
