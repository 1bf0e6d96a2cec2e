/*
 * Saves a changed widget of a group template under EDIT_GROUP_WIDGET. There is no page, so the
 * page id is -1 and the page type null.
 */
package com.zenbefen.android.model.protocol.action.widget;

import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.widget.Widget;

/**
 * Saves a widget of a group template.
 */
public class EditGroupWidgetAction extends AbstractWidgetAction {


    /**
     * widget must be non-null, because its id is read before the base stores it.
     */
    public EditGroupWidgetAction(int templateId, Widget widget) {
        super(Action.EDIT_GROUP_WIDGET, DashBoardType.GROUP, templateId, -1, null, widget.getId(), widget);
    }
}
