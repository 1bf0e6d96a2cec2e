/*
 * Turns the sensor's degree readings into one of four Orientation quarters. The listener is told
 * only when the quarter differs from the last one seen. While the listener is null, the current
 * quarter is still tracked but nobody is told. Readings arrive only between the inherited enable
 * and disable calls.
 */
package app.util;

import android.content.Context;
import android.view.OrientationEventListener;
import android.view.Surface;

/**
 * Follows the device's physical orientation and reports when it turns into another quarter.
 */
public class OrientationConstants extends OrientationEventListener {

    public enum Orientation {
        PORTRAIT(Surface.ROTATION_0),
        LANDSCAPE(Surface.ROTATION_90),
        REVERSED_PORTRAIT(Surface.ROTATION_180),
        REVERSED_LANDSCAPE(Surface.ROTATION_270);

        private final int rotation;

        Orientation(int rotation) {
            this.rotation = rotation;
        }

        /**
         * The matching Surface.ROTATION_* display rotation.
         */
        public int getRotation() {
            return rotation;
        }
    }

    public interface Listener {
        void onOrientationChanged(Orientation orientation);
    }

    private Listener listener;
    /**
     * null until the first known reading, so that reading always reports.
     */
    private Orientation current;

    public OrientationConstants(Context context, int rate) {
        super(context, rate);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onOrientationChanged(int degrees) {
        // An unknown reading, as when the device lies flat, is ignored and keeps the last quarter.
        if (degrees == ORIENTATION_UNKNOWN) {
            return;
        }
        // Turning the device clockwise by 90 degrees turns the display the other way.
        Orientation orientation;
        // Each sector is 90 degrees wide, centred on 0, 90, 180 and 270. For example, 44 and 315
        // give PORTRAIT, 100 gives REVERSED_LANDSCAPE and 300 gives LANDSCAPE.
        if (degrees >= 315 || degrees < 45) {
            orientation = Orientation.PORTRAIT;
        } else if (degrees < 135) {
            orientation = Orientation.REVERSED_LANDSCAPE;
        } else if (degrees < 225) {
            orientation = Orientation.REVERSED_PORTRAIT;
        } else {
            orientation = Orientation.LANDSCAPE;
        }
        // Repeated readings within the same quarter do not call the listener again.
        if (orientation != current) {
            current = orientation;
            if (listener != null) {
                listener.onOrientationChanged(orientation);
            }
        }
    }
}
