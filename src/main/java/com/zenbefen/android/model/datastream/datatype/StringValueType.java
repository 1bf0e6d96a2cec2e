/*
 * Binds BaseValueType's value parameter to String and passes DataType.STRING to its constructor.
 */
package com.zenbefen.android.model.datastream.datatype;

import com.zenbefen.android.model.datastream.BaseValueType;
import com.zenbefen.android.model.datastream.DataType;

public class StringValueType extends BaseValueType<String> {

    public StringValueType() {
        super(DataType.STRING);
    }
}
