/*
 * Links each meta field kind name to the MetaField subclass that holds its data, so a parser can
 * turn a JSON type string into a class through find and getMetaFieldClass. The id constructors of
 * several subclasses pass their own constant back, which ties the two directions together.
 */
package com.zenbefen.android.model.device;

import com.zenbefen.android.model.device.metafields.ContactMetaField;
import com.zenbefen.android.model.device.metafields.DeviceNameMetaField;
import com.zenbefen.android.model.device.metafields.DeviceOwnerMetaField;
import com.zenbefen.android.model.device.metafields.DeviceReferenceMetaField;
import com.zenbefen.android.model.device.metafields.EmailMetaField;
import com.zenbefen.android.model.device.metafields.HotspotNameMetaField;
import com.zenbefen.android.model.device.metafields.ListMetaField;
import com.zenbefen.android.model.device.metafields.LocationMetaField;
import com.zenbefen.android.model.device.metafields.MeasurementUnitMetaField;
import com.zenbefen.android.model.device.metafields.NumberMetaField;
import com.zenbefen.android.model.device.metafields.TableMetaField;
import com.zenbefen.android.model.device.metafields.TextMetaField;
import com.zenbefen.android.model.device.metafields.TimeZoneMetaField;

/**
 * Meta field kinds; the JSON "type" of a meta field is the constant name.
 */
public enum MetaFieldType {

    Text(TextMetaField.class),
    Email(EmailMetaField.class),
    DeviceName(DeviceNameMetaField.class),
    DeviceOwner(DeviceOwnerMetaField.class),
    HotspotName(HotspotNameMetaField.class),
    Number(NumberMetaField.class),
    Measurement(MeasurementUnitMetaField.class),
    List(ListMetaField.class),
    DeviceReference(DeviceReferenceMetaField.class),
    Location(LocationMetaField.class),
    Contact(ContactMetaField.class),
    Tz(TimeZoneMetaField.class),
    Table(TableMetaField.class),
    /**
     * Reuses TextMetaField, so the class alone doesn't tell a TemplateId field from a Text field;
     * the stored type does.
     */
    TemplateId(TextMetaField.class);

    private final Class<? extends MetaField> metaFieldClass;

    MetaFieldType(Class<? extends MetaField> metaFieldClass) {
        this.metaFieldClass = metaFieldClass;
    }

    public Class<? extends MetaField> getMetaFieldClass() {
        return metaFieldClass;
    }

    /**
     * Unknown or null gives Text.
     */
    public static MetaFieldType find(String type) {
        // Case-sensitive: "number" doesn't match Number and comes back as Text.
        for (MetaFieldType value : values()) {
            if (value.name().equals(type)) return value;
        }
        // Unknown and null names give a text field instead of failing.
        return Text;
    }
}
