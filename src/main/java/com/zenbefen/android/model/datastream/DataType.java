/*
 * Kinds of stream value, each with a display label and the BaseValueType subclass that represents
 * it. LOCATION shares StringValueType with STRING. DataStream parcels encode the value kind as an
 * ordinal of this enum, so constant order and parcel decoding are tied together.
 */
package com.zenbefen.android.model.datastream;

import com.zenbefen.android.model.datastream.datatype.DoubleValueType;
import com.zenbefen.android.model.datastream.datatype.EnumValueType;
import com.zenbefen.android.model.datastream.datatype.IntValueType;
import com.zenbefen.android.model.datastream.datatype.StringValueType;

/**
 * Kind of value a data stream carries, with the value type class the JSON "type" selects.
 */
public enum DataType {
    INT("Integer", IntValueType.class),
    DOUBLE("Double", DoubleValueType.class),
    STRING("String", StringValueType.class),
    ENUM("Enum", EnumValueType.class),
    LOCATION("Location", StringValueType.class);

    private final String label;
    private final Class<? extends BaseValueType<?>> valueClass;

    DataType(String label, Class<? extends BaseValueType<?>> valueClass) {
        this.label = label;
        this.valueClass = valueClass;
    }

    /** Unknown or null names give STRING. */
    public static DataType find(String name) {
        // Only exact constant names such as "INT" match, not labels.
        for (DataType type : values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        // e.g. the label "Integer" finds no name and yields STRING, never INT.
        return STRING;
    }

    public String getLabel() {
        return label;
    }

    public Class<? extends BaseValueType<?>> getValueClass() {
        return valueClass;
    }
}
