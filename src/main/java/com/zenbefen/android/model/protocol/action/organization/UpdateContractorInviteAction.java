/*
 * Sends a whole Contractor object under UPDATE_CONTRACTOR_INVITE, rather than single changed
 * fields.
 */
package com.zenbefen.android.model.protocol.action.organization;

import com.zenbefen.android.model.additional.Contractor;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerAction;

/**
 * Saves a contractor invite.
 */
public class UpdateContractorInviteAction extends ServerAction {

    /**
     * Kept by reference, so edits to the same Contractor instance after construction are visible
     * through getContractor.
     */
    private final Contractor contractor;

    public UpdateContractorInviteAction(Contractor contractor) {
        super(Action.UPDATE_CONTRACTOR_INVITE);
        this.contractor = contractor;
    }

    public Contractor getContractor() {
        return contractor;
    }
}
