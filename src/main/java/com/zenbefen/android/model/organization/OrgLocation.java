/*
 * Describes one location by id, name, float coordinates and an optional OrgAddress, and offers a
 * display string and a case-insensitive search match. It parcels itself field by field. Parcelling
 * keeps only the address's full-address text, so city, state, country and zip are lost on the way
 * through a Parcel.
 */
package com.zenbefen.android.model.organization;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Locale;

/**
 * A named location of an organization, with its coordinates and address.
 */
public class OrgLocation implements Parcelable {

    /**
     * Shared zero-length array, used as the default value for location arrays such as the one in
     * LocationsList.
     */
    public static final OrgLocation[] EMPTY_ARRAY = new OrgLocation[0];

    private int id;
    private String name;
    private float latitude;
    private float longitude;
    private OrgAddress address;

    public OrgLocation() {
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

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setCoordinates(float latitude, float longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public OrgAddress getAddress() {
        return address;
    }

    public void setAddress(OrgAddress address) {
        this.address = address;
    }

    /**
     * The full address, or the coordinates when there is none.
     */
    public String toFormattedString() {
        if (address != null && !TextUtils.isEmpty(address.getFullAddress())) {
            return address.getFullAddress();
        }
        // Locale.ENGLISH keeps the decimal point a dot on any device; for example, no address with
        // coordinates 1.5 and -2.25 gives "1.50000, -2.25000".
        return String.format(Locale.ENGLISH, "%.5f, %.5f", latitude, longitude);
    }

    /**
     * True when the name or the address contains the term, ignoring case.
     */
    public boolean query(String term) {
        // A null or empty term matches every location.
        if (TextUtils.isEmpty(term)) return true;
        // Both sides are lowered with Locale.ROOT so the match does not depend on the device
        // language; for example, the term "Main" matches the full address "12 main st".
        String lower = term.toLowerCase(Locale.ROOT);
        return (name != null && name.toLowerCase(Locale.ROOT).contains(lower))
                || (address != null && address.getFullAddress() != null
                && address.getFullAddress().toLowerCase(Locale.ROOT).contains(lower));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeFloat(latitude);
        dest.writeFloat(longitude);
        // Writes null when there is no address, and the reading constructor then leaves address
        // null.
        dest.writeString(address == null ? null : address.getFullAddress());
    }

    /**
     * Must read in exactly the order writeToParcel writes; a rebuilt address carries only its
     * full-address text.
     */
    protected OrgLocation(Parcel in) {
        id = in.readInt();
        name = in.readString();
        latitude = in.readFloat();
        longitude = in.readFloat();
        String fullAddress = in.readString();
        if (fullAddress != null) {
            address = new OrgAddress();
            address.setFullAddress(fullAddress);
        }
    }

    public static final Creator<OrgLocation> CREATOR = new Creator<OrgLocation>() {
        @Override
        public OrgLocation createFromParcel(Parcel source) {
            return new OrgLocation(source);
        }

        @Override
        public OrgLocation[] newArray(int size) {
            return new OrgLocation[size];
        }
    };
}
