/*
 * Collects the quirks that apply to the running device, adding each candidate only when its check
 * passes; ServiceLocator wraps the resulting list once.
 */
package app.provider;

import java.util.ArrayList;
import java.util.List;

import androidx.camera.core.impl.Quirk;
import androidx.camera.view.internal.compat.quirk.DeviceQuirks;
import androidx.camera.view.internal.compat.quirk.SurfaceViewNotCroppedByParentQuirk;
import androidx.camera.view.internal.compat.quirk.SurfaceViewStretchedQuirk;

public class ProviderList {
    static List<Quirk> createProviders() {
        List<Quirk> providers = new ArrayList<>();
        if (ScaleProvider.needsScaleFix()) {
            providers.add(new ScaleProvider());
        }
        // A non-null result from DeviceQuirks means CameraX already lists this quirk for the
        // device.
        if (DeviceQuirks.get(SurfaceViewStretchedQuirk.class) != null) {
            providers.add(new SurfaceViewStretchedQuirk());
        }
        if (DeviceQuirks.get(SurfaceViewNotCroppedByParentQuirk.class) != null) {
            providers.add(new SurfaceViewNotCroppedByParentQuirk());
        }
        return providers;
    }

}
