/*
 * Value type for integer streams, tagged DataType.INT with a min and max. The no-argument
 * constructor leaves both at 0, and DataStream parcels carry the bounds as doubles.
 */
package com.zenbefen.android.model.datastream.datatype;

import com.zenbefen.android.model.datastream.BaseValueType;
import com.zenbefen.android.model.datastream.DataType;

public class IntValueType extends BaseValueType<Integer> {

    private int min;
    private int max;

    public IntValueType() {
        super(DataType.INT);
    }

    public IntValueType(int min, int max) {
        this();
        this.min = min;
        this.max = max;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }
}
