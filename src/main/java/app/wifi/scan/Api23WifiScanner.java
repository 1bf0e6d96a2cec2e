/*
 * Scanner that WifiScannerFactory picks for API 23 to 27, and the parent of the API 28 and 29
 * scanners, which replace every override here. It requests both location permissions and counts
 * either one as enough; it returns 30000 for the scan interval, a 15000 ms refresh delay and a
 * 10000 ms scan timeout.
 */
package app.wifi.scan;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;

import app.util.DimenUtils;

@TargetApi(23)
class Api23WifiScanner extends WifiScanner {

    Api23WifiScanner(WifiManager wifiManager, Context context) {
        super(wifiManager, context);
    }

    @Override
    public String[] getRequiredPermissions() {
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    }

    @Override
    public boolean hasPermissions() {
        // Coarse location is checked only when fine location is not granted.
        int locationFine = DimenUtils.checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        return locationFine == PackageManager.PERMISSION_GRANTED
                || DimenUtils.checkPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public int getScanInterval() {
        return 30 * 1000;
    }

    @Override
    int getRefreshDelay() {
        return 15 * 1000;
    }

    @Override
    public int getScanTimeout() {
        return 10 * 1000;
    }


}
