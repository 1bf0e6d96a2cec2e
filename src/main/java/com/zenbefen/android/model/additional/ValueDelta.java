package com.zenbefen.android.model.additional;

/**
 * How much a data stream's value changed over a period; null when unknown.
 */
public class ValueDelta {

    private Double value;

    public Double getValue() {
        return value;
    }
}
