/*
 * Holds the server's sign-up settings and their meta-field lists, read-only through getters, and
 * parcels the whole object as one Gson JSON string. The nested SignUpMetaField parcels itself
 * field by field instead. It also offers lookups by id or name over an array of fields and a
 * per-id text length limit.
 */
package com.zenbefen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.zenbefen.android.model.organization.OrganizationType;

import java.util.Objects;

/**
 * The app's sign-up settings as the server gives them: which sign-ups are open, which meta fields
 * sign-up collects, and the links and texts of the sign-up screens.
 */
public class AppSettings implements Parcelable {

    private boolean isClientSignUp;
    private boolean isPartnerSignUp;
    private boolean collectOrgMetadata;
    private boolean collectUserMetadata;
    /**
     * Empty arrays by default. Gson builds this class with its implicit no-argument constructor,
     * so these survive when the JSON lacks the key; an explicit null in the JSON still replaces
     * them.
     */
    private SignUpMetaField[] orgMetaFields = new SignUpMetaField[0];
    private SignUpMetaField[] userMetaFields = new SignUpMetaField[0];
    private OrganizationType[] allowedPartnerTypes = new OrganizationType[0];
    private String contactEmail;
    private String copyTextLink;
    private String partnerSignUpText;
    private String partnerSignUpActionLinkText;
    private String privacyLink;
    private String termsLink;

    public boolean isClientSignUp() {
        return isClientSignUp;
    }

    public boolean isPartnerSignUp() {
        return isPartnerSignUp;
    }

    public boolean isCollectOrgMetadata() {
        return collectOrgMetadata;
    }

    public boolean isCollectUserMetadata() {
        return collectUserMetadata;
    }

    public SignUpMetaField[] getOrgMetaFields() {
        return orgMetaFields;
    }

    public SignUpMetaField[] getUserMetaFields() {
        return userMetaFields;
    }

    public OrganizationType[] getAllowedPartnerTypes() {
        return allowedPartnerTypes;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public String getCopyTextLink() {
        return copyTextLink;
    }

    public String getPartnerSignUpText() {
        return partnerSignUpText;
    }

    public String getPartnerSignUpActionLinkText() {
        return partnerSignUpActionLinkText;
    }

    public String getPrivacyLink() {
        return privacyLink;
    }

    public String getTermsLink() {
        return termsLink;
    }

    /**
     * A meta field that sign-up asks for, identified by a numeric id and a name.
     */
    public static class SignUpMetaField implements Parcelable {

        /**
         * Returned by getSymbolsLimit for every id except 11 and 12.
         */
        private static final int DEFAULT_SYMBOLS_LIMIT = 100;

        protected int id;
        protected String name;
        protected boolean isRequired;

        public SignUpMetaField() {
        }

        public SignUpMetaField(SignUpMetaField other) {
            this.id = other.id;
            this.name = other.name;
            this.isRequired = other.isRequired;
        }

        /**
         * Reads in the order writeToParcel writes: an int id, a string name, then a byte for
         * isRequired. Both must change together.
         */
        protected SignUpMetaField(Parcel in) {
            this.id = in.readInt();
            this.name = in.readString();
            this.isRequired = in.readByte() != 0;
        }

        /**
         * Linear scan returning the first field with this id. A null array or no match gives null.
         */
        public static SignUpMetaField findById(SignUpMetaField[] fields, int id) {
            if (fields == null) return null;
            for (SignUpMetaField field : fields) {
                if (field.id == id) return field;
            }
            return null;
        }

        public static SignUpMetaField findByName(SignUpMetaField[] fields, String name) {
            if (fields == null) return null;
            for (SignUpMetaField field : fields) {
                // Objects.equals lets a null name match a field whose name is null.
                if (Objects.equals(field.name, name)) return field;
            }
            return null;
        }

        /**
         * Maximum text length of the field with this id: 12 is the phone number, 11 the e-mail.
         */
        public static int getSymbolsLimit(int id) {
            // For example, id 12 gives 20, id 11 gives 254, and id 7 gives the default 100.
            switch (id) {
                case 12:
                    return 20;
                case 11:
                    return 254;
                default:
                    return DEFAULT_SYMBOLS_LIMIT;
            }
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isRequired() {
            return isRequired;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Uses getClass rather than instanceof, so a subclass instance never equals a plain
            // SignUpMetaField.
            if (o == null || getClass() != o.getClass()) return false;
            SignUpMetaField that = (SignUpMetaField) o;
            return id == that.id && isRequired == that.isRequired && Objects.equals(name, that.name);
        }

        @Override
        public int hashCode() {
            // Hashes the same three fields that equals compares, so equal fields give equal
            // hashes.
            return Objects.hash(id, name, isRequired);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(name);
            dest.writeByte(isRequired ? (byte) 1 : (byte) 0);
        }

        public static final Creator<SignUpMetaField> CREATOR = new Creator<SignUpMetaField>() {
            @Override
            public SignUpMetaField createFromParcel(Parcel source) {
                return new SignUpMetaField(source);
            }

            @Override
            public SignUpMetaField[] newArray(int size) {
                return new SignUpMetaField[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelled as its JSON.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // One JSON string for everything, so the nested meta fields go through Gson, not
        // SignUpMetaField.writeToParcel.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<AppSettings> CREATOR = new Creator<AppSettings>() {
        @Override
        public AppSettings createFromParcel(Parcel source) {
            return new Gson().fromJson(source.readString(), AppSettings.class);
        }

        @Override
        public AppSettings[] newArray(int size) {
            return new AppSettings[size];
        }
    };
}
