/*
 * Full data stream model of a device. On top of the value type and unit it keeps the stream kind,
 * the automation role, a float range (default 0 to 255) and three role flags. It crosses Android
 * components as a Parcelable with a hand-written field order that the parcel constructor reads
 * back in the same order. copy and set duplicate field values but share the value type object, and
 * the finders scan arrays for the first stream matching an id or a pin and pin type.
 */
package com.zenbefen.android.model.datastream;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.datastream.datatype.DecimalsFormat;
import com.zenbefen.android.model.datastream.datatype.DoubleValueType;
import com.zenbefen.android.model.datastream.datatype.EnumValueType;
import com.zenbefen.android.model.datastream.datatype.IntValueType;
import com.zenbefen.android.model.datastream.datatype.StringValueType;
import com.zenbefen.android.model.enums.MeasurementUnit;
import com.zenbefen.android.model.enums.PinType;

/**
 * A device's (product's) data stream: a pin with its value type, unit, range and automation
 * role. "type" in the JSON selects the class (DataStreamType).
 */
public class DataStream extends ValueDataStream implements Parcelable {

    /**
     * Shared zero-length array; with no elements it can't be changed by whoever holds it.
     */
    public static final DataStream[] EMPTY = new DataStream[0];

    private DataStreamType type = DataStreamType.VIRTUAL_DS;
    private AutomationType automationType;
    private float min;
    private float max = 255;
    private boolean isForAutomation;
    private boolean isForConditions;
    private boolean isForActions;

    public DataStream() {
    }

    public DataStream(int id, String label, int pin, PinType pinType, BaseValueType<?> valueType) {
        super(id, label, pin, pinType, valueType);
    }

    public DataStream(int id, String label, MeasurementUnit units, int pin, PinType pinType,
                      BaseValueType<?> valueType) {
        this(id, label, pin, pinType, valueType);
        setUnits(units);
    }

    /** A new stream on the source's pin, range and unit. */
    public DataStream(int id, String label, DataStream source, BaseValueType<?> valueType) {
        // e.g. a source on pin V3 with range 0..1023 in some unit gives a new stream on V3,
        // 0..1023, in that unit, with the new id, label and value type.
        this(id, label, source.getUnits(), source, valueType);
    }

    public DataStream(int id, String label, MeasurementUnit units, DataStream source,
                      BaseValueType<?> valueType) {
        this(id, label, units, source.getPinIndex(), source.getPinType(), valueType);
        // Only the range is copied beyond pin and unit. Kind stays VIRTUAL_DS, the automation role
        // null, the flags false and the value null.
        this.min = source.min;
        this.max = source.max;
    }

    /**
     * A parcel carries the pin, value, unit, range and roles; the value type travels as its kind
     * with its range, and enum mappings are not carried.
     */
    protected DataStream(Parcel in) {
        // Reads id, label, pin index and pin type in writeToParcel's order. The value type starts
        // null and is rebuilt from the block read last.
        super(in.readInt(), in.readString(), in.readInt(), pinTypeOf(in.readInt()), null);
        setValue(in.readString());
        setUnits(MeasurementUnit.values()[in.readInt()]);
        // The kind is restored but not the class, since CREATOR always builds a DataStream; an
        // ENUM_DS stream comes back as a plain DataStream.
        this.type = DataStreamType.values()[in.readInt()];
        int automation = in.readInt();
        // -1 was written for a null role.
        this.automationType = automation == -1 ? null : AutomationType.values()[automation];
        this.min = in.readFloat();
        this.max = in.readFloat();
        this.isForAutomation = in.readByte() != 0;
        this.isForConditions = in.readByte() != 0;
        this.isForActions = in.readByte() != 0;
        // Value-type block: kind ordinal or -1, two range doubles and a decimals ordinal. The
        // writer always emits all four so the reads stay aligned.
        int valueKind = in.readInt();
        double valueMin = in.readDouble();
        double valueMax = in.readDouble();
        int decimals = in.readInt();
        // A kind that matches no branch, such as -1 for a missing value type, leaves the value
        // type null.
        if (valueKind == DataType.INT.ordinal()) {
            // The casts back are exact, because an int bound widened to double loses nothing.
            setValueType(new IntValueType((int) valueMin, (int) valueMax));
        } else if (valueKind == DataType.DOUBLE.ordinal()) {
            // For a double type whose format was null, the writer stored NO_FRACTION, so that is
            // what comes back.
            setValueType(new DoubleValueType(valueMin, valueMax, DecimalsFormat.values()[decimals]));
        } else if (valueKind == DataType.STRING.ordinal()) {
            setValueType(new StringValueType());
        } else if (valueKind == DataType.ENUM.ordinal()) {
            // A fresh EnumValueType with no state; no mappings travel with the parcel.
            setValueType(new EnumValueType());
        }
    }

    private static PinType pinTypeOf(int ordinal) {
        // -1 stands for the null pin type that writeToParcel encodes.
        return ordinal == -1 ? null : PinType.values()[ordinal];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the parcel constructor field for field; a new field has to go
        // in the same place in both.
        dest.writeInt(getId());
        dest.writeString(getLabel());
        dest.writeInt(getPinIndex());
        dest.writeInt(getPinType() == null ? -1 : getPinType().ordinal());
        dest.writeString(getValue());
        dest.writeInt(getUnits().ordinal());
        dest.writeInt(type.ordinal());
        dest.writeInt(automationType == null ? -1 : automationType.ordinal());
        dest.writeFloat(min);
        dest.writeFloat(max);
        dest.writeByte(isForAutomation ? (byte) 1 : (byte) 0);
        dest.writeByte(isForConditions ? (byte) 1 : (byte) 0);
        dest.writeByte(isForActions ? (byte) 1 : (byte) 0);
        BaseValueType<?> valueType = getValueType();
        // -1 when there is no value type, and the reader then takes no branch.
        dest.writeInt(valueType == null ? -1 : valueType.getType().ordinal());
        if (valueType instanceof IntValueType) {
            dest.writeDouble(((IntValueType) valueType).getMin());
            dest.writeDouble(((IntValueType) valueType).getMax());
        } else if (valueType instanceof DoubleValueType) {
            dest.writeDouble(((DoubleValueType) valueType).getMin());
            dest.writeDouble(((DoubleValueType) valueType).getMax());
        } else {
            dest.writeDouble(0);
            dest.writeDouble(0);
        }
        // Always written. For non-double types it is NO_FRACTION and the reader uses it only for
        // DOUBLE.
        dest.writeInt(getDecimalsFormat().ordinal());
    }

    public static final Parcelable.Creator<DataStream> CREATOR = new Parcelable.Creator<DataStream>() {
        @Override
        public DataStream createFromParcel(Parcel source) {
            return new DataStream(source);
        }

        @Override
        public DataStream[] newArray(int size) {
            return new DataStream[size];
        }
    };

    public static DataStream[] copy(DataStream[] streams) {
        // Elements must be non-null. Each copy is a plain DataStream, so an EnumDataStream element
        // loses its mappings, and value types are shared with the originals.
        DataStream[] result = new DataStream[streams.length];
        for (int i = 0; i < streams.length; i++) {
            DataStream stream = new DataStream();
            stream.set(streams[i]);
            result[i] = stream;
        }
        return result;
    }

    public static DataStream find(DataStream[] streams, int id) {
        if (streams != null) {
            // Returns the first stream with the id; a null array gives null.
            for (DataStream stream : streams) {
                if (stream.getId() == id) {
                    return stream;
                }
            }
        }
        return null;
    }

    public static DataStream find(DataStream[] streams, int pin, PinType pinType) {
        if (streams != null) {
            for (DataStream stream : streams) {
                // The pin type is compared by identity, so a null pinType matches streams without
                // a pin type.
                if (stream.getPinIndex() == pin && stream.getPinType() == pinType) {
                    return stream;
                }
            }
        }
        return null;
    }

    @Override
    public void set(BaseDataStream source) {
        super.set(source);
        // From a source that is not a DataStream, e.g. a WidgetDataStream, these fields keep this
        // stream's current values.
        if (source instanceof DataStream) {
            DataStream stream = (DataStream) source;
            this.type = stream.type;
            this.automationType = stream.automationType;
            this.min = stream.min;
            this.max = stream.max;
            this.isForAutomation = stream.isForAutomation;
            this.isForConditions = stream.isForConditions;
            this.isForActions = stream.isForActions;
        }
    }

    public DataStreamType getType() {
        return type;
    }

    public AutomationType getAutomationType() {
        return automationType;
    }

    public float getMin() {
        return min;
    }

    public float getMax() {
        return max;
    }

    public boolean isForAutomation() {
        return isForAutomation;
    }

    public boolean isForConditions() {
        return isForConditions;
    }

    public boolean isForActions() {
        return isForActions;
    }
}
