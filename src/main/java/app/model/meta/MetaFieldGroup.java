/*
 * Makes a sign-up field that owns an array of nested fields, copies values into them from another
 * group by matching ids, and carries them through a Parcel after its own SignUpFormField data.
 */
package app.model.meta;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.AppSettings.SignUpMetaField;

/**
 * A meta field made of nested SignUpFormField items. Items default to an empty array, but the
 * constructor stores its argument as given.
 */
public class MetaFieldGroup extends SignUpFormField {

    protected SignUpFormField[] items = new SignUpFormField[0];

    //-----------------------------------------------------------------------

    public MetaFieldGroup(int kind, SignUpFormField[] items) {
        super(kind);
        this.items = items;
    }

    /**
     * Copies each value of the other group's items onto the item here with the same id; items only
     * in the other group are skipped, and items only here keep their current values.
     */
    public void updateFrom(MetaFieldGroup metaFieldGroup) {
        for (SignUpFormField metaField : metaFieldGroup.getItems()) {
            SignUpFormField self = (SignUpFormField) SignUpMetaField.findById(this.items, metaField.getId());
            if (self != null) {
                self.setValue(metaField.getValue());
            }
        }
    }

    public SignUpFormField[] getItems() {
        return items;
    }

    //-----------------------------------------------------------------------
    //
    // Parcelable
    //
    //-----------------------------------------------------------------------

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Items are written as a typed array without class names, and the Parcel constructor reads
        // them with SignUpFormField.CREATOR, so each entry comes back as a plain SignUpFormField.
        dest.writeTypedArray(this.items, flags);
    }

    public static final Parcelable.Creator<MetaFieldGroup> CREATOR = new Parcelable.Creator<MetaFieldGroup>() {
        @Override
        public MetaFieldGroup createFromParcel(Parcel source) {
            return new MetaFieldGroup(source);
        }

        @Override
        public MetaFieldGroup[] newArray(int size) {
            return new MetaFieldGroup[size];
        }
    };

    protected MetaFieldGroup(Parcel in) {
        super(in);
        this.items = in.createTypedArray(SignUpFormField.CREATOR);
    }
}
