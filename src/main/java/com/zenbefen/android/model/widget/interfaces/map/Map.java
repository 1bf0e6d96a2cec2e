/*
 * Model of a map widget bound to one pin. It holds the points to draw and three flags: location
 * tracking, my-location support and satellite mode. Settings and data move between widgets by
 * different calls: copy takes the three flags, and copyValue takes the points array. Only the
 * flags travel through a Parcel, in a fixed order that the parcel constructor must read back the
 * same way.
 */
package com.zenbefen.android.model.widget.interfaces.map;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.Widget;

/**
 * Map with points sent by the hardware.
 */
public class Map extends OnePinWidget {

    /**
     * Starts as an empty array and is replaced only by copyValue, which takes another map's array,
     * so it is never null.
     */
    private Point[] points = new Point[0];
    /**
     * Has no setter; it changes only through copy and the parcel constructor.
     */
    private boolean locationTracking;
    private boolean myLocationSupported;
    private boolean satelliteMode;

    public Map() {
        super(WidgetType.MAP);
    }

    protected Map(Parcel in) {
        // Reads the three flags in the order writeToParcel writes them; points are not read, so a
        // restored map keeps the empty initial array.
        super(in);
        this.locationTracking = in.readByte() != 0;
        this.myLocationSupported = in.readByte() != 0;
        this.satelliteMode = in.readByte() != 0;
    }

    @Override
    public void copy(Widget source) {
        super.copy(source);
        // Flags are taken only from another Map; any other widget type gets just the base-class
        // copy.
        if (source instanceof Map) {
            Map widget = (Map) source;
            this.locationTracking = widget.locationTracking;
            this.myLocationSupported = widget.myLocationSupported;
            this.satelliteMode = widget.satelliteMode;
        }
    }

    @Override
    public void copyValue(Widget source) {
        super.copyValue(source);
        if (source instanceof Map) {
            // Takes the source's array itself rather than a copy, so both maps refer to the same
            // Point objects.
            this.points = ((Map) source).points;
        }
    }

    public Point[] getPoints() {
        return points;
    }

    public boolean isLocationTracking() {
        return locationTracking;
    }

    public boolean isMyLocationSupported() {
        return myLocationSupported;
    }

    public void setMyLocationSupported(boolean myLocationSupported) {
        this.myLocationSupported = myLocationSupported;
    }

    public boolean isSatelliteMode() {
        return satelliteMode;
    }

    public void setSatelliteMode(boolean satelliteMode) {
        this.satelliteMode = satelliteMode;
    }

    @Override
    public boolean equals(Object o) {
        // The cast below is reached only after the base equals accepted o. Points are not
        // compared, so two maps with the same flags but different points are equal.
        if (!super.equals(o)) return false;
        Map that = (Map) o;
        return locationTracking == that.locationTracking
                && myLocationSupported == that.myLocationSupported
                && satelliteMode == that.satelliteMode;
    }

    @Override
    public int hashCode() {
        // Hashes only base-class state; the three flags compared in equals are left out, so maps
        // differing only in flags share a hash.
        return super.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Each flag is one byte, 1 or 0, and the order must match the parcel constructor.
        dest.writeByte(this.locationTracking ? (byte) 1 : (byte) 0);
        dest.writeByte(this.myLocationSupported ? (byte) 1 : (byte) 0);
        dest.writeByte(this.satelliteMode ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<Map> CREATOR = new Parcelable.Creator<Map>() {
        @Override
        public Map createFromParcel(Parcel source) {
            return new Map(source);
        }

        @Override
        public Map[] newArray(int size) {
            return new Map[size];
        }
    };
}
