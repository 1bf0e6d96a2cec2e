/*
 * Holds a display snapshot of one MetaField, read once in the constructor. Only text, valid and
 * note can change afterwards; the adapters overwrite them when a field's value or note is updated,
 * and the other fields stay as built.
 */
package app.metafields;

import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.MetaFieldType;
import com.zenbefen.android.model.device.metafields.ContactMetaField;

public final class MetaFieldItem {
    public final int fieldId;
    public final String name;
    public CharSequence text;
    public final String iconName;
    public boolean valid;
    public final MetaFieldType type;
    public final boolean disabled;
    public final boolean mandatory;
    public final boolean multiline;
    public final boolean contactEnabled;
    public String note;

    public MetaFieldItem(MetaField metaField) {
        this.fieldId = metaField.getId();
        this.name = metaField.getName();
        this.iconName = metaField.getIcon();
        this.text = metaField.getAsText(true);
        this.valid = metaField.validate();
        this.type = metaField.getType();
        this.disabled = metaField.isDisabled();
        this.mandatory = metaField.isMandatory();

        if (metaField instanceof ContactMetaField) {
            ContactMetaField contactMetaField = (ContactMetaField) metaField;
            // A contact field gets clickable links when either phone or email is enabled.
            this.contactEnabled = contactMetaField.isPhoneEnabled() || contactMetaField.isEmailEnabled();
        } else {
            this.contactEnabled = false;
        }

        // The types listed here render on one line; any type not listed is treated as multiline.
        switch (metaField.getType()) {
            case DeviceName:
            case DeviceOwner:
            case Measurement:
            case HotspotName:
            case Tz:
            case Email:
            case TemplateId:
            case Text: {
                multiline = false;
                break;
            }
            default: {
                multiline = true;
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MetaFieldItem that = (MetaFieldItem) o;

        // Equality and the hash use only fieldId and text, so two items for the same field with
        // equal text compare equal even when validity, note or flags differ; for example, fieldId
        // 5 with null text hashes to 31*5 = 155.
        if (fieldId != that.fieldId) return false;
        return text != null ? text.equals(that.text) : that.text == null;
    }

    @Override
    public int hashCode() {
        int result = fieldId;
        result = 31 * result + (text != null ? text.hashCode() : 0);
        return result;
    }
}
