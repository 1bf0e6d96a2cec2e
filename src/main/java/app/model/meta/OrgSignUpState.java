/*
 * Holds the organization-related sign-up choices (mode flag, organization type, invite email and
 * token, organization metadata value) and carries them across Android Parcel boundaries.
 * writeToParcel and the Parcel constructor must write and read the same fields in the same order.
 * orgType travels as its enum ordinal, with -1 for null, so reordering OrganizationType constants
 * would change what restored states map to.
 */
package app.model.meta;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.organization.OrganizationType;

public class OrgSignUpState implements Parcelable {
    public boolean isOrgMode;
    public OrganizationType orgType = OrganizationType.CONTRACTOR;
    public String inviteEmail;
    public String inviteToken;
    public String orgMetaValue;

    public OrgSignUpState() {
    }

    /**
     * orgType is left unchanged, so an earlier type choice survives a reset; the CONTRACTOR
     * default applies only to new instances.
     */
    public void reset() {
        inviteEmail = null;
        inviteToken = null;
        orgMetaValue = null;
        isOrgMode = false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.inviteEmail);
        dest.writeString(this.inviteToken);
        dest.writeByte(this.isOrgMode ? (byte) 1 : (byte) 0);
        dest.writeString(this.orgMetaValue);
        dest.writeInt(this.orgType == null ? -1 : this.orgType.ordinal());
    }

    protected OrgSignUpState(Parcel in) {
        this.inviteEmail = in.readString();
        this.inviteToken = in.readString();
        this.isOrgMode = in.readByte() != 0;
        this.orgMetaValue = in.readString();
        int tmpOrgType = in.readInt();
        this.orgType = tmpOrgType == -1 ? null : OrganizationType.values()[tmpOrgType];
    }

    public static final Creator<OrgSignUpState> CREATOR = new Creator<OrgSignUpState>() {
        @Override
        public OrgSignUpState createFromParcel(Parcel source) {
            return new OrgSignUpState(source);
        }

        @Override
        public OrgSignUpState[] newArray(int size) {
            return new OrgSignUpState[size];
        }
    };
}
