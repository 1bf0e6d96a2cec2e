/*
 * Shows a time zone meta field as a picker that opens TimeZoneDialog with the field's current
 * zone. The selected zone is kept in timeZoneValue, written into the field with setValue and shown
 * as a label from TextFormats; an empty zone clears the picker text. bindMetaField loads the
 * stored value, sets the empty-error text and marks the picker required when the field is
 * mandatory.
 */
package app.metafield.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.metafield.res.Ids;
import app.metafield.res.Layouts;
import app.metafield.res.Strings;
import app.picker.TimeZoneDialog;
import app.util.TextFormats;

import cc.zenbefen.widget.block.PickerLayout;

import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.metafields.TimeZoneMetaField;

public class TimeZonePickerFragment extends DescribedMetaFieldFragment<TimeZoneMetaField>
        implements TimeZoneDialog.OnZoneSelectedListener {

    private PickerLayout pickerLayout;
    /**
     * Zone id last bound or selected; null or empty means none.
     */
    private String timeZoneValue;

    public TimeZonePickerFragment() {
    }

    private void onPickerClick(View view) {
        showTimeZonePicker();
    }

    public static TimeZonePickerFragment newInstance(int dashId, TimeZoneMetaField field) {
        TimeZonePickerFragment fragment = new TimeZonePickerFragment();

        Bundle args = new Bundle(2);
        args.putInt("deviceId", dashId);
        args.putParcelable("metaField", field);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Both null and an empty string clear the text rather than being passed to getTimeZoneLabel.
     */
    private void updatePickerText(String zone) {
        if (TextUtils.isEmpty(zone)) {
            pickerLayout.setText(null);
        } else {
            pickerLayout.setText(TextFormats.getTimeZoneLabel(zone));
        }
    }

    private void showTimeZonePicker() {
        if (metaField == null) {
            return;
        }
        // Passes the field's stored value, not timeZoneValue; onZoneSelected keeps the two equal.
        // The second argument is true only for optional fields.
        TimeZoneDialog timeZoneDialog = TimeZoneDialog.newInstance(
                metaField.getValue(), !metaField.isMandatory());
        timeZoneDialog.show(getChildFragmentManager(), "TimeZonePicker");
    }

    @Override
    protected int getLayoutResId() {
        return Layouts.metafield_time_zone;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        pickerLayout = view.findViewById(Ids.picker);
        pickerLayout.setHint(Strings.time_zone_hint);
        pickerLayout.setup();
        pickerLayout.setOnClickListener(this::onPickerClick);
    }

    @Override
    protected void bindMetaField(TimeZoneMetaField metaField) {
        super.bindMetaField(metaField);

        timeZoneValue = metaField.getValue();

        pickerLayout.setEmptyError(getString(Strings.select_field_format, metaField.getName()));
        pickerLayout.setRequired(metaField.isMandatory());
        updatePickerText(timeZoneValue);
    }

    @Override
    public void onZoneSelected(String zone) {
        timeZoneValue = zone;
        // With no bound field only the local value and the picker text change.
        if (metaField != null) {
            metaField.setValue(zone);
        }
        updatePickerText(zone);
    }

    @Override
    public String getInputValue() {
        return null;
    }

}
