/*
 * Presents a partner organization's contact name and email as one item of type 4, with both copied
 * from the organization at construction. getValue builds the display text from these two fields,
 * and the parcel keeps them after the superclass state, name first.
 */
package model.orgsettings;

import android.os.Parcel;

import androidx.annotation.NonNull;

import com.zenbefen.android.model.organization.PartnerOrganization;

public class ContactItem extends OrgInfoItem {

    private String contactName;
    private String contactEmail;

    public ContactItem(PartnerOrganization org) {
        super(4);
        this.contactName = org.getContactName();
        this.contactEmail = org.getContactEmail();
    }

    @Override
    public String getValue() {
        // Both present gives the two on separate lines; one present gives that one alone; neither
        // gives null. The value inherited from the superclass is never consulted, so setValue does
        // not change what this returns.
        if (this.contactName != null && this.contactEmail != null) {
            return String.format("%s\n%s", new Object[]{this.contactName, this.contactEmail});
        } else {
            return this.contactName != null ? this.contactName : this.contactEmail;
        }
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.contactName);
        dest.writeString(this.contactEmail);
    }

    protected ContactItem(@NonNull Parcel in) {
        super(in);
        this.contactName = in.readString();
        this.contactEmail = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ContactItem> CREATOR = new Creator<ContactItem>() {
        @NonNull
        @Override
        public ContactItem createFromParcel(@NonNull Parcel in) {
            return new ContactItem(in);
        }

        @NonNull
        @Override
        public ContactItem[] newArray(int size) {
            return new ContactItem[size];
        }
    };
}
