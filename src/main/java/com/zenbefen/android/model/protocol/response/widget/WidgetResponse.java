/*
 * Answers a widget change by keeping the AbstractWidgetAction that was sent. Its action id tags
 * the response, and the widget id, template, page and dashboard getters all read from it. Only
 * getWidget prefers the body the server returned, and it falls back to the action's widget when
 * that body is null.
 */
package com.zenbefen.android.model.protocol.response.widget;

import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.enums.PageType;
import com.zenbefen.android.model.protocol.BodyServerResponse;
import com.zenbefen.android.model.protocol.action.widget.AbstractWidgetAction;
import com.zenbefen.android.model.widget.Widget;

/**
 * Reply to a widget change; the widget is the server's copy, else the one sent.
 */
public class WidgetResponse extends BodyServerResponse<Widget> {


    private final AbstractWidgetAction action;

    public WidgetResponse(int messageId, short responseCode, String errorMessage, AbstractWidgetAction action) {
        // action must not be null, because its action id is read here before the field is stored.
        super(messageId, responseCode, action.getActionId(), errorMessage);
        this.action = action;
    }

    public WidgetResponse(int messageId, Widget body, AbstractWidgetAction action) {
        super(messageId, action.getActionId(), body);
        this.action = action;
    }

    public Widget getWidget() {
        // Example: an error reply carries no body, so the widget from the sent action is returned
        // instead.
        return getObjectBody() != null ? getObjectBody() : action.getWidget();
    }

    public int getWidgetId() {
        return action.getWidgetId();
    }

    public int getTemplateId() {
        return action.getTemplateId();
    }

    public int getPageId() {
        return action.getPageId();
    }

    public PageType getPageType() {
        return action.getPageType();
    }

    public DashBoardType getDashBoardType() {
        return action.getDashBoardType();
    }
}
