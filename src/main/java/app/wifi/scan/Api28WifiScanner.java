/*
 * Scanner the factory picks only for API 28. It keeps the Api23WifiScanner permission rule, where
 * fine or coarse location suffices, but lengthens every timing: 60000 for the scan interval, a
 * 30000 ms refresh delay and a 15000 ms scan timeout, up from 30000, 15000 and 10000.
 */
package app.wifi.scan;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;

import app.util.DimenUtils;

class Api28WifiScanner extends Api23WifiScanner {

    Api28WifiScanner(WifiManager wifiManager, Context context) {
        super(wifiManager, context);
    }

    @Override
    public String[] getRequiredPermissions() {
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    }

    @Override
    public boolean hasPermissions() {
        int locationFine = DimenUtils.checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        return locationFine == PackageManager.PERMISSION_GRANTED
                || DimenUtils.checkPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public int getScanInterval() {
        return 60 * 1000;
    }

    @Override
    int getRefreshDelay() {
        return 30 * 1000;
    }

    @Override
    public int getScanTimeout() {
        return 15 * 1000;
    }

}
