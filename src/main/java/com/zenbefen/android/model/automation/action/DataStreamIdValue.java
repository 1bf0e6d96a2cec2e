/*
 * Pairs a data stream id with the value to write to it, held as any Serializable or null. create
 * seeds a value from the stream's value type, and isOn reads a value as a switch state. The
 * Parcelable form writes the id and then the serialized value, and the Parcel constructor reads
 * them back in that order.
 */
package com.zenbefen.android.model.automation.action;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.datastream.BaseValueType;
import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.datastream.datatype.DoubleValueType;
import com.zenbefen.android.model.datastream.datatype.IntValueType;

import java.io.Serializable;

/**
 * A value to write to a data stream: a boolean, number or text, or none. JSON:
 * {"dataStreamId": id, "value": v} (app.gson.DataStreamIdValueTypeAdapter).
 */
public class DataStreamIdValue implements Parcelable, Serializable {

    /**
     * Shared zero-length array, used as a default in place of null.
     */
    public static final DataStreamIdValue[] EMPTY = new DataStreamIdValue[0];

    private final int dataStreamId;
    /**
     * Null means no value has been chosen yet.
     */
    private Serializable value;

    public DataStreamIdValue(int dataStreamId) {
        this.dataStreamId = dataStreamId;
    }

    public DataStreamIdValue(int dataStreamId, Serializable value) {
        this.dataStreamId = dataStreamId;
        this.value = value;
    }

    /**
     * A value for the stream that starts at its minimum; none for streams without a range.
     */
    public static DataStreamIdValue create(DataStream stream) {
        BaseValueType valueType = stream.getValueType();
        // Integer and double streams start at their minimum, so an int range with minimum 0 gives
        // value 0; any other value type leaves the value null.
        if (valueType instanceof IntValueType) {
            return new DataStreamIdValue(stream.getId(), ((IntValueType) valueType).getMin());
        } else if (valueType instanceof DoubleValueType) {
            return new DataStreamIdValue(stream.getId(), ((DoubleValueType) valueType).getMin());
        }
        return new DataStreamIdValue(stream.getId());
    }

    /**
     * A switch is on when a number value is the stream's maximum, or a boolean value is true.
     */
    public static boolean isOn(DataStream stream, DataStreamIdValue value) {
        // A missing value counts as off.
        if (value == null || value.value == null) return false;
        BaseValueType valueType = stream.getValueType();
        if (value.value instanceof Number) {
            double v = ((Number) value.value).doubleValue();
            // Number values are compared as doubles with the stream's maximum. For an int stream
            // with maximum 1, value 1 is on and 0 is off; for other value types any nonzero number
            // is on.
            if (valueType instanceof IntValueType) return v == ((IntValueType) valueType).getMax();
            if (valueType instanceof DoubleValueType) return v == ((DoubleValueType) valueType).getMax();
            return v != 0;
        }
        // For non-numbers, a Boolean gives itself. Anything else is on only when its text is
        // "true" in any case, so "TRUE" is on and "on" is off.
        return value.value instanceof Boolean ? (Boolean) value.value : "true".equalsIgnoreCase(value.value.toString());
    }

    public int getDataStreamId() {
        return dataStreamId;
    }

    public Serializable getValue() {
        return value;
    }

    public void setValue(Serializable value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(dataStreamId);
        dest.writeSerializable(value);
    }

    /**
     * Must read in the same order that writeToParcel writes.
     */
    protected DataStreamIdValue(Parcel in) {
        dataStreamId = in.readInt();
        value = in.readSerializable();
    }

    public static final Creator<DataStreamIdValue> CREATOR = new Creator<DataStreamIdValue>() {
        @Override
        public DataStreamIdValue createFromParcel(Parcel source) {
            return new DataStreamIdValue(source);
        }

        @Override
        public DataStreamIdValue[] newArray(int size) {
            return new DataStreamIdValue[size];
        }
    };
}
