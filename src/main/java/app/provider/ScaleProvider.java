/*
 * Flags two device models for a scale correction and supplies the factor to apply.
 */
package app.provider;

import android.os.Build;

import androidx.camera.core.impl.Quirk;

public class ScaleProvider implements Quirk {

    static boolean needsScaleFix() {
        // The name match ignores case; the first model counts only on Android O or later, the
        // second on any version.
        String deviceName = Build.DEVICE.toUpperCase();
        boolean affectedOn5xelte = false;
        if ("ON5XELTE".equals(deviceName)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                affectedOn5xelte = true;
            }
        }
        boolean affectedA3y17lte = "A3Y17LTE".equals(deviceName);

        return affectedOn5xelte || affectedA3y17lte;
    }

    public float getScale() {
        return 0.75f;
    }
}
