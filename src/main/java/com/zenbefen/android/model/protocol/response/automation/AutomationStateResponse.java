/*
 * Reply to an automation state change that carries, besides the response code, the automation id
 * and the on/off flag given to it. A handler can therefore tell which automation and which state
 * the reply is about, even when it is an error.
 */
package com.zenbefen.android.model.protocol.response.automation;

import com.zenbefen.android.model.protocol.AbstractErrorServerResponse;
import com.zenbefen.android.model.protocol.Action;

/**
 * Reply to turning an automation on or off.
 */
public class AutomationStateResponse extends AbstractErrorServerResponse {

    private final int automationId;
    private final boolean activate;

    /**
     * Delegates with a null error message.
     */
    public AutomationStateResponse(int messageId, short responseCode, int automationId, boolean activate) {
        this(messageId, responseCode, null, automationId, activate);
    }

    public AutomationStateResponse(int messageId, short responseCode, String errorMessage, int automationId, boolean activate) {
        super(messageId, responseCode, Action.CHANGE_AUTOMATION_STATE, errorMessage);
        this.automationId = automationId;
        this.activate = activate;
    }

    public int getAutomationId() {
        return automationId;
    }

    public boolean isActivate() {
        return activate;
    }
}
