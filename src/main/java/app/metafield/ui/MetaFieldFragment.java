/*
 * Base for the screens that each edit one device meta field. onCreateView inflates the subclass
 * layout, restores deviceId and metaField from saved state or else from the arguments, and then
 * calls initViews; onViewCreated then calls bindMetaField if a field was restored.
 * onSaveInstanceState stores the result of getMetaField(), so subclasses that copy their inputs
 * into the field there keep unsaved edits when the fragment is recreated. createForField picks the
 * screen subclass for a field's type.
 */
package app.metafield.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ScreenStyle;

import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.metafields.ContactMetaField;
import com.zenbefen.android.model.device.metafields.DeviceNameMetaField;
import com.zenbefen.android.model.device.metafields.DeviceOwnerMetaField;
import com.zenbefen.android.model.device.metafields.DeviceReferenceMetaField;
import com.zenbefen.android.model.device.metafields.EmailMetaField;
import com.zenbefen.android.model.device.metafields.ListMetaField;
import com.zenbefen.android.model.device.metafields.LocationMetaField;
import com.zenbefen.android.model.device.metafields.MeasurementUnitMetaField;
import com.zenbefen.android.model.device.metafields.NumberMetaField;
import com.zenbefen.android.model.device.metafields.TableMetaField;
import com.zenbefen.android.model.device.metafields.TextMetaField;
import com.zenbefen.android.model.device.metafields.TimeZoneMetaField;

import app.dialog2.ServerAwareFragment;

public abstract class MetaFieldFragment<T extends MetaField> extends ServerAwareFragment {

    /**
     * Read in onCreateView. It stays 0 when neither bundle holds it, because that is the
     * Bundle.getInt default.
     */
    protected int deviceId;
    /**
     * Null until onCreateView restores it, which is why subclasses check it for null.
     */
    protected T metaField;


    public MetaFieldFragment() {
        // Keeps this fragment instance across configuration changes.
        setRetainInstance(true);
    }

    public T getMetaField() {
        return metaField;
    }

    /**
     * Each case casts to a concrete field class, so a field whose class does not match its type
     * throws ClassCastException. A type that no case lists returns null.
     */
    public static MetaFieldFragment<? extends MetaField> createForField(int deviceId, MetaField metaField) {
        switch (metaField.getType()) {
            case Measurement:
                return MeasurementUnitFragment.newInstance(deviceId, (MeasurementUnitMetaField) metaField);
            case Text:
                return TextFieldFragment.newInstance(deviceId, (TextMetaField) metaField);
            case Email:
                return EmailMetaFieldFragment.newInstance(deviceId, (EmailMetaField) metaField);
            case DeviceOwner:
                return DeviceOwnerMetaFieldFragment.createForField(deviceId, (DeviceOwnerMetaField) metaField);
            case DeviceName:
                return DeviceNameMetaFieldFragment.createForField(deviceId, (DeviceNameMetaField) metaField);
            case Number:
                return NumberFieldFragment.newInstance(deviceId, (NumberMetaField) metaField);
            case List:
                return ListMetaFieldFragment.newInstance(deviceId, (ListMetaField) metaField);
            case DeviceReference:
                return DeviceReferenceFragment.newInstance(deviceId, (DeviceReferenceMetaField) metaField);
            case Location:
                return LocationMetaFieldFragment.newInstance(deviceId, (LocationMetaField) metaField);
            case Contact:
                return ContactMetaFieldFragment.createForField(deviceId, (ContactMetaField) metaField);
            case Tz:
                return TimeZonePickerFragment.newInstance(deviceId, (TimeZoneMetaField) metaField);
            case Table:
                return TablePickerFragment.newInstance(deviceId, (TableMetaField) metaField);
        }

        return null;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);

        // Saved state comes before the arguments: after recreation, the saved field carries the
        // user's edits, while the arguments still hold the field as first passed in.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }

        if (savedInstanceState != null) {
            deviceId = savedInstanceState.getInt("deviceId");
            metaField = savedInstanceState.getParcelable("metaField");
        }

        // Runs after the restore, so initViews can already read deviceId and metaField. Filling
        // the views waits until onViewCreated.
        initViews(view);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("deviceId", deviceId);
        // Calls getMetaField() instead of reading the field directly, so subclass overrides copy
        // the current input into it first.
        outState.putParcelable("metaField", getMetaField());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without a field the views stay unbound.
        if (metaField != null) {
            bindMetaField(metaField);
        }
    }

    @Override
    protected ScreenStyle getScreenStyle(AppTheme appTheme) {
        return appTheme.provisioning;
    }

    protected abstract int getLayoutResId();

    protected abstract void initViews(View view);

    protected abstract void bindMetaField(T metaField);

    /**
     * Subclasses here return the result of validating their inputs, or null when there is nothing
     * to check.
     */
    public abstract String getInputValue();

    @Override
    public void onOnlineChanged(boolean isOnline) {

    }
}
