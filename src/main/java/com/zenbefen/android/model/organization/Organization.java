/*
 * Models an organization with identity, contact details, counts, feature flags, roles, a plan and
 * a type. It is parcelled as JSON together with its runtime class name, so a PartnerOrganization
 * comes back as one. The copy constructor gives the copy its own address but shares the roles
 * array, location term and plan with the source. findRole and canSwitchToUpperLevel answer from
 * the stored fields alone.
 */
package com.zenbefen.android.model.organization;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.zenbefen.android.model.Account;
import com.zenbefen.android.model.billing.Plan;
import com.zenbefen.android.model.permissions.Role;

/**
 * The organization the user works in. "type" selects PartnerOrganization for partner types
 * (app.gson.ModelGson). Parcelled as its JSON.
 */
public class Organization implements Parcelable {

    private int id;
    private int parentId;
    private String name;
    private String description;
    private String tz;
    private String phoneNumber;
    private String logoUrl;
    private OrgAddress address;
    /**
     * Defaults to PERSONAL when nothing sets it.
     */
    private OrganizationType type = OrganizationType.PERSONAL;
    private int deviceCount;
    private int childrenCount;
    private LocationTerm locationTerm;
    /**
     * Starts as an empty array, so findRole returns null when no roles were set.
     */
    private Role[] roles = new Role[0];
    private boolean automationActionsEnabled;
    private boolean automationConditionsEnabled;
    private boolean hasProductWithContentEvent;
    private Plan plan;

    public Organization() {
    }

    public Organization(Organization other) {
        this.id = other.id;
        this.parentId = other.parentId;
        this.name = other.name;
        this.description = other.description;
        this.tz = other.tz;
        this.phoneNumber = other.phoneNumber;
        this.logoUrl = other.logoUrl;
        // A null address stays null; otherwise the copy gets a new OrgAddress, so editing it does
        // not change the source's address.
        if (other.address != null) {
            this.address = new OrgAddress();
            this.address.copy(other.address);
        }
        this.type = other.type;
        this.deviceCount = other.deviceCount;
        this.childrenCount = other.childrenCount;
        this.locationTerm = other.locationTerm;
        // The array itself is shared, so changing an element here also changes it in the source.
        this.roles = other.roles;
        this.automationActionsEnabled = other.automationActionsEnabled;
        this.automationConditionsEnabled = other.automationConditionsEnabled;
        this.hasProductWithContentEvent = other.hasProductWithContentEvent;
        this.plan = other.plan;
    }

    public boolean areAutomationActionsEnabled() {
        return automationActionsEnabled;
    }

    public boolean areAutomationConditionsEnabled() {
        return automationConditionsEnabled;
    }

    /**
     * An organization with a parent lets a signed-in account switch up to it.
     */
    public boolean canSwitchToUpperLevel(Account account) {
        // Only the presence of an account is checked, not its contents; for example, parentId 0
        // gives false, and parentId 7 with any non-null account gives true.
        return account != null && parentId > 0;
    }

    public Role findRole(int roleId) {
        // A linear scan that returns the first role whose id matches, or null when none does.
        for (Role role : roles) {
            if (role.getId() == roleId) return role;
        }
        return null;
    }

    public boolean hasProductWithContentEvent() {
        return hasProductWithContentEvent;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTz() {
        return tz;
    }

    public void setTz(String tz) {
        this.tz = tz;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public OrgAddress getAddress() {
        return address;
    }

    public void setAddress(OrgAddress address) {
        this.address = address;
    }

    public OrganizationType getType() {
        return type;
    }

    public int getDeviceCount() {
        return deviceCount;
    }

    public void setDeviceCount(int deviceCount) {
        this.deviceCount = deviceCount;
    }

    public int getChildrenCount() {
        return childrenCount;
    }

    public Plan getPlan() {
        return plan;
    }

    public void setPlan(Plan plan) {
        this.plan = plan;
    }

    public LocationTerm getLocationTerm() {
        return locationTerm;
    }

    /**
     * The word the organization uses for its locations.
     */
    public static class LocationTerm {
        public String term;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The class name goes first so the reader can pick the subclass before parsing; Gson's
        // toJson(Object) uses the runtime class, so a PartnerOrganization's own fields are
        // included.
        dest.writeString(getClass().getName());
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<Organization> CREATOR = new Creator<Organization>() {
        @Override
        public Organization createFromParcel(Parcel source) {
            // Any name other than PartnerOrganization's, including the name of another subclass,
            // rebuilds a plain Organization; the two reads must stay in the same order as the two
            // writes.
            Class<? extends Organization> cls = PartnerOrganization.class.getName().equals(source.readString())
                    ? PartnerOrganization.class : Organization.class;
            return new Gson().fromJson(source.readString(), cls);
        }

        @Override
        public Organization[] newArray(int size) {
            return new Organization[size];
        }
    };
}
