/*
 * Scanner for API 29 and above. Unlike the API 23 and 28 scanners it requests and accepts only
 * fine location, so coarse location alone makes hasPermissions false and refreshScanResults
 * returns without reading results. Its timings match Api28WifiScanner.
 */
package app.wifi.scan;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;

import app.util.DimenUtils;

@TargetApi(29)
class Api29WifiScanner extends Api23WifiScanner {

    Api29WifiScanner(WifiManager wifiManager, Context context) {
        super(wifiManager, context);
    }

    @Override
    public String[] getRequiredPermissions() {
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
    }

    @Override
    public boolean hasPermissions() {
        int locationFine = DimenUtils.checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        return locationFine == PackageManager.PERMISSION_GRANTED;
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
