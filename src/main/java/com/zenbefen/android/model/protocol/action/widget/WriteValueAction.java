/*
 * Builds the message that writes one value to a device data stream. The obtain factories fill the
 * pin from a ValueDataStream and the widget id from either a Widget or an int, and getBody
 * serializes only the device id, pin type, pin index and value. The transient delta, frequency and
 * immediate travel with the object but stay out of Java serialization and of the body. Frequency
 * and immediate are set only through their setters, after construction.
 */
package com.zenbefen.android.model.protocol.action.widget;

import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.widget.Widget;

/**
 * Writes a value to a device data stream. The body is deviceId \0 pinType \0 pinIndex \0 value, the same layout the server pushes back.
 */
public class WriteValueAction extends ServerAction {

    private final int deviceId;
    private final int widgetId;
    private final PinType pinType;
    private final int pinIndex;
    /**
     * Only the factory that takes a delta sets it; the other two leave it null.
     */
    private final transient String delta;
    private final String value;

    public int getDeviceId() {
        return deviceId;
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

    public String getDelta() {
        return delta;
    }

    public String getValue() {
        return value;
    }
    /**
     * Both start at 0 and false until their setters are called.
     */
    private transient int frequency;
    private transient boolean immediate;

    private WriteValueAction(int deviceId, int widgetId, PinType pinType, int pinIndex, String delta, String value) {
        super(Action.WRITE_VALUE);
        this.deviceId = deviceId;
        this.widgetId = widgetId;
        this.pinType = pinType;
        this.pinIndex = pinIndex;
        this.delta = delta;
        this.value = value;
    }

    /**
     * Same as the five-argument form with a null delta.
     */
    public static WriteValueAction obtain(int targetId, Widget widget, ValueDataStream dataStream, String value) {
        return obtain(targetId, widget, dataStream, null, value);
    }

    /**
     * targetId becomes deviceId; widget and dataStream must be non-null.
     */
    public static WriteValueAction obtain(int targetId, Widget widget, ValueDataStream dataStream, String delta, String value) {
        return new WriteValueAction(targetId, widget.getId(), dataStream.getPinType(), dataStream.getPinIndex(), delta, value);
    }

    public static WriteValueAction obtain(int targetId, int widgetId, ValueDataStream dataStream, String value) {
        return new WriteValueAction(targetId, widgetId, dataStream.getPinType(), dataStream.getPinIndex(), null, value);
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public boolean isImmediate() {
        return immediate;
    }

    public void setImmediate(boolean immediate) {
        this.immediate = immediate;
    }

    @Override
    public String getBody() {
        // Example: deviceId 12, pin index 3 and value "255" give "12", the pin type's enum name,
        // "3", "255"; widgetId and delta are not part of it, and a null pinType throws here.
        return HardwareMessage.create(String.valueOf(deviceId), pinType.name(), String.valueOf(pinIndex), value);
    }
}
