/*
 * Base of all data stream models, holding id, label, pin index, pin type and last value. It adds
 * null-tolerant static checks for an empty stream or pin, and a set copy that subclasses extend by
 * calling super first. equals compares id, pin, pin type and label but not value. hashCode uses
 * only id, which stays consistent because equal streams share it.
 */
package com.zenbefen.android.model.datastream;

import com.zenbefen.android.model.enums.PinType;

import java.util.Objects;

/**
 * A data stream as a pin of a device: id, label, pin and the last value. A stream with no pin
 * type or a negative pin index has no pin.
 */
public class BaseDataStream {

    private int id;
    private String label;
    /**
     * -1 means no pin. isEmptyPin treats any negative index as no pin.
     */
    private int pin = -1;
    private PinType pinType;
    private String value;

    public BaseDataStream() {
    }

    public BaseDataStream(int id, String label, int pin, PinType pinType) {
        this.id = id;
        this.label = label;
        this.pin = pin;
        this.pinType = pinType;
    }

    public BaseDataStream(BaseDataStream source) {
        set(source);
    }

    public static boolean isEmpty(BaseDataStream dataStream) {
        // Empty only when null, or when the id is not positive and there is also no pin; e.g. id 0
        // on virtual pin 3 is not empty.
        return dataStream == null || (dataStream.id <= 0 && isEmptyPin(dataStream));
    }

    public static boolean isNotEmpty(BaseDataStream dataStream) {
        return !isEmpty(dataStream);
    }

    public static boolean isEmptyPin(BaseDataStream dataStream) {
        // A pin needs both a type and a non-negative index; e.g. index 0 with a null type still
        // counts as no pin.
        return dataStream == null || dataStream.pinType == null || dataStream.pin < 0;
    }

    public static boolean isNotEmptyPin(BaseDataStream dataStream) {
        return !isEmptyPin(dataStream);
    }

    /** Takes over the source's id, label, pin and value. */
    public void set(BaseDataStream source) {
        this.id = source.id;
        this.label = source.label;
        this.pin = source.pin;
        this.pinType = source.pinType;
        this.value = source.value;
    }

    public boolean isNotEmpty() {
        return isNotEmpty(this);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /** "V3" for virtual pin 3; null without a pin. */
    public String getPinLabel() {
        return isEmptyPin(this) ? null : String.valueOf(pinType.code) + pin;
    }

    public int getPinIndex() {
        return pin;
    }

    public PinType getPinType() {
        return pinType;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass equality means a DataStream never equals a WidgetDataStream even with the same
        // fields.
        if (o == null || getClass() != o.getClass()) return false;
        BaseDataStream that = (BaseDataStream) o;
        return id == that.id && pin == that.pin && pinType == that.pinType
                && Objects.equals(label, that.label);
    }

    @Override
    public int hashCode() {
        // Streams with equal ids but different pins share a hash bucket but stay unequal.
        return id;
    }
}
