/*
 * Push action that adds an optional title to the inherited message; validity still depends only on
 * the message being non-empty.
 */
package com.zenbefen.android.model.automation.action;

import com.zenbefen.android.model.automation.ActionType;

/**
 * Sends a push notification with a title.
 */
public class PushAutomationAction extends BaseNotificationAutomationAction {

    private String title;

    public PushAutomationAction() {
        super(ActionType.PUSH);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
