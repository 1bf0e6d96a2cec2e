package bralevik;

import android.os.Build;

import androidx.camera.core.impl.j_2;
import androidx.camera.core.impl.r_2;

import java.util.Arrays;
import java.util.List;

import quirk.DeviceQuirk;

public class SamsungQuirk implements DeviceQuirk {
    private static final List<String> MODELS = Arrays.asList("SM-J710MN", "SM-T580");

    static boolean isSamsung() {
        // Brand and model must both match, compared as uppercased values.
        return "SAMSUNG".equals(Build.BRAND.toUpperCase()) && MODELS.contains(Build.MODEL.toUpperCase());
    }

    public boolean isPreviewSupported(j_2 useCaseConfig) {
        // True only when the config is an r_2 instance.
        return useCaseConfig instanceof r_2;
    }
}
