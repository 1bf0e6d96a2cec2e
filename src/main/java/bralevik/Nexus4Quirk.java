/*
 * Recognises a Nexus 4 below API 23 by matching brand and model without regard to case. getLevel
 * reports the legacy hardware level for it.
 */
package bralevik;

import android.hardware.camera2.CameraCharacteristics;
import android.os.Build;

import java.util.Arrays;
import java.util.List;

import androidx.camera.core.impl.Quirk;

public class Nexus4Quirk implements Quirk {
    private static final List<String> MODELS = Arrays.asList("NEXUS 4");

    static boolean isNexus4() {
        String BRAND = "GOOGLE";
        // Both values are uppercased with the default locale before they are compared.
        return BRAND.equals(Build.BRAND.toUpperCase()) && Build.VERSION.SDK_INT < 23 && MODELS.contains(Build.MODEL.toUpperCase());
    }

    public int getLevel() {
        return CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY;
    }
}
