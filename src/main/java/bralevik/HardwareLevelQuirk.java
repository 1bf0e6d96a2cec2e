/*
 * Flags a camera when the device name is in a fixed set and the camera reports FULL, or from API
 * 24 LEVEL_3, hardware. The static block builds both sets once.
 */
package bralevik;

import android.hardware.camera2.CameraCharacteristics;
import android.os.Build;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import androidx.camera.camera2.internal.compat.CameraCharacteristicsCompat;

import androidx.camera.core.impl.Quirk;

public final class HardwareLevelQuirk implements Quirk {
    private static final Set<String> DEVICES;
    private static final Set<Integer> LEVELS;

    static {
        String[] devicesArray = new String[]{"heroqltevzw", "heroqltetmo"};
        DEVICES = new HashSet<>(Arrays.asList(devicesArray));
        LEVELS = new HashSet<>();
        LEVELS.add(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        // On builds before API 24 only FULL is in the set, so only FULL can match.
        if (Build.VERSION.SDK_INT >= 24) {
            LEVELS.add(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_3);
        }

    }

    static boolean isSupported(CameraCharacteristicsCompat cameraCharacteristics) {
        // A missing hardware level makes checkNotNull throw instead of returning false. The device
        // name is lowercased with a fixed locale before the lookup.
        int hardwareLevelValue = androidx.core.util.Preconditions.checkNotNull(cameraCharacteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL)).intValue();
        return DEVICES.contains(Build.DEVICE.toLowerCase(Locale.US)) && LEVELS.contains(hardwareLevelValue);
    }
}
