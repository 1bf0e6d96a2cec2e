/*
 * Reads the Wi-Fi hotspot state by calling WifiManager's getWifiApState method, which is looked up
 * by name at runtime. The returned integer is mapped onto a private enum by position, and the
 * class reports whether that state is enabled. A null manager, any reflection error or an
 * out-of-range number all count as failed.
 */
package cc.zenbefen.provisioning.utils;

import android.net.wifi.WifiManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class WifiApStateHelper {

    private WifiManager wifiManager;

    public WifiApStateHelper(WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }

    private WifiApState getWifiApState() {
        if (wifiManager == null) {
            return WifiApState.WIFI_AP_STATE_FAILED;
        }
        try {
            Method method = wifiManager.getClass().getMethod("getWifiApState");

            if (method == null) {
                return WifiApState.WIFI_AP_STATE_FAILED;
            }

            Integer tmp = (Integer) method.invoke(wifiManager);

            // states above 10 are offset by 10
            if (tmp > 10) {
                tmp = tmp - 10;
            }

            // The number is used as an index into the enum. For example, 13 becomes 3 and maps to
            // ENABLED, while 15 becomes 5, falls past the last constant and comes back as FAILED.
            return WifiApState.class.getEnumConstants()[tmp];
        } catch (NoSuchMethodException nsme) {
            return WifiApState.WIFI_AP_STATE_FAILED;
        } catch (SecurityException e) {
            return WifiApState.WIFI_AP_STATE_FAILED;
        } catch (IllegalAccessException e) {
            return WifiApState.WIFI_AP_STATE_FAILED;
        } catch (ArrayIndexOutOfBoundsException isoe) {
            return WifiApState.WIFI_AP_STATE_FAILED;
        } catch (IllegalArgumentException e) {
            return WifiApState.WIFI_AP_STATE_FAILED;
        } catch (InvocationTargetException e) {
            return WifiApState.WIFI_AP_STATE_FAILED;
        }
    }

    /**
     * After reset, isWifiApEnabled always returns false.
     */
    public void reset() {
        wifiManager = null;
    }

    public boolean isWifiApEnabled() {
        return getWifiApState() == WifiApState.WIFI_AP_STATE_ENABLED;
    }

    /**
     * The declaration order is the state numbering that getWifiApState indexes into, so the
     * constants must not be reordered.
     */
    private enum WifiApState {
        WIFI_AP_STATE_DISABLING,
        WIFI_AP_STATE_DISABLED,
        WIFI_AP_STATE_ENABLING,
        WIFI_AP_STATE_ENABLED,
        WIFI_AP_STATE_FAILED
    }
}
