/*
 * Hosts a Mapbox MapView inside a server-aware fragment and forwards each fragment lifecycle
 * callback to the map view. A subclass passes its MapView to initMap, which stores it, starts it
 * with the saved state and requests the map asynchronously. onMapReady then loads a street style
 * and does no further setup when the style finishes loading.
 */
package app.dialog2;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;

public class MapFragment extends ServerAwareFragment implements OnMapReadyCallback {

    /**
     * Set only by initMap; every lifecycle override dereferences it, so initMap must run before
     * onStart.
     */
    private MapView mapView;

    /**
     * Passes the saved state to the map view and registers this fragment as its OnMapReadyCallback callback.
     */
    protected void initMap(MapView mapView, Bundle savedInstanceState) {
        this.mapView = mapView;
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
    }

    @Override
    public void onMapReady(MapboxMap mapboxMap) {
        mapboxMap.setStyle("mapbox://styles/mapbox/streets-v11", new Style.OnStyleLoaded() {
            @Override
            public void onStyleLoaded(@NonNull Style style) {
            }
        });
    }

    /* Life cycle */

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Tied to the fragment's view rather than to the fragment itself, so the MapView is torn
        // down whenever the view is.
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map view store its own state in the same Bundle that initMap later passes back
        // to onCreate.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();
    }
}
