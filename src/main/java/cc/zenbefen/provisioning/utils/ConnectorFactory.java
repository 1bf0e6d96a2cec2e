/*
 * Picks a Connector implementation from the running API level, checking the newest level first.
 * Android 10 and later get Android10Connector. Android 8 and 9 get Android8To9Connector, with the
 * system CompanionDeviceManager passed in, but only when companion devices are supported. Every
 * other case, including Android 8 or 9 without companion support, falls back to
 * Android5To7Connector built on the activity's base context.
 */
package cc.zenbefen.provisioning.utils;

import android.companion.CompanionDeviceManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;

import app.ui.AbstractActivity;
import app.util.DimenUtils;

public final class ConnectorFactory {

    public static Connector create(final AbstractActivity activity, final WifiManager wifiManager, final ConnectivityManager connectivityManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return new Android10Connector(activity, wifiManager, connectivityManager);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && DimenUtils.isCompanionDeviceSupported(activity)) {
            final CompanionDeviceManager companionDeviceManager = (CompanionDeviceManager) activity.getSystemService(Context.COMPANION_DEVICE_SERVICE);
            return new Android8To9Connector(activity, wifiManager, connectivityManager, companionDeviceManager);
        } else {
            return new Android5To7Connector(activity.getBaseContext(), wifiManager, connectivityManager);
        }
    }

}
