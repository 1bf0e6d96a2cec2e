package app;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the Mapbox map renderer (a host: native GL, tiles over the network): the MapView
 * stays a plain empty FrameLayout that accepts the lifecycle calls and remembers who waits for the
 * map, which never becomes ready.
 */
@Implements(MapView.class)
public class ShadowMapView {

    public OnMapReadyCallback waiting;

    @Implementation
    protected void __constructor__(Context context, AttributeSet attrs) {
    }

    @Implementation
    protected void getMapAsync(OnMapReadyCallback callback) {
        waiting = callback;
    }

    @Implementation
    protected void onCreate(Bundle state) {
    }

    @Implementation
    protected void onStart() {
    }

    @Implementation
    protected void onResume() {
    }

    @Implementation
    protected void onPause() {
    }

    @Implementation
    protected void onStop() {
    }

    @Implementation
    protected void onDestroy() {
    }

    @Implementation
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    }

    @Implementation
    protected boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /** The renderer's native network-state listener: nothing to tell. */
    @Implements(className = "com.mapbox.mapboxsdk.net.NativeConnectivityListener")
    public static class Connectivity {
        @Implementation
        protected void __constructor__() {
        }

        @Implementation
        protected void onNetworkStateChanged(boolean connected) {
        }
    }
}
