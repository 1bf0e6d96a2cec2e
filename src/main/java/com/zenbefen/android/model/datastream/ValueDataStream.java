/*
 * Adds a value type and a measurement unit to BaseDataStream and derives the display number format
 * from the value type. Only a DoubleValueType with a non-null format gives fraction digits. set
 * copies both fields only from another ValueDataStream, sharing the value type object.
 */
package com.zenbefen.android.model.datastream;

import com.zenbefen.android.model.datastream.datatype.DecimalsFormat;
import com.zenbefen.android.model.datastream.datatype.DoubleValueType;
import com.zenbefen.android.model.enums.MeasurementUnit;
import com.zenbefen.android.model.enums.PinType;

import java.text.DecimalFormat;

/**
 * A data stream with its value type and unit.
 */
public class ValueDataStream extends BaseDataStream {

    private BaseValueType<?> valueType;
    /**
     * setUnits accepts null, and getUnits maps it back to None, so callers never see null.
     */
    private MeasurementUnit units = MeasurementUnit.None;

    public ValueDataStream() {
    }

    public ValueDataStream(int id, String label, int pin, PinType pinType, BaseValueType<?> valueType) {
        super(id, label, pin, pinType);
        this.valueType = valueType;
    }

    @Override
    public void set(BaseDataStream source) {
        super.set(source);
        if (source instanceof ValueDataStream) {
            // The same value type object ends up in both streams, so changing it through one
            // affects the other.
            this.valueType = ((ValueDataStream) source).valueType;
            this.units = ((ValueDataStream) source).units;
        }
    }

    public BaseValueType<?> getValueType() {
        return valueType;
    }

    public void setValueType(BaseValueType<?> valueType) {
        this.valueType = valueType;
    }

    public MeasurementUnit getUnits() {
        return units == null ? MeasurementUnit.None : units;
    }

    public void setUnits(MeasurementUnit units) {
        this.units = units;
    }

    /** Fraction digits of a double stream; every other type has none. */
    public DecimalsFormat getDecimalsFormat() {
        // e.g. an IntValueType, or a DoubleValueType whose format is null, gives NO_FRACTION.
        if (valueType instanceof DoubleValueType && ((DoubleValueType) valueType).getDecimalsFormat() != null) {
            return ((DoubleValueType) valueType).getDecimalsFormat();
        }
        return DecimalsFormat.NO_FRACTION;
    }

    public DecimalFormat getDecimalFormat() {
        // Builds a new DecimalFormat with English symbols on each call, so '.' is always the
        // decimal separator.
        return getDecimalsFormat().getDecimalFormat();
    }
}
