package com.zenbefen.android.model.protocol.action.device;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerAction;

/**
 * Asks for a new device with a fresh token to provision.
 */
public class GetProvisionTokenAction extends ServerAction {


    public GetProvisionTokenAction() {
        super(Action.GET_PROVISION_TOKEN);
    }
}
