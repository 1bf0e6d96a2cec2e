/*
 * Extends Organization with a contact name, a contact email and a map of custom fields; it has no
 * parcel code of its own and relies on Organization's, which records its class name.
 */
package com.zenbefen.android.model.organization;

import java.util.HashMap;

/**
 * An organization of a partner type: it has a contact person and custom sign-up fields.
 */
public class PartnerOrganization extends Organization {

    private String contactName;
    private String contactEmail;
    private HashMap<String, String> customFields;

    public PartnerOrganization() {
    }

    public PartnerOrganization(PartnerOrganization other) {
        super(other);
        this.contactName = other.contactName;
        this.contactEmail = other.contactEmail;
        // The copy gets its own map with the same entries, so adding or removing fields leaves the
        // source alone; null stays null.
        this.customFields = other.customFields == null ? null : new HashMap<>(other.customFields);
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public HashMap<String, String> getCustomFields() {
        return customFields;
    }
}
