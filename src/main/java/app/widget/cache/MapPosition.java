/*
 * Holds a map center coordinate with zoom and bearing as public mutable fields.
 */
package app.widget.cache;

import com.mapbox.mapboxsdk.geometry.LatLng;

public final class MapPosition {

    public LatLng center;
    public float zoom;
    public float bearing;

}
