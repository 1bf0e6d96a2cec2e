/*
 * Packages one widget property change pushed by the server: the dashboard, widget and property it
 * targets, the new value as a string, and optionally the page the widget sits on. Instances are
 * built only through the obtain factories, which always mark the message OK with
 * SET_WIDGET_PROPERTY and no error message. The device id is the one mutable field and is filled
 * in after construction through setDeviceId.
 */
package com.zenbefen.android.model.protocol.response.widget;

import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.enums.PageType;
import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.protocol.AbstractErrorServerResponse;
import com.zenbefen.android.model.protocol.Action;

/**
 * A widget property that the server pushed (19).
 */
public class SetWidgetPropertyResponse extends AbstractErrorServerResponse {


    private final DashBoardType dashBoardType;
    private final int widgetId;
    private final WidgetProperty property;
    private final String value;
    private final PageType pageType;
    private final int pageId;
    /**
     * No constructor sets this field, so it stays 0 until setDeviceId is called.
     */
    private int deviceId;

    private SetWidgetPropertyResponse(int messageId, DashBoardType dashBoardType, int widgetId, WidgetProperty property,
                                      String value, PageType pageType, int pageId) {
        // A pushed property is not an error reply, so the response code is fixed at OK and the
        // error message is null.
        super(messageId, OK, Action.SET_WIDGET_PROPERTY, null);
        this.dashBoardType = dashBoardType;
        this.widgetId = widgetId;
        this.property = property;
        this.value = value;
        this.pageType = pageType;
        this.pageId = pageId;
    }

    public static SetWidgetPropertyResponse obtain(int messageId, DashBoardType dashBoardType, int widgetId,
                                                   WidgetProperty property, String value) {
        // Without a page, pageType is null and pageId is -1, so readers should check for these
        // before using the page fields.
        return new SetWidgetPropertyResponse(messageId, dashBoardType, widgetId, property, value, null, -1);
    }

    public static SetWidgetPropertyResponse obtain(int messageId, DashBoardType dashBoardType, int widgetId,
                                                   WidgetProperty property, String value, PageType pageType, int pageId) {
        return new SetWidgetPropertyResponse(messageId, dashBoardType, widgetId, property, value, pageType, pageId);
    }

    public DashBoardType getDashBoardType() {
        return dashBoardType;
    }

    public int getWidgetId() {
        return widgetId;
    }

    public WidgetProperty getProperty() {
        return property;
    }

    public String getValue() {
        return value;
    }

    public PageType getPageType() {
        return pageType;
    }

    public int getPageId() {
        return pageId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }
}
