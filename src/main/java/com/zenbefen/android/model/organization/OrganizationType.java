package com.zenbefen.android.model.organization;

/**
 * Kind of organization. Partner types may have contractors and clients.
 */
public enum OrganizationType {

    PERSONAL("Personal", false),
    CONTRACTOR("Contractor", true);

    public final String label;
    private final boolean partnerSupported;

    OrganizationType(String label, boolean partnerSupported) {
        this.label = label;
        this.partnerSupported = partnerSupported;
    }

    public boolean isPartnerSupported() {
        return partnerSupported;
    }

    /**
     * Matches the constant name or the label, ignoring case. Unknown or null gives PERSONAL.
     */
    public static OrganizationType find(String type) {
        for (OrganizationType value : values()) {
            if (value.name().equalsIgnoreCase(type) || value.label.equalsIgnoreCase(type)) {
                return value;
            }
        }
        return PERSONAL;
    }
}
