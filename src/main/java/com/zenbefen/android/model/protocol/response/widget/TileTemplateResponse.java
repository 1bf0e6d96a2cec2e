/*
 * Carries the reply to a tile-template request together with the template id that the request
 * named. The caller supplies the action id, so the same class answers each template action. The
 * reply holds either a response code with an optional error message or a TileTemplate body.
 */
package com.zenbefen.android.model.protocol.response.widget;

import com.zenbefen.android.model.protocol.BodyServerResponse;
import com.zenbefen.android.model.widget.weltera.TileTemplate;

/**
 * A tile template (create, update, clone, delete).
 */
public class TileTemplateResponse extends BodyServerResponse<TileTemplate> {

    private final int templateId;

    public TileTemplateResponse(int messageId, short actionId, short responseCode, int templateId) {
        // Delegates with a null error message.
        this(messageId, actionId, responseCode, null, templateId);
    }

    public TileTemplateResponse(int messageId, short actionId, short responseCode, String errorMessage, int templateId) {
        super(messageId, responseCode, actionId, errorMessage);
        this.templateId = templateId;
    }

    public TileTemplateResponse(int messageId, short actionId, TileTemplate body, int templateId) {
        super(messageId, actionId, body);
        this.templateId = templateId;
    }

    public int getTemplateId() {
        return templateId;
    }
}
