/*
 * Returns the fragment's WifiManager: the class-typed lookup on Android N and newer, the
 * application context's name-based lookup before that, and both throw if the fragment is not
 * attached.
 */
package cc.zenbefen.provisioning.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;

import androidx.fragment.app.Fragment;

public final class WifiManagerProvider {

    public static WifiManager getWifiManager(Fragment fragment) {
        WifiManager wifiManager;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            wifiManager = fragment.requireContext().getSystemService(WifiManager.class);
        } else {
            wifiManager = (WifiManager) fragment.requireActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        }
        return wifiManager;
    }
}
