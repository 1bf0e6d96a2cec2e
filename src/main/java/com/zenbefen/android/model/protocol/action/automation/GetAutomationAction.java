/*
 * Asks for one automation by id; the field has no getter and reaches the server as part of the
 * action's JSON body.
 */
package com.zenbefen.android.model.protocol.action.automation;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerAction;

/**
 * Loads one automation with its rule, for editing.
 */
public class GetAutomationAction extends ServerAction {

    private final int automationId;

    public GetAutomationAction(int automationId) {
        super(Action.GET_AUTOMATION);
        this.automationId = automationId;
    }
}
