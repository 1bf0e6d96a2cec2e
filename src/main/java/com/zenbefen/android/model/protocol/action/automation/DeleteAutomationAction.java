/*
 * Sends only the automation id; with getBody left null it goes out as a JSON body, and the command
 * byte comes from Action.DELETE_AUTOMATION.
 */
package com.zenbefen.android.model.protocol.action.automation;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerAction;

/**
 * Deletes an automation.
 */
public class DeleteAutomationAction extends ServerAction {

    private final int automationId;

    public DeleteAutomationAction(int automationId) {
        super(Action.DELETE_AUTOMATION);
        this.automationId = automationId;
    }

    public int getAutomationId() {
        return automationId;
    }
}
