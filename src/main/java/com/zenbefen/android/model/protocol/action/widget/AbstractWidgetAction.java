/*
 * Serves as the base for widget actions on three dashboard kinds: tile template, tile page and
 * group template. Subclasses pass the action id, dashboard type and location. For tile-template
 * and group widgets the page id is -1 and the page type is null, and delete actions pass a null
 * widget. All values are final and read through getters.
 */
package com.zenbefen.android.model.protocol.action.widget;

import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.enums.PageType;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.widget.Widget;

/**
 * A widget change in a tile template, one of its pages, or a group template.
 */
public abstract class AbstractWidgetAction extends ServerAction {

    private final int templateId;
    private final int pageId;
    private final PageType pageType;
    /**
     * In the create and edit subclasses this comes from widget.getId(), so it matches the widget
     * whenever one is present.
     */
    private final int widgetId;
    private final Widget widget;
    /**
     * Marked transient, so Java serialization, and any serializer that honors the modifier, skips
     * it, unlike the other fields.
     */
    private final transient DashBoardType dashBoardType;

    protected AbstractWidgetAction(short actionId, DashBoardType dashBoardType, int templateId, int pageId,
                                   PageType pageType, int widgetId, Widget widget) {
        super(actionId);
        this.dashBoardType = dashBoardType;
        this.templateId = templateId;
        this.pageId = pageId;
        this.pageType = pageType;
        this.widgetId = widgetId;
        this.widget = widget;
    }

    public DashBoardType getDashBoardType() {
        return dashBoardType;
    }

    public int getTemplateId() {
        return templateId;
    }

    public int getPageId() {
        return pageId;
    }

    public PageType getPageType() {
        return pageType;
    }

    public int getWidgetId() {
        return widgetId;
    }

    public Widget getWidget() {
        return widget;
    }
}
