/*
 * Holds an organization's address as five optional strings, plus the ids of the five sign-up meta
 * fields that configure them. The has and isRequired checks look each id up in the inherited
 * metaFields array, so a field counts only if the array given to the constructor contains it.
 * getValue turns the strings into one display string. The parcel constructor reads the fields back
 * in the same order writeToParcel writes them, after the superclass state.
 */
package model.orgsettings;

import android.os.Parcel;

import androidx.annotation.NonNull;

import com.zenbefen.android.model.AppSettings.SignUpMetaField;
import com.zenbefen.android.model.organization.OrgAddress;
import com.zenbefen.android.model.organization.Organization;

public class AddressItem extends OrgFieldsItem {

    /**
     * These ids are only matched against metaFields and never against the address strings.
     */
    private final int addressId;
    private final int cityId;
    private final int stateId;
    private final int zipId;
    private final int countryId;

    private String fullAddress;
    private String city;
    private String country;
    private String state;
    private String zip;

    /**
     * The required checks also return false when the field is absent, so to callers of isRequired
     * an absent field looks the same as an optional one.
     */
    public boolean hasStateField() {
        return SignUpMetaField.findById(this.metaFields, this.stateId) != null;
    }

    public boolean isStateFieldRequired() {
        SignUpMetaField field = SignUpMetaField.findById(this.metaFields, this.stateId);
        return field != null && field.isRequired();
    }

    public boolean hasCityField() {
        return SignUpMetaField.findById(this.metaFields, this.cityId) != null;
    }

    public boolean isCityFieldRequired() {
        SignUpMetaField field = SignUpMetaField.findById(this.metaFields, this.cityId);
        return field != null && field.isRequired();
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    /**
     * A non-null full address always wins, even when parts are set. Otherwise the non-null parts
     * are joined with ", " in the order city, state, country, zip. For example, city "Lyon", state
     * null, country "France" and zip "69001" give "Lyon, France, 69001". When all five are null,
     * the result is null.
     */
    public String getValue() {
        if (this.fullAddress == null && (this.city != null || this.country != null || this.state != null || this.zip != null)) {
            StringBuilder builder = new StringBuilder();
            if (city != null) {
                builder.append(this.city);
            }

            if (state != null) {
                // The length check keeps a separator from leading the text when earlier parts were
                // null or empty.
                if (builder.length() > 0) {
                    builder.append(", ");
                }

                builder.append(this.state);
            }

            if (country != null) {
                if (builder.length() > 0) {
                    builder.append(", ");
                }

                builder.append(this.country);
            }

            if (zip != null) {
                if (builder.length() > 0) {
                    builder.append(", ");
                }

                builder.append(this.zip);
            }
            return builder.toString();
        }

        return this.fullAddress;
    }

    public String getCity() {
        return this.city;
    }

    public String getCountry() {
        return this.country;
    }

    public String getFullAddress() {
        return this.fullAddress;
    }

    public String getState() {
        return this.state;
    }

    public String getZip() {
        return this.zip;
    }

    public boolean hasCountryField() {
        return SignUpMetaField.findById(this.metaFields, this.countryId) != null;
    }

    public boolean isCountryFieldRequired() {
        SignUpMetaField field = SignUpMetaField.findById(this.metaFields, this.countryId);
        return field != null && field.isRequired();
    }

    public boolean hasZipField() {
        return SignUpMetaField.findById(this.metaFields, this.zipId) != null;
    }

    public boolean isZipFieldRequired() {
        SignUpMetaField field = SignUpMetaField.findById(this.metaFields, this.zipId);
        return field != null && field.isRequired();
    }

    /**
     * Ids are written as country, state, city, zip, address, which differs from the constructor's
     * parameter order; the parcel constructor must mirror this order exactly.
     */
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.fullAddress);
        dest.writeString(this.city);
        dest.writeString(this.country);
        dest.writeString(this.state);
        dest.writeString(this.zip);
        dest.writeInt(this.countryId);
        dest.writeInt(this.stateId);
        dest.writeInt(this.cityId);
        dest.writeInt(this.zipId);
        dest.writeInt(this.addressId);
    }

    public boolean hasAddressField() {
        return SignUpMetaField.findById(this.metaFields, this.addressId) != null;
    }

    public boolean isAddressFieldRequired() {
        SignUpMetaField field = SignUpMetaField.findById(this.metaFields, this.addressId);
        return field != null && field.isRequired();
    }

    /**
     * Parameters run address, city, country, state, zip, so callers must match that order (the
     * factory passes 2, 6, 3, 5, 4). A null org address leaves all five strings null. The type
     * passed to the superclass is 2.
     */
    public AddressItem(Organization org, SignUpMetaField[] metaFields, int addressId, int cityId, int countryId, int stateId, int zipId) {
        super(2, metaFields);
        OrgAddress address = org.getAddress();
        if (address != null) {
            this.fullAddress = address.getFullAddress();
            this.city = address.getCity();
            this.country = address.getCountry();
            this.state = address.getState();
            this.zip = address.getZip();
        }

        this.addressId = addressId;
        this.cityId = cityId;
        this.countryId = countryId;
        this.stateId = stateId;
        this.zipId = zipId;
    }

    /**
     * Any change to the read order here must be matched in writeToParcel, or values land in the
     * wrong fields.
     */
    private AddressItem(@NonNull Parcel in) {
        super(in);
        this.fullAddress = in.readString();
        this.city = in.readString();
        this.country = in.readString();
        this.state = in.readString();
        this.zip = in.readString();
        this.countryId = in.readInt();
        this.stateId = in.readInt();
        this.cityId = in.readInt();
        this.zipId = in.readInt();
        this.addressId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AddressItem> CREATOR = new Creator<AddressItem>() {
        @NonNull
        @Override
        public AddressItem createFromParcel(@NonNull Parcel in) {
            return new AddressItem(in);
        }

        @NonNull
        @Override
        public AddressItem[] newArray(int size) {
            return new AddressItem[size];
        }
    };
}
