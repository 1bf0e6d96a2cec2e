/*
 * Saves a changed widget under EDIT_WIDGET, in either a tile template or a tile page. The private
 * constructor leaves only two factories, which fix the DashBoardType, and the widget id always
 * comes from the widget passed in.
 */
package com.zenbefen.android.model.protocol.action.widget;

import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.enums.PageType;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.widget.Widget;

/**
 * Saves a widget of a tile template or one of its pages.
 */
public class EditWidgetAction extends AbstractWidgetAction {


    private EditWidgetAction(DashBoardType type, int templateId, int pageId, PageType pageType, Widget widget) {
        super(Action.EDIT_WIDGET, type, templateId, pageId, pageType, widget.getId(), widget);
    }

    /**
     * Tile-level edits have no page, so this passes page id -1 and a null page type with
     * DashBoardType.TILE.
     */
    public static EditWidgetAction newEditTileTemplateWidgetAction(int templateId, Widget widget) {
        return new EditWidgetAction(DashBoardType.TILE, templateId, -1, null, widget);
    }

    /**
     * widget must be non-null; the page id and type are stored unchecked alongside it.
     */
    public static EditWidgetAction newEditPageWidgetAction(int templateId, int pageId, PageType pageType, Widget widget) {
        return new EditWidgetAction(DashBoardType.PAGE, templateId, pageId, pageType, widget);
    }
}
