/*
 * A number meta field with a MeasurementUnit whose value suffix is appended when getAsText is
 * asked for units.
 */
package com.zenbefen.android.model.device.metafields;

import com.zenbefen.android.model.enums.MeasurementUnit;

/**
 * A number with a measurement unit.
 */
public class MeasurementUnitMetaField extends AbstractNumberMetaField {

    private MeasurementUnit units = MeasurementUnit.None;

    public MeasurementUnit getUnits() {
        // Null units, e.g. after copy from an object that holds null, read as None.
        return units == null ? MeasurementUnit.None : units;
    }

    @Override
    public String getAsText(boolean withUnits) {
        String text = super.getAsText(withUnits);
        // A value of 21.5 gives "21.5" alone, or "21.5" followed by the unit's suffix when
        // withUnits is true.
        return withUnits ? text + getUnits().getValueSuffix() : text;
    }
}
