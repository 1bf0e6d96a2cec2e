/*
 * Summarizes a data stream for automation use: label, automation type, unit, numeric bounds and
 * decimal format. The DataStream constructor derives the bounds and format from the stream's value
 * type, and Gson can also fill the fields from JSON. The Parcel form stores enums by ordinal, with
 * -1 standing for null. getUnits never returns null and falls back to MeasurementUnit.None.
 */
package com.zenbefen.android.model.automation;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.datastream.AutomationType;
import com.zenbefen.android.model.datastream.BaseValueType;
import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.datastream.datatype.DecimalsFormat;
import com.zenbefen.android.model.datastream.datatype.DoubleValueType;
import com.zenbefen.android.model.datastream.datatype.IntValueType;
import com.zenbefen.android.model.enums.MeasurementUnit;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DataStreamForAutomationDTO implements Serializable, Parcelable {

    private String label;
    private AutomationType automationType;
    /**
     * Gson reads either "units" or "unit" from JSON, but writes "units".
     */
    @SerializedName(value = "units", alternate = "unit")
    private MeasurementUnit units = MeasurementUnit.None;
    private Double min;
    private Double max;
    private DecimalsFormat format;

    public DataStreamForAutomationDTO() {
    }

    /**
     * Integer types widen their bounds to double and get no format, so 0..255 becomes 0.0..255.0.
     * Double types copy their bounds and fall back to NO_FRACTION when no format is set. Any other
     * value type leaves min and max null.
     */
    public DataStreamForAutomationDTO(DataStream dataStream) {
        this.label = dataStream.getLabel();
        this.automationType = dataStream.getAutomationType();
        this.units = dataStream.getUnits();

        BaseValueType valueType = dataStream.getValueType();
        if (valueType instanceof IntValueType) {
            IntValueType type = (IntValueType) valueType;
            this.min = (double) type.getMin();
            this.max = (double) type.getMax();
            format = null;
        } else if (valueType instanceof DoubleValueType) {
            DoubleValueType type = (DoubleValueType) valueType;
            this.min = type.getMin();
            this.max = type.getMax();
            format = type.getDecimalsFormat() == null ? DecimalsFormat.NO_FRACTION : type.getDecimalsFormat();
        } else {
            format = null;
        }
    }

    public AutomationType getAutomationType() {
        return automationType;
    }

    public DecimalsFormat getFormat() {
        return format;
    }

    public String getLabel() {
        return label;
    }

    public Double getMax() {
        return max;
    }

    public Double getMin() {
        return min;
    }

    public MeasurementUnit getUnits() {
        return units == null ? MeasurementUnit.None : units;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.label);
        dest.writeInt(this.automationType == null ? -1 : this.automationType.ordinal());
        // Written through getUnits, so a null field goes out as the ordinal of None and this value
        // is never -1.
        dest.writeInt(this.getUnits().ordinal());
        dest.writeValue(this.min);
        dest.writeValue(this.max);
        // Ordinals tie the parcel to the enum declaration order, and reading uses values()[n], so
        // the writer and reader must share the same enum definitions.
        dest.writeInt(this.format != null ? this.format.ordinal() : -1);
    }

    private DataStreamForAutomationDTO(Parcel in) {
        this.label = in.readString();
        int tmpAutomationType = in.readInt();
        this.automationType = tmpAutomationType == -1 ? null : AutomationType.values()[tmpAutomationType];
        int tmpMeasurementUnits = in.readInt();
        // -1 is still mapped to None, so units is non-null after reading.
        this.units = tmpMeasurementUnits == -1 ? MeasurementUnit.None : MeasurementUnit.values()[tmpMeasurementUnits];
        this.min = (Double) in.readValue(Double.class.getClassLoader());
        this.max = (Double) in.readValue(Double.class.getClassLoader());
        int tmpFormat = in.readInt();
        this.format = tmpFormat == -1 ? null : DecimalsFormat.values()[tmpFormat];
    }

    public static final Creator<DataStreamForAutomationDTO> CREATOR = new Creator<DataStreamForAutomationDTO>() {
        @Override
        public DataStreamForAutomationDTO createFromParcel(Parcel source) {
            return new DataStreamForAutomationDTO(source);
        }

        @Override
        public DataStreamForAutomationDTO[] newArray(int size) {
            return new DataStreamForAutomationDTO[size];
        }
    };
}
