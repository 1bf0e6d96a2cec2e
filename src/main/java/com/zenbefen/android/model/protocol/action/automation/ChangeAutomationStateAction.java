/*
 * Carries an automation id and the wanted state; CommandHelper writes these fields as the JSON
 * body, since getBody is not overridden, while the action id travels in the header byte.
 */
package com.zenbefen.android.model.protocol.action.automation;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerAction;

/**
 * Turns an automation on or off.
 */
public class ChangeAutomationStateAction extends ServerAction {

    private final int automationId;
    private final boolean active;

    public ChangeAutomationStateAction(int automationId, boolean active) {
        super(Action.CHANGE_AUTOMATION_STATE);
        this.automationId = automationId;
        this.active = active;
    }

    public int getAutomationId() {
        return automationId;
    }

    public boolean isActive() {
        return active;
    }
}
