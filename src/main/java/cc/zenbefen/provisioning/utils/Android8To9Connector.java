/*
 * Adds a companion-device chooser to the legacy connector. scanPrefix and requestPrefixes open the
 * chooser with a Wi-Fi name filter, and the chosen access point comes back through
 * onActivityResult and goes to the inherited connectTo. This class's own handler codes are checked
 * before the parent's: 201 is a 10-second chooser timeout reported through fireScanFailure, and
 * 202 starts a Wi-Fi scan. destroy removes every companion association after the parent has
 * disconnected.
 */
package cc.zenbefen.provisioning.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.companion.AssociationRequest;
import android.companion.CompanionDeviceManager;
import android.companion.WifiDeviceFilter;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Message;

import java.util.regex.Pattern;

import logging.Logger2;

@TargetApi(Build.VERSION_CODES.O)
class Android8To9Connector extends Android5To7Connector {

    private static final org.slf4j.Logger LOG2 = Logger2.getLoggerFactory().getLogger("ProvisioningService.Android8to9Connector");

    private final CompanionCallback companionCallback = new CompanionCallback();

    private CompanionDeviceManager companionManager;

    Android8To9Connector(Activity activity, WifiManager wifiManager, ConnectivityManager connectivityManager, CompanionDeviceManager companionManager) {
        // The parent keeps the activity's base context for its permission check.
        super(activity.getBaseContext(), wifiManager, connectivityManager, new ConnectorInfo(companionManager));
        this.companionManager = companionManager;
        this.companionCallback.set(activity, handler);
    }

    @Override
    public void destroy() {
        super.destroy();

        if (companionManager != null) {
            for (String device : companionManager.getAssociations()) {
                try {
                    companionManager.disassociate(device);
                } catch (Throwable ignored) {
                }
            }
        }

        companionManager = null;
    }

    @Override
    public void scanPrefix(String prefix) {
        // Without a companion manager, the listener is told at once through fireScanFailure.
        if (companionManager == null) {
            fireScanFailure();
            return;
        }

        // The prefix is used as a regex without escaping; for example, "Board" becomes "Board.*".
        WifiDeviceFilter deviceFilter = new WifiDeviceFilter.Builder()
                .setNamePattern(Pattern.compile(prefix + ".*"))
                .build();

        AssociationRequest pairRequest = new AssociationRequest.Builder()
                .addDeviceFilter(deviceFilter)
                .setSingleDevice(false)
                .build();

        // 201 reports failure after 10 s, and 202 starts a scan 100 ms after the chooser is
        // requested.
        handler.sendEmptyMessageDelayed(201, 10_000);
        companionManager.associate(pairRequest, companionCallback, null);
        handler.sendEmptyMessageDelayed(202, 100);
    }

    @Override
    public void disconnect() {
        super.disconnect();
        // The companion callback is cleared as well as the parent's network state.
        companionCallback.clear();
    }

    @Override
    public void requestPrefixes(String... prefixes) {
        if (companionManager == null) {
            fireScanFailure();
            return;
        }

        boolean first = true;
        StringBuilder builder = new StringBuilder();
        // Matches anywhere in the name; for example, "Board" and "Kit" give ".*(Board|Kit).*", and
        // an empty array matches any name.
        builder.append(".*(");
        for (String prefix : prefixes) {
            if (first) {
                first = false;
            } else {
                builder.append('|');
            }
            builder.append(prefix);
        }
        builder.append(").*");

        WifiDeviceFilter deviceFilter = new WifiDeviceFilter.Builder()
                .setNamePattern(Pattern.compile(builder.toString()))
                .build();

        AssociationRequest pairRequest = new AssociationRequest.Builder()
                .addDeviceFilter(deviceFilter)
                .setSingleDevice(false)
                .build();

        WifiManager wifiManager = this.wifiManager;
        if (wifiManager != null) {
            wifiManager.startScan();
        }

        handler.sendEmptyMessageDelayed(201, 10_000);
        companionManager.associate(pairRequest, companionCallback, null);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 201:
                // The parent's cancelPendingMessages leaves 201 and 202 queued; in this class only
                // unbind removes 201.
                fireScanFailure();
                return true;
            case 202:
                if (wifiManager != null) {
                    wifiManager.startScan();
                }
                return true;
        }
        return super.handleMessage(msg);
    }

    @Override
    public void onActivityResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            ScanResult result = data.getParcelableExtra(CompanionDeviceManager.EXTRA_DEVICE);
            if (result != null) {
                LOG2.debug("SSID: {} BSSID: {}", result.SSID, result.BSSID);
                if (WifiUtils.isValidSsid(result.SSID)) {
                    connectTo(result.SSID, result.BSSID);
                }
            }
        }
    }

    @Override
    public void bind(Context context) {
        super.bind(context);
        LOG2.debug("resume");
    }

    @Override
    public void unbind(Context context) {
        super.unbind(context);
        LOG2.debug("pause");
        handler.removeMessages(201);
    }

    /**
     * A chooser timeout or a missing manager reaches the listener as onDisconnected.
     */
    void fireScanFailure() {
        LOG2.debug("fireScanFailure");
        Logger2.trace(LOG2);
        cancelPendingMessages();
        if (listener != null) {
            listener.onDisconnected();
        }
    }

}
