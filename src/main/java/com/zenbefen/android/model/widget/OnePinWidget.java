/*
 * Binds a widget to one pin (by pin type and index) or one data stream of a target and holds the
 * latest value as a string. setValue with a target and pin stores a value only on an exact match
 * of target id, pin type and pin index, then calls onValueReceived with pin 0. copy takes the
 * binding but not the value, copyValue takes only the value, and clear drops it. The widget counts
 * as disabled while it has neither a positive data stream id nor a pin type with a non-negative
 * index.
 */
package com.zenbefen.android.model.widget;

import android.os.Parcel;

import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;

/**
 * Widget bound to one pin or data stream of its target. The JSON carries "pin", "pinType",
 * "dataStreamId" and the live "value".
 */
public abstract class OnePinWidget extends Widget implements TargetWidget, TargetIDWidget {

    private int targetId;
    /**
     * -1 marks an unbound pin, and isPinEmpty treats any negative index as unbound.
     */
    private int pin = -1;
    private PinType pinType;
    private int dataStreamId;
    private String value;

    protected OnePinWidget(WidgetType type) {
        super(type);
    }

    protected OnePinWidget(Parcel in) {
        super(in);
        this.targetId = in.readInt();
        this.pin = in.readInt();
        int tmpPinType = in.readInt();
        // -1 is written for a null pin type; any other number must be a valid PinType ordinal.
        this.pinType = tmpPinType == -1 ? null : PinType.values()[tmpPinType];
        this.dataStreamId = in.readInt();
        this.value = in.readString();
    }

    @Override
    public void copy(Widget source) {
        super.copy(source);
        // value is not taken here; use copyValue or fullCopy to take it too.
        if (source instanceof OnePinWidget) {
            OnePinWidget widget = (OnePinWidget) source;
            this.targetId = widget.targetId;
            this.pin = widget.pin;
            this.pinType = widget.pinType;
            this.dataStreamId = widget.dataStreamId;
        }
    }

    @Override
    public void copyValue(Widget source) {
        super.copyValue(source);
        if (source instanceof OnePinWidget) {
            this.value = ((OnePinWidget) source).value;
        }
    }

    @Override
    public void clear() {
        super.clear();
        this.value = null;
    }

    /** Hook for subclasses that parse the value; pin is the index of the widget's own pin. */
    protected void onValueReceived(int pin, String value) {
    }

    @Override
    public void setValue(int targetId, PinType pinType, int pin, String value) {
        // Enum constants are compared by identity, and a null pin type matches only a null
        // argument. Example: a widget on target 3, pin 5 ignores a value for target 3, pin 6.
        if (this.targetId == targetId && this.pinType == pinType && this.pin == pin) {
            setValue(value);
        }
    }

    public boolean isPinEmpty() {
        // Bound when the data stream id is positive or both pin type and index are set. Example:
        // dataStreamId 0 with a pin type and pin -1 gives empty, while dataStreamId 7 gives bound
        // whatever the pin.
        return dataStreamId <= 0 && (pinType == null || pin < 0);
    }

    public boolean isPinNotEmpty() {
        return !isPinEmpty();
    }

    public boolean isReadyForHardwareAction() {
        return !isPinEmpty();
    }

    @Override
    public boolean isDisabled() {
        return isPinEmpty();
    }

    @Override
    public int getTargetId() {
        return targetId;
    }

    @Override
    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public int getPinIndex() {
        return pin;
    }

    public void setPinIndex(int pin) {
        this.pin = pin;
    }

    public PinType getPinType() {
        return pinType;
    }

    public void setPinType(PinType pinType) {
        this.pinType = pinType;
    }

    public int getDataStreamId() {
        return dataStreamId;
    }

    public void setDataStreamId(int dataStreamId) {
        this.dataStreamId = dataStreamId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
        // The hook always gets 0 because this widget has a single pin.
        onValueReceived(0, value);
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) return false;
        OnePinWidget that = (OnePinWidget) o;
        // value is left out, so two widgets with the same binding are equal even when they show
        // different values.
        return targetId == that.targetId && pin == that.pin && pinType == that.pinType
                && dataStreamId == that.dataStreamId;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.targetId);
        dest.writeInt(this.pin);
        // The order must match the parcel constructor: target, pin, pin type ordinal, data stream
        // id, value.
        dest.writeInt(this.pinType == null ? -1 : this.pinType.ordinal());
        dest.writeInt(this.dataStreamId);
        dest.writeString(this.value);
    }
}
