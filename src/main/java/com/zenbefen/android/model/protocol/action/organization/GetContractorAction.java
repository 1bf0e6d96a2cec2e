/*
 * Carries no fields. Constructing it only sets the GET_CONTRACTOR action id on the ServerAction
 * base, which is the entire request.
 */
package com.zenbefen.android.model.protocol.action.organization;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerAction;

/**
 * Requests the contractor of the organization.
 */
public class GetContractorAction extends ServerAction {


    public GetContractorAction() {
        super(Action.GET_CONTRACTOR);
    }
}
