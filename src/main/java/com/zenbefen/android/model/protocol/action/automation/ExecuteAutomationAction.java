/*
 * Names the automation to run now by its id; since getBody stays null, that id is sent as the JSON
 * body after the three-byte header.
 */
package com.zenbefen.android.model.protocol.action.automation;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerAction;

/**
 * Runs an automation now.
 */
public class ExecuteAutomationAction extends ServerAction {

    private final int automationId;

    public ExecuteAutomationAction(int automationId) {
        super(Action.EXECUTE_AUTOMATION);
        this.automationId = automationId;
    }

    public int getAutomationId() {
        return automationId;
    }
}
