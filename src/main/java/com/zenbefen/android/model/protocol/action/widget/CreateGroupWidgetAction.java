/*
 * Adds a widget to a group template under CREATE_GROUP_WIDGET. Group widgets have no page, so the
 * page id is -1 and the page type is null.
 */
package com.zenbefen.android.model.protocol.action.widget;

import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.widget.Widget;

/**
 * Adds a widget to a group template.
 */
public class CreateGroupWidgetAction extends AbstractWidgetAction {


    /**
     * widget must be non-null, because its id is read for the super call.
     */
    public CreateGroupWidgetAction(int templateId, Widget widget) {
        super(Action.CREATE_GROUP_WIDGET, DashBoardType.GROUP, templateId, -1, null, widget.getId(), widget);
    }
}
