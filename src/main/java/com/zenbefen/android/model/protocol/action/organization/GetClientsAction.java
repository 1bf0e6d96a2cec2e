/*
 * Has no payload of its own: the GET_CLIENTS action id set by the empty constructor is the whole
 * request.
 */
package com.zenbefen.android.model.protocol.action.organization;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerAction;

/**
 * Requests the clients of the organization.
 */
public class GetClientsAction extends ServerAction {


    public GetClientsAction() {
        super(Action.GET_CLIENTS);
    }
}
