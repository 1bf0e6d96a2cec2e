/*
 * Scanner for levels below API 23: it requests no permissions and hasPermissions always returns
 * true, so refreshes depend only on the WifiManager; its timings equal Api23WifiScanner's.
 */
package app.wifi.scan;

import android.content.Context;
import android.net.wifi.WifiManager;

class LegacyWifiScanner extends WifiScanner {

    LegacyWifiScanner(WifiManager wifiManager, Context context) {
        super(wifiManager, context);
    }

    @Override
    public String[] getRequiredPermissions() {
        return new String[0];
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

    @Override
    public boolean hasPermissions() {
        return true;
    }

}
