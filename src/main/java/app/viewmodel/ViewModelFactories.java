/*
 * Builds the list of quirk objects that DeviceQuirks reports as present on this device. The list
 * keeps a fixed order: rotation option, surface order, then capture retry. If none apply, the
 * result is an empty list.
 */
package app.viewmodel;

import java.util.ArrayList;
import java.util.List;

import androidx.camera.core.impl.Quirk;
import androidx.camera.core.internal.compat.quirk.CaptureFailedRetryQuirk;
import androidx.camera.core.internal.compat.quirk.DeviceQuirks;
import androidx.camera.core.internal.compat.quirk.ImageCaptureRotationOptionQuirk;
import androidx.camera.core.internal.compat.quirk.SurfaceOrderQuirk;

public class ViewModelFactories {

    static List<Quirk> createFactories() {
        List<Quirk> factories = new ArrayList<>();
        // A non-null lookup only signals that the quirk applies; a new instance is added rather
        // than the looked-up one.
        if (DeviceQuirks.get(ImageCaptureRotationOptionQuirk.class) != null) {
            factories.add(new ImageCaptureRotationOptionQuirk());
        }
        if (DeviceQuirks.get(SurfaceOrderQuirk.class) != null) {
            factories.add(new SurfaceOrderQuirk());
        }
        if (DeviceQuirks.get(CaptureFailedRetryQuirk.class) != null) {
            factories.add(new CaptureFailedRetryQuirk());
        }
        return factories;
    }

}
