package com.zenbefen.android.model.organization;

/**
 * Reply body of the organization locations request.
 */
public class LocationsList {

    private OrgLocation[] locations = OrgLocation.EMPTY_ARRAY;

    public OrgLocation[] getLocations() {
        return locations;
    }
}
