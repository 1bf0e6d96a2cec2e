/*
 * Reply to running an automation, keeping the automation id alongside the response code so the
 * handler knows which automation it answers for, with or without an error message.
 */
package com.zenbefen.android.model.protocol.response.automation;

import com.zenbefen.android.model.protocol.AbstractErrorServerResponse;
import com.zenbefen.android.model.protocol.Action;

/**
 * Reply to running an automation.
 */
public class ExecuteAutomationResponse extends AbstractErrorServerResponse {

    private final int automationId;

    /**
     * Delegates with a null error message.
     */
    public ExecuteAutomationResponse(int messageId, short responseCode, int automationId) {
        this(messageId, responseCode, null, automationId);
    }

    public ExecuteAutomationResponse(int messageId, short responseCode, String errorMessage, int automationId) {
        super(messageId, responseCode, Action.EXECUTE_AUTOMATION, errorMessage);
        this.automationId = automationId;
    }

    public int getAutomationId() {
        return automationId;
    }
}
