/*
 * Builds the device-wide quirk list. A library quirk is added when DeviceQuirks already reports
 * it, and each local Samsung and Nexus quirk is added when its static device check matches. Every
 * added quirk is a new instance, and the list keeps the order of the checks.
 */
package bralevik;

import java.util.ArrayList;
import java.util.List;

import androidx.camera.camera2.internal.compat.quirk.DeviceQuirks;
import androidx.camera.camera2.internal.compat.quirk.ImageCapturePixelHDRPlusQuirk;
import androidx.camera.camera2.internal.compat.quirk.ExcludedSupportedSizesQuirk;
import androidx.camera.camera2.internal.compat.quirk.CrashWhenTakingPhotoWithAutoFlashAEModeQuirk;
import androidx.camera.camera2.internal.compat.quirk.PreviewPixelHDRnetQuirk;
import androidx.camera.core.impl.Quirk;

public class QuirkListFactory {
    static List<Quirk> createQuirkList() {
        List<Quirk> quirkList = new ArrayList();
        // The DeviceQuirks lookup is used only as a presence test: the list gets a new instance,
        // not the one the lookup returned.
        if (DeviceQuirks.get(ImageCapturePixelHDRPlusQuirk.class) != null) {
            quirkList.add(new ImageCapturePixelHDRPlusQuirk());
        }

        if (SamsungQuirk.isSamsung()) {
            quirkList.add(new SamsungQuirk());
        }

        if (Nexus4Quirk.isNexus4()) {
            quirkList.add(new Nexus4Quirk());
        }

        if (DeviceQuirks.get(ExcludedSupportedSizesQuirk.class) != null) {
            quirkList.add(new ExcludedSupportedSizesQuirk());
        }

        if (DeviceQuirks.get(CrashWhenTakingPhotoWithAutoFlashAEModeQuirk.class) != null) {
            quirkList.add(new CrashWhenTakingPhotoWithAutoFlashAEModeQuirk());
        }

        if (DeviceQuirks.get(PreviewPixelHDRnetQuirk.class) != null) {
            quirkList.add(new PreviewPixelHDRnetQuirk());
        }

        if (SamsungA716Quirk.isSamsungA716()) {
            quirkList.add(new SamsungA716Quirk());
        }

        // If no check matches, the list is empty.
        return quirkList;
    }
}
