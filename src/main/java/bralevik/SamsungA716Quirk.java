package bralevik;

import android.os.Build;

import java.util.Locale;

import quirk.DeviceQuirk;

public class SamsungA716Quirk implements DeviceQuirk {
    static boolean isSamsungA716() {
        // Checks the manufacturer rather than the brand; any model that starts with the prefix
        // matches.
        return "SAMSUNG".equals(Build.MANUFACTURER.toUpperCase(Locale.US)) && Build.MODEL.toUpperCase(Locale.US).startsWith("SM-A716");
    }
}
