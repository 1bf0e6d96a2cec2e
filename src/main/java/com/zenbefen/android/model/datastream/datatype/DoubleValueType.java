/*
 * Value type for double streams with min, max and fraction-digit format. The no-argument
 * constructor gives range 0 to 0 and NO_FRACTION.
 */
package com.zenbefen.android.model.datastream.datatype;

import com.zenbefen.android.model.datastream.BaseValueType;
import com.zenbefen.android.model.datastream.DataType;

import java.text.DecimalFormat;

public class DoubleValueType extends BaseValueType<Double> {

    private double min;
    private double max;
    private DecimalsFormat decimalsFormat = DecimalsFormat.NO_FRACTION;

    public DoubleValueType() {
        super(DataType.DOUBLE);
    }

    public DoubleValueType(double min, double max) {
        this();
        this.min = min;
        this.max = max;
    }

    public DoubleValueType(double min, double max, DecimalsFormat decimalsFormat) {
        this(min, max);
        // Null is accepted here. getDecimalFormat and ValueDataStream.getDecimalsFormat both fall
        // back to NO_FRACTION.
        this.decimalsFormat = decimalsFormat;
    }

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }

    public DecimalsFormat getDecimalsFormat() {
        return decimalsFormat;
    }

    public DecimalFormat getDecimalFormat() {
        // Builds a new DecimalFormat on each call; e.g. TWO_DIGITS formats 3.14159 as "3.14" and
        // 2.0 as "2".
        return (decimalsFormat == null ? DecimalsFormat.NO_FRACTION : decimalsFormat).getDecimalFormat();
    }
}
