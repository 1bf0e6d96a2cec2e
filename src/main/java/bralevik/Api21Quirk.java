/*
 * Marks a camera as legacy-level on API 21. isLegacyApi21 checks the camera's reported hardware
 * level and the SDK version, and getLevel reports the legacy level for cameras that pass.
 */
package bralevik;

import android.hardware.camera2.CameraCharacteristics;
import android.os.Build;

import androidx.camera.camera2.internal.compat.CameraCharacteristicsCompat;

import androidx.camera.core.impl.Quirk;

public class Api21Quirk implements Quirk {
    static boolean isLegacyApi21(CameraCharacteristicsCompat characteristics) {
        Integer hardwareLevel = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
        // A camera that reports no hardware level counts as not legacy.
        return null != hardwareLevel && hardwareLevel == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY && Build.VERSION.SDK_INT == 21;
    }

    public int getLevel() {
        return CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY;
    }
}
