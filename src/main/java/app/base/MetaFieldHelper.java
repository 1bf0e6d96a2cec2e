/*
 * Prepares device meta fields for editing and provisioning screens. updateDeviceFields writes a
 * new device name and hotspot name into a device's fields and returns only the fields it changed,
 * or null when nothing changed. filterFields keeps, in their input order, only the fields that
 * would give a meaningful question, judging each type by its own content rule.
 * filterProvisionFields reaches filterFields through MetaFieldListHelper with the recently-used
 * exclusion turned off. BaseApplication creates the default implementation lazily through
 * createMetaFieldHelper.
 */
package app.base;

import android.text.TextUtils;

import org.apache.commons.lang3.StringUtils;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.MetaFieldType;
import com.zenbefen.android.model.device.metafields.AbstractTextMetaField;
import com.zenbefen.android.model.device.metafields.DeviceReferenceMetaField;
import com.zenbefen.android.model.device.metafields.HotspotNameMetaField;
import com.zenbefen.android.model.device.metafields.ListMetaField;
import com.zenbefen.android.model.device.metafields.LocationMetaField;
import com.zenbefen.android.model.device.metafields.MeasurementUnitMetaField;
import com.zenbefen.android.model.device.metafields.NumberMetaField;

import org.apache.commons.lang3.ArrayUtils;

import java.util.LinkedList;
import java.util.List;

public interface MetaFieldHelper {

    /**
     * Updates the passed device meta fields with the new device name and hotspot name.
     */
    MetaField[] updateDeviceFields(Device device, String hotspotName, String deviceName);

    /**
     * Returns question fields like text, list and number from the passed meta field list. Excludes field with the
     * Manufacturer name.
     */
    List<MetaField> filterFields(MetaField[] fields, boolean withResponse, boolean excludeRecentlyUsed);

    class DefaultMetaFieldHelper implements MetaFieldHelper {

        @Override
        public MetaField[] updateDeviceFields(Device device, String hotspotName, String deviceName) {
            // Stays null until a field changes, so callers must treat null as "nothing to send".
            MetaField[] metaFields = null;

            AbstractTextMetaField nameMetaField = device.getNameMetaField();
            // The name is written only when it is non-empty and differs from the current value; an
            // equal name adds nothing.
            if (!StringUtils.isEmpty(deviceName) && nameMetaField != null) {
                if (!TextUtils.equals(deviceName, nameMetaField.getValue())) {
                    nameMetaField.setValue(deviceName);
                    metaFields = withField(metaFields, nameMetaField);
                }
            }

            // The hotspot value is written whenever it is non-empty and the field has the hotspot
            // type, even if it is unchanged. For example, an unchanged name "Pump" with hotspot
            // "Lab" returns just the hotspot field.
            if (!StringUtils.isEmpty(hotspotName)) {
                MetaField hotspotNameMetaField = device.getMetaField(MetaFieldType.HotspotName);
                if (hotspotNameMetaField instanceof HotspotNameMetaField) {
                    ((HotspotNameMetaField) hotspotNameMetaField).setValue(hotspotName);
                    metaFields = withField(metaFields, hotspotNameMetaField);
                }
            }

            return metaFields;
        }

        @Override
        public List<MetaField> filterFields(MetaField[] fields, boolean includeConfigurationMode, boolean excludeRecentlyUsed) {
            LinkedList<MetaField> questions = new LinkedList<>();

            // fields must not be null; iterating a null array throws NullPointerException.
            for (MetaField field : fields) {
                // The second flag, when true, drops fields not marked for provisioning as well as
                // disabled ones.
                if (includeConfigurationMode) {
                    if (!field.isIncludeInProvision() || field.isDisabled()) {
                        continue;
                    }
                }
                if (excludeRecentlyUsed && field.isExcludedFromRecentUsed()) {
                    continue;
                }
                MetaFieldType type = field.getType();
                // Fields without a type are skipped instead of reaching the switch.
                if (type == null) {
                    continue;
                }
                switch (type) {
                    // These types are always kept; a type not handled below falls to default and
                    // is dropped.
                    case Tz:
                    case Email:
                    case Contact:
                    case Table:
                        questions.add(field);
                        break;
                    case Text:
                        // Only the exact name "Manufacturer" is dropped; other text fields stay.
                        if (!TextUtils.equals("Manufacturer", field.getName())) {
                            questions.add(field);
                        }
                        break;
                    case List:
                        // A list field is kept only when it has at least one option.
                        String[] options = ((ListMetaField) field).getOptions();
                        if (options != null && options.length > 0) {
                            questions.add(field);
                        }
                        break;

                    case Number:
                        NumberMetaField numberMetaField = (NumberMetaField) field;
                        // Float.compare treats equal bounds, e.g. min 5 and max 5, as a fixed
                        // value and drops the field; any range such as 0 to 100 keeps it.
                        if (Float.compare(numberMetaField.getMin(), numberMetaField.getMax()) != 0) {
                            questions.add(field);
                        }
                        break;
                    case Measurement:
                        MeasurementUnitMetaField measurementUnitMetaField = (MeasurementUnitMetaField) field;
                        if (Float.compare(measurementUnitMetaField.getMin(), measurementUnitMetaField.getMax()) != 0) {
                            questions.add(field);
                        }
                        break;
                    case DeviceReference:
                        Device[] devices = ((DeviceReferenceMetaField) field).getDevices();
                        // The field is dropped only when its device array is empty; a null array
                        // keeps it.
                        if (devices == null || devices.length > 0) {
                            questions.add(field);
                        }
                        break;
                    case Location:
                        LocationMetaField locationMetaField = (LocationMetaField) field;
                        if (locationMetaField.isLocationEnabled()) {
                            questions.add(locationMetaField);
                        }
                        break;
                    default:
                        break;
                }
            }

            return questions;
        }

        @Override
        public List filterProvisionFields(MetaField[] fields, boolean withResponse) {
            // MetaFieldListHelper calls back into filterFields with the recently-used exclusion
            // off.
            return MetaFieldListHelper.filterMetaFields(this, fields, withResponse);
        }

        private static MetaField[] withField(MetaField[] target, MetaField metaField) {
            // ArrayUtils.add returns a new array with the field appended, so the order is name
            // first, then hotspot.
            MetaField[] source = target == null ? MetaField.EMPTY : target;
            return ArrayUtils.add(source, metaField);
        }

    }

    List<MetaField> filterProvisionFields(MetaField[] fields, boolean withResponse);

}
