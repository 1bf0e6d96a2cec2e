/*
 * Shows a measurement-unit meta field as a number input, reusing the numeric field fragment with
 * its own layout. It changes only how the value is written into the input: when the field has a
 * unit, that unit's suffix follows the value.
 */
package app.metafield.ui;

import android.os.Bundle;

import app.metafield.R;
import cc.zenbefen.dashboard.views.numberinput.NumberInputEditText;

import com.zenbefen.android.model.device.metafields.MeasurementUnitMetaField;
import com.zenbefen.android.model.enums.MeasurementUnit;

public class MeasurementUnitFragment extends NumberMetaFieldFragment<MeasurementUnitMetaField> {

    public static MeasurementUnitFragment newInstance(int deviceId, MeasurementUnitMetaField metaField) {
        MeasurementUnitFragment f = new MeasurementUnitFragment();

        Bundle args = new Bundle(2);
        args.putInt("deviceId", deviceId);
        args.putParcelable("metaField", metaField);

        f.setArguments(args);

        return f;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.meta_measure_unit;
    }

    @Override
    protected void updateInput(NumberInputEditText input, MeasurementUnitMetaField metaField) {
        MeasurementUnit units = metaField.getUnits();
        // Without a unit the value is shown bare, the same as in NumberFieldFragment.
        if (units == null) {
            input.setValue(metaField.getValue());
        } else {
            // The suffix comes from the MeasurementUnit value that the field holds.
            input.setValueWithSuffix(metaField.getValue(), units.getValueSuffix());
        }
    }
}
