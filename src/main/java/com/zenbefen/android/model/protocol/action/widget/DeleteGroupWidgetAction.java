/*
 * Removes a widget by id from a group template under DELETE_GROUP_WIDGET. No Widget is sent, so
 * the base widget is null, the page id -1 and the page type null.
 */
package com.zenbefen.android.model.protocol.action.widget;

import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.protocol.Action;

/**
 * Removes a widget from a group template.
 */
public class DeleteGroupWidgetAction extends AbstractWidgetAction {


    public DeleteGroupWidgetAction(int templateId, int widgetId) {
        super(Action.DELETE_GROUP_WIDGET, DashBoardType.GROUP, templateId, -1, null, widgetId, null);
    }
}
