/*
 * Stores a float value with min, max and step; getAsText and validate work only on these numbers,
 * and MeasurementUnitMetaField adds a unit suffix on top.
 */
package com.zenbefen.android.model.device.metafields;

import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.MetaFieldType;

import java.util.Locale;

/**
 * A meta field whose value is a number between min and max, changed in steps.
 */
public abstract class AbstractNumberMetaField extends MetaField {

    private float value;
    private float min;
    private float max;
    /**
     * 1 unless set otherwise; these classes have no setter for it.
     */
    private float step = 1f;

    protected AbstractNumberMetaField() {
    }

    protected AbstractNumberMetaField(int id, MetaFieldType type) {
        super(id, type);
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public float getMin() {
        return min;
    }

    public float getMax() {
        return max;
    }

    public float getStep() {
        return step;
    }

    /**
     * Whole numbers print without a fraction.
     */
    @Override
    public String getAsText(boolean withUnits) {
        // 3.0 becomes "3" and 2.5 becomes "2.5"; withUnits is ignored here.
        return value == (long) value ? String.valueOf((long) value) : String.format(Locale.ENGLISH, "%s", value);
    }

    @Override
    public boolean validate() {
        // Equal min and max mean no range, so min = max = 0 accepts any value; with 0..10 a value
        // of 11 fails. isMandatory is not consulted.
        return min == max || (value >= min && value <= max);
    }
}
