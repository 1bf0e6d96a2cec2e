/*
 * Immutable holder for one widget property change: the target id, the widget id, which property,
 * and its new value as a string, all fixed in the constructor and read through getters. No
 * argument is checked, so a null property or value passes through as given.
 */
package com.zenbefen.android.model.protocol.action.widget;

import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerAction;

/**
 * Sets a property (an image URL...) of a widget of a device.
 */
public class SetWidgetPropertyAction extends ServerAction {

    private final int targetId;
    private final int widgetId;
    private final WidgetProperty property;
    private final String value;

    public SetWidgetPropertyAction(int targetId, int widgetId, WidgetProperty property, String value) {
        super(Action.SET_WIDGET_PROPERTY);
        this.targetId = targetId;
        this.widgetId = widgetId;
        this.property = property;
        this.value = value;
    }

    public int getTargetId() {
        return targetId;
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
}
