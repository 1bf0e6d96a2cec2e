/*
 * Value type for enum streams, tagged DataType.ENUM with Integer values and no range or other
 * state.
 */
package com.zenbefen.android.model.datastream.datatype;

import com.zenbefen.android.model.datastream.BaseValueType;
import com.zenbefen.android.model.datastream.DataType;

public class EnumValueType extends BaseValueType<Integer> {

    public EnumValueType() {
        super(DataType.ENUM);
    }
}
