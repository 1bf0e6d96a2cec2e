/*
 * Matches Samsung devices whose model starts with SM-A716, ignoring case and using a fixed locale.
 */
package bralevik;

import android.os.Build;

import java.util.Locale;

import androidx.camera.core.impl.Quirk;

public class SamsungA716Quirk implements Quirk {
    static boolean isSamsungA716() {
        return "SAMSUNG".equals(Build.MANUFACTURER.toUpperCase(Locale.US)) && Build.MODEL.toUpperCase(Locale.US).startsWith("SM-A716");
    }
}
