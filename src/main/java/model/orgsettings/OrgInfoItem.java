/*
 * One parcelable row of organization info: a type code, a display name, a required flag, a hint
 * and a value. The type code selects the delay returned by getDelay. Subclasses add fields and may
 * override getValue. They chain their parcel writing and reading through this class, so these five
 * fields always come first in the parcel.
 */
package model.orgsettings;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenbefen.android.model.AppSettings;

public class OrgInfoItem implements Parcelable {

    /**
     * Shared starting point for building item arrays; a zero-length array has no elements to
     * change, so sharing it is harmless.
     */
    public static final OrgInfoItem[] EMPTY = new OrgInfoItem[0];

    private String name;
    private boolean required;
    private String hint;
    private int type;
    private String value;

    public OrgInfoItem(int type) {
        this.type = type;
    }

    public OrgInfoItem(int type,
                       String name, boolean required, String hint, String value) {
        this.type = type;
        this.name = name;
        this.required = required;
        this.hint = hint;
        this.value = value;
    }

    /**
     * Name and required flag come from the meta field, and value stays null until setValue is
     * called.
     */
    public OrgInfoItem(int type, @NonNull AppSettings.SignUpMetaField metaField, String hint) {
        this.type = type;
        this.name = metaField.getName();
        this.required = metaField.isRequired();
        this.hint = hint;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Type 0 gives 500, type 5 gives 200 and every other type gives 1000; an AddressItem (type 2),
     * for example, gets 1000.
     */
    public int getDelay() {
        return this.type == 0 ? 500 : this.type == 5 ? 200 : 1000;
    }

    public int getType() {
        return this.type;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (o == null || this.getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        OrgInfoItem other = (OrgInfoItem) o;
        return this.type == other.type;
    }

    public String getValue() {
        return this.value;
    }

    public boolean isRequired() {
        return this.required;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + type;
        return result;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is name, required byte, hint, type, value. The parcel constructor reads in this
     * same order, and subclasses append their own data after it.
     */
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(this.name);
        // The boolean is stored as a byte, and any nonzero byte reads back as true.
        dest.writeByte(this.required ? (byte) 1 : (byte) 0);
        dest.writeString(this.hint);
        dest.writeInt(this.type);
        dest.writeString(this.value);
    }

    protected OrgInfoItem(@NonNull Parcel in) {
        this.name = in.readString();
        this.required = in.readByte() != 0;
        this.hint = in.readString();
        this.type = in.readInt();
        this.value = in.readString();
    }

    public static final Creator<OrgInfoItem> CREATOR = new Creator<OrgInfoItem>() {
        @NonNull
        @Override
        public OrgInfoItem createFromParcel(@NonNull Parcel in) {
            return new OrgInfoItem(in);
        }

        @NonNull
        @Override
        public OrgInfoItem[] newArray(int size) {
            return new OrgInfoItem[size];
        }
    };
}
