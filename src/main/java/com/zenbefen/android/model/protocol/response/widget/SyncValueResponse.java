/*
 * Wraps a single widget value, identified by widget id, as a WRITE_VALUE message that is always OK
 * and carries no error message. The factory sets only the message id, widget id and value. Target
 * id, pin type, pin index, widget type and the device-sync flag start at 0, null, 0, null and
 * false, and the caller sets them afterward through the setters.
 */
package com.zenbefen.android.model.protocol.response.widget;

import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.AbstractErrorServerResponse;
import com.zenbefen.android.model.protocol.Action;

/**
 * A widget value that the server pushed (or the app wrote), for the screens to show.
 */
public class SyncValueResponse extends AbstractErrorServerResponse {


    private final int widgetId;
    private final String value;
    private int targetId;
    private PinType pinType;
    private int pinIndex;
    private WidgetType widgetType;
    private boolean deviceSync;

    private SyncValueResponse(int messageId, int widgetId, String value) {
        // Fixed at OK with no error message, whatever the value's source.
        super(messageId, OK, Action.WRITE_VALUE, null);
        this.widgetId = widgetId;
        this.value = value;
    }

    /**
     * The constructor is private, so this factory is the only way to create an instance.
     */
    public static SyncValueResponse obtain(int messageId, int widgetId, String value) {
        return new SyncValueResponse(messageId, widgetId, value);
    }

    public int getWidgetId() {
        return widgetId;
    }

    public String getValue() {
        return value;
    }

    public int getTargetId() {
        return targetId;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public void setPinType(PinType pinType) {
        this.pinType = pinType;
    }

    public void setPinIndex(int pinIndex) {
        this.pinIndex = pinIndex;
    }

    public WidgetType getWidgetType() {
        return widgetType;
    }

    public void setWidgetType(WidgetType widgetType) {
        this.widgetType = widgetType;
    }

    public boolean isDeviceSync() {
        return deviceSync;
    }

    public void setDeviceSync(boolean deviceSync) {
        this.deviceSync = deviceSync;
    }
}
