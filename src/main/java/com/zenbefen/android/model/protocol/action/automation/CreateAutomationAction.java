package com.zenbefen.android.model.protocol.action.automation;

import com.zenbefen.android.model.automation.Automation;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerAction;

/**
 * Creates an automation; the reply is the stored automation with its id.
 */
public class CreateAutomationAction extends ServerAction {

    private final Automation automation;

    public CreateAutomationAction(Automation automation) {
        super(Action.CREATE_AUTOMATION);
        this.automation = automation;
    }
}
