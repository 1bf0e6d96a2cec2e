/*
 * Finds a Wi-Fi network through ConnectivityManager, logging every network first. From API 25, the
 * active network is returned if it has Wi-Fi transport and lacks the Wi-Fi P2P capability.
 * Otherwise all networks are scanned and null is returned when none matches.
 */
package network;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.annotation.NonNull;

import logging.Logger2;

public final class WifiNetworkFinder {

    public static Network findConnectedWifiNetwork(@NonNull ConnectivityManager connectivityManager) {
        // Logs each network with its legacy NetworkInfo before any choice is made.
        for (Network network : connectivityManager.getAllNetworks())
            Logger2.debug("getConnectedWifiNetworkInfo: network={} info={}", network, connectivityManager.getNetworkInfo(network));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            Network activeNetwork = connectivityManager.getActiveNetwork();
            if (null != activeNetwork) {
                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                // Wi-Fi transport alone is not enough: networks with the Wi-Fi P2P capability are
                // skipped.
                if (null != capabilities
                        && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                        && !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_WIFI_P2P)) {
                    Logger2.debug("getConnectedWifiNetworkInfo: activeNetwork={}", activeNetwork);
                    return activeNetwork;
                }
            }
        }

        Network wifi = null;
        // On API 23 and up there is no break, so the last match wins: for networks [A wifi, B
        // cell, C wifi] it returns C. Below API 23 the loop stops at A.
        for (Network network : connectivityManager.getAllNetworks()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                if (null != networkCapabilities
                        && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                        && !networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_WIFI_P2P)) {
                    Logger2.debug("getConnectedWifiNetworkInfo: network={}", network);
                    wifi = network;
                }

            } else {
                @SuppressWarnings("deprecation") NetworkInfo networkInfo =
                        connectivityManager.getNetworkInfo(network);
                // Below API 23 only the legacy TYPE_WIFI check is possible, with no P2P exclusion.
                if (null != networkInfo && ConnectivityManager.TYPE_WIFI == networkInfo.getType()) {
                    wifi = network;
                    break;
                }
            }
        }

        Logger2.debug("getConnectedWifiNetworkInfo: wifi={}", wifi);
        return wifi;
    }
}
