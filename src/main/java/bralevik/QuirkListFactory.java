package bralevik;

import java.util.ArrayList;
import java.util.List;

import androidx.camera.core.impl.Quirk;

public class QuirkListFactory {
    /**
     * These checks take no camera argument, so the list describes the device; QuirkRegistry builds
     * it once.
     */
    static List<Quirk> createQuirkList() {
        List<Quirk> quirkList = new ArrayList();
        if (HdrPlusCaptureQuirk.isNeeded()) {
            quirkList.add(new HdrPlusCaptureQuirk());
        }

        if (SamsungQuirk.isSamsung()) {
            quirkList.add(new SamsungQuirk());
        }

        if (Nexus4Quirk.isNexus4()) {
            quirkList.add(new Nexus4Quirk());
        }

        if (ExcludedSizesQuirk.isNeeded()) {
            quirkList.add(new ExcludedSizesQuirk());
        }

        if (AutoFlashCaptureQuirk.isNeeded()) {
            quirkList.add(new AutoFlashCaptureQuirk());
        }

        if (PreviewHdrQuirk.isNeeded()) {
            quirkList.add(new PreviewHdrQuirk());
        }

        if (SamsungA716Quirk.isSamsungA716()) {
            quirkList.add(new SamsungA716Quirk());
        }

        // May be empty; the order follows the checks above.
        return quirkList;
    }
}
