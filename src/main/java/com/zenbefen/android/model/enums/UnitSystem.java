/*
 * The two unit systems that MeasurementUnit constants may belong to.
 */
package com.zenbefen.android.model.enums;

public enum UnitSystem {
    IMPERIAL,
    METRIC
}
