/*
 * Carries the reply to a group-template request together with the template id that the request
 * named. The caller passes the action id, so this one class can answer several template actions.
 * The reply holds either a response code with an optional error message or a GroupTemplate body.
 */
package com.zenbefen.android.model.protocol.response.widget;

import com.zenbefen.android.model.protocol.BodyServerResponse;
import com.zenbefen.android.model.widget.weltera.GroupTemplate;

/**
 * A group template (create, update, delete).
 */
public class GroupTemplateResponse extends BodyServerResponse<GroupTemplate> {

    private final int templateId;

    public GroupTemplateResponse(int messageId, short actionId, short responseCode, int templateId) {
        // Delegates with a null error message.
        this(messageId, actionId, responseCode, null, templateId);
    }

    public GroupTemplateResponse(int messageId, short actionId, short responseCode, String errorMessage, int templateId) {
        super(messageId, responseCode, actionId, errorMessage);
        this.templateId = templateId;
    }

    public GroupTemplateResponse(int messageId, short actionId, GroupTemplate body, int templateId) {
        super(messageId, actionId, body);
        this.templateId = templateId;
    }

    public int getTemplateId() {
        return templateId;
    }
}
