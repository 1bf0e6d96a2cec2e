/*
 * Extends the base item with the array of sign-up meta fields that configure it, which subclasses
 * such as AddressItem query by id. The array travels through parcels after the base fields.
 */
package model.orgsettings;

import android.os.Parcel;

import androidx.annotation.NonNull;

import com.zenbefen.android.model.AppSettings;

public class OrgFieldsItem extends OrgInfoItem {

    /**
     * The empty default is replaced by both constructors shown.
     */
    @NonNull
    protected AppSettings.SignUpMetaField[] metaFields = new AppSettings.SignUpMetaField[0];

    public OrgFieldsItem(int type, AppSettings.SignUpMetaField[] metaFields) {
        super(type);
        this.metaFields = metaFields;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedArray(this.metaFields, flags);
    }

    /**
     * createTypedArray reads what writeTypedArray wrote, so both must stay after the superclass
     * fields in the same position.
     */
    protected OrgFieldsItem(@NonNull Parcel in) {
        super(in);
        this.metaFields = in.createTypedArray(AppSettings.SignUpMetaField.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OrgFieldsItem> CREATOR = new Creator<OrgFieldsItem>() {
        @NonNull
        @Override
        public OrgFieldsItem createFromParcel(@NonNull Parcel in) {
            return new OrgFieldsItem(in);
        }

        @NonNull
        @Override
        public OrgFieldsItem[] newArray(int size) {
            return new OrgFieldsItem[size];
        }
    };
}
