/*
 * Base for actions that send a text message, such as mail and push: it stores the message and
 * counts the action valid only when that message is non-empty.
 */
package com.zenbefen.android.model.automation.action;

import android.text.TextUtils;

import com.zenbefen.android.model.automation.ActionType;
import com.zenbefen.android.model.automation.BaseAutomationAction;

/**
 * An action that sends a message; valid once it has a text.
 */
public abstract class BaseNotificationAutomationAction extends BaseAutomationAction {

    private String message;

    protected BaseNotificationAutomationAction(ActionType type) {
        super(type);
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public boolean isValid() {
        // Null and "" fail, while whitespace-only text passes.
        return !TextUtils.isEmpty(message);
    }
}
