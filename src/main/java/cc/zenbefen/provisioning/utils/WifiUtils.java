/*
 * Holds static Wi-Fi helpers: SSID and BSSID checks with quote stripping, network info for the
 * connected Wi-Fi network, a subnet-mask lookup with several fallbacks, and a connection check
 * that depends on the API level.
 */
package cc.zenbefen.provisioning.utils;

import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.RouteInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import app.util.TextFormats;
import network.WifiNetworkFinder;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.Iterator;

public final class WifiUtils {

    /**
     * Removes every double quote, not only the enclosing pair, so "\"Home\"" becomes Home. An
     * invalid SSID yields null.
     */
    public static String stripQuotes(String ssid) {
        if (isValidSsid(ssid)) {
            return ssid.replace("\"", "");
        }
        return null;
    }

    /**
     * Returns null when no connected Wi-Fi network is found.
     */
    public static NetworkInfo getActiveNetworkInfo(ConnectivityManager connectivityManager) {
        Network network = WifiNetworkFinder.findConnectedWifiNetwork(connectivityManager);
        if (network == null) {
            return null;
        }
        return connectivityManager.getNetworkInfo(network);
    }

    /**
     * Tries three sources in order: the DHCP netmask, then the prefix length of the interface that
     * holds the DHCP address, then the first non-zero route prefix of the Wi-Fi link. Returns null
     * if none of them gives a value.
     */
    public static String getNetmask(WifiManager wifiManager, ConnectivityManager connectivityManager) {
        if (wifiManager != null) {
            DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();

            if (dhcpInfo != null) {
                if (dhcpInfo.netmask != 0) {
                    return TextFormats.formatIpAddress(dhcpInfo.netmask);
                }

                try {
                    int ip = dhcpInfo.ipAddress;
                    NetworkInterface networkInterface = NetworkInterface.getByInetAddress(InetAddress
                            .getByAddress(new byte[]{(byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >> 24)}));

                    if (networkInterface != null) {
                        for (InterfaceAddress i : networkInterface.getInterfaceAddresses()) {
                            short prefixLength = i.getNetworkPrefixLength();
                            if (prefixLength != 0) {
                                return TextFormats.getSubnetMask(prefixLength);
                            }
                        }
                    }
                } catch (IOException ce) {
                }
            }
        }

        if (connectivityManager != null) {
            Network network = WifiNetworkFinder.findConnectedWifiNetwork(connectivityManager);
            if (network != null) {
                LinkProperties linkProperties = connectivityManager.getLinkProperties(network);
                if (linkProperties != null) {
                    Iterator<RouteInfo> it =  linkProperties.getRoutes().iterator();
                    while (it.hasNext()) {
                        int prefixLength = it.next().getDestination().getPrefixLength();
                        if (prefixLength != 0) {
                            return TextFormats.getSubnetMask(prefixLength);
                        }
                    }
                }
            }
        }

        return null;
    }

    public static boolean isValidBssid(String bssid) {
        return bssid != null && !"02:00:00:00:00:00".equals(bssid);
    }

    public static boolean isValidSsid(String ssid) {
        // Also rejects the platform's unknown-SSID marker, whether it is quoted or not.
        return ssid != null && !ssid.contains("<unknown ssid>");
    }

    public static boolean isWifiConnected(NetworkInfo networkInfo, WifiInfo wifiInfo) {
        // From Android P on, only the supplicant state counts and networkInfo is never read.
        // Before P, both arguments must be non-null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return wifiInfo.getSupplicantState() == SupplicantState.COMPLETED;
        }

        return wifiInfo.getSupplicantState() == SupplicantState.COMPLETED &&
                (networkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED ||
                        networkInfo.getState() == NetworkInfo.State.UNKNOWN);
    }

}
