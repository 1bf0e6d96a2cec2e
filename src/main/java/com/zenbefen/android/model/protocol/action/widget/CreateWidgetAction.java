/*
 * Adds a widget under CREATE_WIDGET to a tile template or to a tile page. The private constructor
 * forces callers through two factories, each of which fixes the DashBoardType.
 */
package com.zenbefen.android.model.protocol.action.widget;

import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.enums.PageType;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.widget.Widget;

/**
 * Adds a widget to a tile template or one of its pages.
 */
public class CreateWidgetAction extends AbstractWidgetAction {


    private CreateWidgetAction(DashBoardType type, int templateId, int pageId, PageType pageType, Widget widget) {
        super(Action.CREATE_WIDGET, type, templateId, pageId, pageType, widget.getId(), widget);
    }

    /**
     * Tile-level widgets have no page, so this passes page id -1 and a null page type with
     * DashBoardType.TILE.
     */
    public static CreateWidgetAction newCreateTileTemplateWidgetAction(int templateId, Widget widget) {
        return new CreateWidgetAction(DashBoardType.TILE, templateId, -1, null, widget);
    }

    /**
     * widget must be non-null, since the constructor reads its id before storing it.
     */
    public static CreateWidgetAction newCreatePageWidgetAction(int templateId, int pageId, PageType pageType, Widget widget) {
        return new CreateWidgetAction(DashBoardType.PAGE, templateId, pageId, pageType, widget);
    }
}
