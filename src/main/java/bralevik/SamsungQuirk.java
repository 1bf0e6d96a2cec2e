/*
 * Matches two listed Samsung models by brand and exact model, both uppercased with the default
 * locale. isPreviewSupported accepts a use-case config only when it is a preview config.
 */
package bralevik;

import android.os.Build;

import androidx.camera.core.impl.Config;
import androidx.camera.core.impl.PreviewConfig;

import java.util.Arrays;
import java.util.List;

import androidx.camera.core.impl.Quirk;

public class SamsungQuirk implements Quirk {
    private static final List<String> MODELS = Arrays.asList("SM-J710MN", "SM-T580");

    static boolean isSamsung() {
        return "SAMSUNG".equals(Build.BRAND.toUpperCase()) && MODELS.contains(Build.MODEL.toUpperCase());
    }

    public boolean isPreviewSupported(Config useCaseConfig) {
        // True only when the config is an PreviewConfig instance.
        return useCaseConfig instanceof PreviewConfig;
    }
}
