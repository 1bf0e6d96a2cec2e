/*
 * Builds an address from a Mapbox geocoding feature or from a Parcel, and formats it as one
 * comma-joined line. The feature constructor takes the street from the feature itself. It takes
 * the city, state, country and zip from the context entries whose ids start with place, region,
 * country or postcode. The Parcel writer and reader handle the same eight fields in the same
 * order.
 */
package com.zenbefen.android.model.additional;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mapbox.api.geocoding.v5.models.CarmenContext;
import com.mapbox.api.geocoding.v5.models.CarmenFeature;
import com.mapbox.geojson.Point;

/**
 * An address found by geocoding: the place text, its city, state, country and zip, and where it
 * is.
 */
public class Address implements Parcelable {

    private String text;
    private String streetAddress;
    private String city;
    private String state;
    private String country;
    private String zip;
    private float latitude;
    private float longitude;

    public Address() {
    }

    /**
     * Reads a geocoding feature; its context holds the place (city), region, country and postcode.
     */
    public Address(CarmenFeature feature) {
        this.text = feature.placeName();
        // With address "12" and text "Main St" the street is "12 Main St"; with an empty address
        // it is just "Main St".
        this.streetAddress = TextUtils.isEmpty(feature.address()) ? feature.text() : feature.address() + " " + feature.text();
        Point center = feature.center();
        // Without a center, latitude and longitude stay 0.
        if (center != null) {
            this.latitude = (float) center.latitude();
            this.longitude = (float) center.longitude();
        }
        if (feature.context() != null) {
            for (CarmenContext context : feature.context()) {
                // A null id becomes empty, so startsWith cannot fail and the entry matches no
                // field; a later entry with the same prefix overwrites an earlier one.
                String id = context.id() == null ? "" : context.id();
                if (id.startsWith("place")) city = context.text();
                else if (id.startsWith("region")) state = context.text();
                else if (id.startsWith("country")) country = context.text();
                else if (id.startsWith("postcode")) zip = context.text();
            }
        }
    }

    /**
     * Street, city, state and zip joined by commas; withCountry adds the country.
     */
    public String toFormattedString(boolean withCountry) {
        StringBuilder sb = new StringBuilder();
        // A null or empty part is skipped, and the country slot is null unless withCountry is set.
        for (String part : new String[]{streetAddress, city, state, zip, withCountry ? country : null}) {
            if (TextUtils.isEmpty(part)) continue;
            if (sb.length() > 0) sb.append(", ");
            sb.append(part);
        }
        // Example: street "12 Main St", city "Springfield", null state and zip "12345" give "12
        // Main St, Springfield, 12345". When every part is empty the place text is returned, or ""
        // if that is null too.
        return sb.length() == 0 && text != null ? text : sb.toString();
    }

    public String getText() {
        return text;
    }

    public String getStreetAddress() {
        return streetAddress;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }

    public String getZip() {
        return zip;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor, which reads the values back one by
        // one.
        dest.writeString(text);
        dest.writeString(streetAddress);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(country);
        dest.writeString(zip);
        dest.writeFloat(latitude);
        dest.writeFloat(longitude);
    }

    protected Address(Parcel in) {
        text = in.readString();
        streetAddress = in.readString();
        city = in.readString();
        state = in.readString();
        country = in.readString();
        zip = in.readString();
        latitude = in.readFloat();
        longitude = in.readFloat();
    }

    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel source) {
            return new Address(source);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };
}
