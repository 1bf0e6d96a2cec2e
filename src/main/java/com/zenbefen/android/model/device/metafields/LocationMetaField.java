/*
 * Stores an organization location id, coordinates, and five optional place parts, each with an
 * enabled flag. Only the location id feeds getAsText and validate: the text is the name
 * UserProfile returns for that id, and validate checks the id itself, not the text. The enabled
 * flags have getters but no setters here.
 */
package com.zenbefen.android.model.device.metafields;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.MetaFieldType;
import com.zenbefen.android.model.organization.OrgLocation;

/**
 * A place of the device: an organization location plus building, unit, room, floor and zone.
 */
public class LocationMetaField extends MetaField {

    /**
     * 0, the default, means no location; validate counts any value above 0 as chosen.
     */
    private int orgLocationId;
    private float latitude;
    private float longitude;
    private boolean isLocationEnabled;
    private String buildingName;
    private boolean isBuildingNameEnabled;
    private String unit;
    private boolean isUnitEnabled;
    private String room;
    private boolean isRoomEnabled;
    private String floorName;
    private boolean isFloorEnabled;
    private String zone;
    private boolean isZoneEnabled;

    public LocationMetaField() {
    }

    public LocationMetaField(int id) {
        super(id, MetaFieldType.Location);
    }

    /**
     * The name of the chosen organization location, or null.
     */
    @Override
    public String getAsText(boolean withUnits) {
        // Building, unit, room, floor and zone don't enter the text; if getLocation returns null,
        // the text is null.
        OrgLocation location = UserProfile.INSTANCE.getLocation(orgLocationId);
        return location == null ? null : location.getName();
    }

    @Override
    public boolean validate() {
        // Replaces the base text check: a mandatory field with id 0 or below fails, while an id
        // that UserProfile can't resolve still passes, because only the number is tested.
        return !isMandatory() || orgLocationId > 0;
    }

    public int getOrgLocationId() {
        return orgLocationId;
    }

    public void setOrgLocationId(int orgLocationId) {
        this.orgLocationId = orgLocationId;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public boolean isLocationEnabled() {
        return isLocationEnabled;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public boolean isBuildingNameEnabled() {
        return isBuildingNameEnabled;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public boolean isUnitEnabled() {
        return isUnitEnabled;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public boolean isRoomEnabled() {
        return isRoomEnabled;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public boolean isFloorEnabled() {
        return isFloorEnabled;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public boolean isZoneEnabled() {
        return isZoneEnabled;
    }
}
