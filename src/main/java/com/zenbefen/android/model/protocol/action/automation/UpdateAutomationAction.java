package com.zenbefen.android.model.protocol.action.automation;

import com.zenbefen.android.model.automation.Automation;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerAction;

/**
 * Saves an existing automation; the reply is the stored automation.
 */
public class UpdateAutomationAction extends ServerAction {

    private final Automation automation;

    public UpdateAutomationAction(Automation automation) {
        super(Action.UPDATE_AUTOMATION);
        this.automation = automation;
    }
}
