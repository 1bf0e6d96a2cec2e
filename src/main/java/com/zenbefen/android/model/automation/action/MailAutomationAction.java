/*
 * Mail action that adds an optional subject to the inherited message; validity still depends only
 * on the message being non-empty.
 */
package com.zenbefen.android.model.automation.action;

import com.zenbefen.android.model.automation.ActionType;

/**
 * Sends an e-mail with a subject.
 */
public class MailAutomationAction extends BaseNotificationAutomationAction {

    private String subject;

    public MailAutomationAction() {
        super(ActionType.MAIL);
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
