package com.zenbefen.android.model.datastream;

/**
 * Value type of a data stream; "type" in the JSON selects the subclass.
 */
public abstract class BaseValueType<T> {

    private DataType type;
    private T defaultValue;

    protected BaseValueType(DataType type) {
        this.type = type;
    }

    public DataType getType() {
        return type;
    }

    public T getDefaultValue() {
        return defaultValue;
    }
}
