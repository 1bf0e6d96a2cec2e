/*
 * Chooses the scanner subclass for the running Android version, checking the newest level first:
 * SDK 26 fails the Q and P checks, passes M and gets Api23WifiScanner, while SDK 22 gets
 * LegacyWifiScanner.
 */
package app.wifi.scan;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;

public final class WifiScannerFactory {

    public static WifiScanner create(WifiManager wifiManager, Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return new Api29WifiScanner(wifiManager, context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return new Api28WifiScanner(wifiManager, context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return new Api23WifiScanner(wifiManager, context);
        }
        return new LegacyWifiScanner(wifiManager, context);
    }

    public interface ScannerProvider {

        WifiScanner createScanner();

    }

}
