/*
 * Builds the quirk set for one camera from its characteristics. Each of the three checks that
 * passes adds one new quirk in a fixed order, and the list is wrapped in a Quirks collection.
 */
package bralevik;

import java.util.ArrayList;
import java.util.List;

import androidx.camera.camera2.internal.compat.CameraCharacteristicsCompat;

import androidx.camera.core.impl.Quirk;
import androidx.camera.core.impl.Quirks;

public class QuirkFactory {
    public static Quirks createQuirks(String cameraId, CameraCharacteristicsCompat characteristics) {
        List<Quirk> quirkList = new ArrayList();
        if (FpsRangeQuirk.isLegacyHardware(characteristics)) {
            quirkList.add(new FpsRangeQuirk(characteristics));
        }

        if (Api21Quirk.isLegacyApi21(characteristics)) {
            quirkList.add(new Api21Quirk());
        }

        // This check throws if the camera reports no hardware level.
        if (HardwareLevelQuirk.isSupported(characteristics)) {
            quirkList.add(new HardwareLevelQuirk());
        }

        return new Quirks(quirkList);
    }
}
