package app.model.meta;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.AppSettings.SignUpMetaField;

/**
 * A meta field made of nested MetaField2 items. Items default to an empty array, but the
 * constructor stores its argument as given.
 */
public class MetaFieldGroup extends MetaField2 {

    protected MetaField2[] items = new MetaField2[0];

    //-----------------------------------------------------------------------

    public MetaFieldGroup(int kind, MetaField2[] items) {
        super(kind);
        this.items = items;
    }

    /**
     * Copies values by matching id. Items missing from either side are skipped, and nothing is
     * added or removed.
     */
    public void updateFrom(MetaFieldGroup metaFieldGroup) {
        for (MetaField2 metaField : metaFieldGroup.getItems()) {
            MetaField2 self = (MetaField2) SignUpMetaField.findById(this.items, metaField.getId());
            if (self != null) {
                self.setValue(metaField.getValue());
            }
        }
    }

    public MetaField2[] getItems() {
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
        // Items follow the parent's fields in the parcel. The Parcel constructor reads them back
        // in the same order.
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
        this.items = in.createTypedArray(MetaField2.CREATOR);
    }
}
