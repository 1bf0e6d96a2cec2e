/*
 * Number metafield screen whose two overrides give NumberMetaFieldFragment its layout,
 * meta_number, and a binding step that copies the field's value into the NumberInputEditText as it
 * is.
 */
package app.metafield.ui;

import android.os.Bundle;

import app.metafield.R;
import cc.zenbefen.dashboard.views.numberinput.NumberInputEditText;

import com.zenbefen.android.model.device.metafields.NumberMetaField;

/**
 * Plain number metafield. The value is bound with no unit suffix.
 */
public class NumberFieldFragment extends NumberMetaFieldFragment<NumberMetaField> {

    /**
     * The device id and field are kept in the fragment's arguments under "deviceId" and
     * "metaField", so they come back when the system recreates the fragment.
     */
    public static NumberFieldFragment newInstance(int deviceId, NumberMetaField metaField) {
        NumberFieldFragment f = new NumberFieldFragment();

        // The capacity of 2 matches the two entries put in below.
        Bundle args = new Bundle(2);
        args.putInt("deviceId", deviceId);
        args.putParcelable("metaField", metaField);

        f.setArguments(args);

        return f;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.meta_number;
    }

    @Override
    protected void updateInput(NumberInputEditText input, NumberMetaField metaField) {
        // Unlike MeasurementUnitFragment, this never appends a suffix.
        input.setValue(metaField.getValue());
    }

}
