/*
 * Models a widget bound to several pins of one target: the array holds one DataStream per pin,
 * each with its id, label, pin type, pin index and current value. setValue matches incoming values
 * by target id, pin type and pin index, stores each match in its slot and passes the slot index to
 * subclasses through onValueReceived. copy takes the pins through DataStream.copy and then clears
 * their values, while copyValue takes values slot by slot. The parcel layout is the parent's
 * fields, the target id, the pin count, then five fields per pin. A widget with no bound pin
 * counts as disabled.
 */
package com.zenbefen.android.model.widget;

import android.os.Parcel;

import com.zenbefen.android.model.datastream.BaseDataStream;
import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;

import java.util.Arrays;

/**
 * Widget bound to several pins; each pin is a data stream in "pins" that holds its own value.
 */
public abstract class MultiPinWidget extends Widget implements TargetWidget, TargetIDWidget {

    private int targetId;
    /**
     * The length is set by the constructor or by copy. The index-based accessors do not check
     * bounds and throw for an index past the end; isPinEmpty(int) is the exception.
     */
    private DataStream[] pins;

    protected MultiPinWidget(WidgetType type, int pinCount) {
        super(type);
        this.pins = new DataStream[pinCount];
        // Every slot gets its own empty DataStream, so the array holds no null after this
        // constructor.
        for (int i = 0; i < pinCount; i++) {
            pins[i] = new DataStream();
        }
    }

    protected MultiPinWidget(Parcel in) {
        super(in);
        this.targetId = in.readInt();
        int count = in.readInt();
        this.pins = new DataStream[count];
        for (int i = 0; i < count; i++) {
            // Reads id, label, pin index, pin type and value in the order writeToParcel writes
            // them; the fifth constructor argument is passed as null.
            DataStream stream = new DataStream(in.readInt(), in.readString(), in.readInt(),
                    pinTypeOf(in.readInt()), null);
            stream.setValue(in.readString());
            pins[i] = stream;
        }
    }

    private static PinType pinTypeOf(int ordinal) {
        // -1 is the marker written for a null pin type, and any other number must be a valid
        // PinType ordinal or this throws.
        return ordinal == -1 ? null : PinType.values()[ordinal];
    }

    @Override
    public void copy(Widget source) {
        super.copy(source);
        if (source instanceof MultiPinWidget) {
            MultiPinWidget widget = (MultiPinWidget) source;
            this.targetId = widget.targetId;
            // After this the pins hold no values; copyValue or setValue must follow before data is
            // shown.
            this.pins = DataStream.copy(widget.pins);
            for (DataStream pin : pins) {
                pin.setValue(null);
            }
        }
    }

    @Override
    public void copyValue(Widget source) {
        super.copyValue(source);
        if (source instanceof MultiPinWidget) {
            DataStream[] sourcePins = ((MultiPinWidget) source).pins;
            // Copies over the shorter of the two arrays. Example: with 3 pins here and 2 in the
            // source, slots 0 and 1 are copied and slot 2 keeps its value.
            for (int i = 0; i < pins.length && i < sourcePins.length; i++) {
                pins[i].setValue(sourcePins[i].getValue());
            }
        }
    }

    @Override
    public void clear() {
        super.clear();
        for (DataStream pin : pins) {
            pin.setValue(null);
        }
    }

    /** Hook for subclasses that parse values; pin is the index of the widget's pin. */
    protected void onValueReceived(int pin, String value) {
    }

    @Override
    public void setValue(int targetId, PinType pinType, int pin, String value) {
        // The target id test does not depend on i, so a wrong target matches no slot. If two slots
        // share a pin type and index, both receive the value and onValueReceived runs once for
        // each.
        for (int i = 0; i < pins.length; i++) {
            if (this.targetId == targetId && pins[i].getPinType() == pinType && pins[i].getPinIndex() == pin) {
                setValue(i, value);
            }
        }
    }

    /**
     * index is the slot in pins, not the hardware pin number, and it is not bounds-checked.
     */
    public void setValue(int index, String value) {
        pins[index].setValue(value);
        // Runs after the value is stored, so the hook can read it back through getValue(index).
        onValueReceived(index, value);
    }

    public String getValue(int index) {
        return pins[index].getValue();
    }

    public DataStream[] getDataStreams() {
        return pins;
    }

    public DataStream getDataStream(int index) {
        return pins[index];
    }

    public PinType getPinType(int index) {
        return pins[index].getPinType();
    }

    public boolean isPinEmpty(int index) {
        // An index past the end counts as empty instead of throwing, but a negative index still
        // throws.
        return index >= pins.length || BaseDataStream.isEmpty(pins[index]);
    }

    public boolean isPinNotEmpty(int index) {
        return !isPinEmpty(index);
    }

    public boolean isPinEmpty() {
        // True only when no slot is bound; one bound slot is enough to enable the widget.
        for (int i = 0; i < pins.length; i++) {
            if (!isPinEmpty(i)) return false;
        }
        return true;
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

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) return false;
        MultiPinWidget that = (MultiPinWidget) o;
        // Arrays.equals compares the slots pairwise with DataStream.equals, so whether values
        // count depends on that class.
        return targetId == that.targetId && Arrays.equals(pins, that.pins);
    }

    @Override
    public int hashCode() {
        // Target and pins are left out, and hashing only the id keeps equal widgets hashing
        // equally.
        return super.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.targetId);
        dest.writeInt(pins.length);
        for (DataStream pin : pins) {
            dest.writeInt(pin.getId());
            dest.writeString(pin.getLabel());
            dest.writeInt(pin.getPinIndex());
            // -1 stands for a null pin type, and pinTypeOf turns it back into null.
            dest.writeInt(pin.getPinType() == null ? -1 : pin.getPinType().ordinal());
            dest.writeString(pin.getValue());
        }
    }
}
