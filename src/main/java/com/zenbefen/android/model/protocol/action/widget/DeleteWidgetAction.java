/*
 * Removes a widget by id under DELETE_WIDGET, from either a tile template or a tile page. The
 * private constructor leaves only the two factories, which set the DashBoardType and always pass a
 * null widget.
 */
package com.zenbefen.android.model.protocol.action.widget;

import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.enums.PageType;
import com.zenbefen.android.model.protocol.Action;

/**
 * Removes a widget from a tile template or one of its pages.
 */
public class DeleteWidgetAction extends AbstractWidgetAction {


    private DeleteWidgetAction(DashBoardType type, int templateId, int pageId, PageType pageType, int widgetId) {
        super(Action.DELETE_WIDGET, type, templateId, pageId, pageType, widgetId, null);
    }

    /**
     * Tile-level deletes carry no page, so the page id is -1 and the page type null.
     */
    public static DeleteWidgetAction newDeleteTileTemplateWidgetAction(int templateId, int widgetId) {
        return new DeleteWidgetAction(DashBoardType.TILE, templateId, -1, null, widgetId);
    }

    /**
     * All four arguments are stored as given; only the widget id identifies the widget, so no
     * Widget object is needed.
     */
    public static DeleteWidgetAction newDeletePageWidgetAction(int templateId, int pageId, PageType pageType, int widgetId) {
        return new DeleteWidgetAction(DashBoardType.PAGE, templateId, pageId, pageType, widgetId);
    }
}
