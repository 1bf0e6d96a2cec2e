/*
 * Builds the message that writes one value to a data stream of a group. The obtain factories take
 * the pin type and index from a ValueDataStream, and getBody turns the group id, pin type name,
 * pin index and value into the message body. The widget id is kept for the getters only and does
 * not enter the body.
 */
package com.zenbefen.android.model.protocol.action.widget;

import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.ServerAction;

/**
 * Writes a value to a data stream of every device of a group: groupId \0 pinType \0 pinIndex \0 value.
 */
public class WriteGroupValueAction extends ServerAction {

    private final int groupId;
    private final int widgetId;
    private final PinType pinType;
    private final int pinIndex;
    private final String value;

    public int getGroupId() {
        return groupId;
    }

    public int getWidgetId() {
        return widgetId;
    }

    public PinType getPinType() {
        return pinType;
    }

    public int getPinIndex() {
        return pinIndex;
    }

    public String getValue() {
        return value;
    }

    /**
     * Private so that instances come from obtain, which reads the pin out of the data stream.
     */
    private WriteGroupValueAction(int groupId, int widgetId, PinType pinType, int pinIndex, String value) {
        super(Action.WRITE_GROUP_VALUE);
        this.groupId = groupId;
        this.widgetId = widgetId;
        this.pinType = pinType;
        this.pinIndex = pinIndex;
        this.value = value;
    }

    public static WriteGroupValueAction obtain(int groupId, int widgetId, ValueDataStream dataStream, String value) {
        // dataStream must be non-null; its pin type and index are copied at this point.
        return new WriteGroupValueAction(groupId, widgetId, dataStream.getPinType(), dataStream.getPinIndex(), value);
    }

    /**
     * Forwards to the four-argument obtain; delta is not stored, as this class has no field for
     * it.
     */
    public static WriteGroupValueAction obtain(int groupId, int widgetId, ValueDataStream dataStream, String delta, String value) {
        return obtain(groupId, widgetId, dataStream, value);
    }

    @Override
    public String getBody() {
        // pinType must be non-null, since name() is called on it; for example, group 7, pin index
        // 2 and value "on" give "7", the pin type's enum name, "2", "on".
        return HardwareMessage.create(String.valueOf(groupId), pinType.name(), String.valueOf(pinIndex), value);
    }
}
