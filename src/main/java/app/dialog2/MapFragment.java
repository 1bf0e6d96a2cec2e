package app.dialog2;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.b0_2;
import com.mapbox.mapboxsdk.maps.o_2;
import com.mapbox.mapboxsdk.maps.t_2;

/**
 * Subclasses must call initMap during view setup, because every lifecycle override below uses
 * mapView without a null check.
 */
public class MapFragment extends ServerAwareFragment implements t_2 {

    private MapView mapView;

    /**
     * Passes the saved state to the map view and registers this fragment as its t_2 callback.
     */
    protected void initMap(MapView mapView, Bundle savedInstanceState) {
        this.mapView = mapView;
        mapView.A(savedInstanceState);
        mapView.r(this);
    }

    @Override
    public void o(o_2 mapboxMap) {
        // Only the style URI is set; the load callback is empty.
        mapboxMap.j0("mapbox://styles/mapbox/streets-v11", new b0_2.c_2() {
            @Override
            public void b(@NonNull b0_2 style) {
            }
        });
    }

    /* Life cycle */

    @Override
    public void onDestroyView() {
        // Each lifecycle callback runs the superclass first and then forwards to the map view.
        super.onDestroyView();
        mapView.B();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.C();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.D();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.E();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.F(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.G();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.H();
    }
}
