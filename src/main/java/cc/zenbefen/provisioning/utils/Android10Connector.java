/*
 * Joins a provisioning board's Wi-Fi access point on Android 10 and later in one of two ways. It
 * can ask the connectivity service for a Wi-Fi network whose SSID matches a prefix or an exact
 * name. It can also let the user pick a device from a companion-device chooser, whose result comes
 * back through onActivityResult and is passed on to connectTo. Network requests leave out the
 * internet capability and share one NetworkCallback field, so each new request first unregisters
 * the previous one. Results reach the listener through one Handler, where handleMessage turns
 * codes 101, 102, 103 and 201 into listener calls.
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
import android.net.MacAddress;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PatternMatcher;

import java.util.regex.Pattern;

import app.util.DimenUtils;

import logging.Logger2;

import org.apache.commons.lang3.StringUtils;

@TargetApi(Build.VERSION_CODES.Q)
class Android10Connector implements ListenableConnector {

    private static final org.slf4j.Logger LOG = Logger2.getLoggerFactory().getLogger("ProvisioningService.Android10orLaterConnector");

    /**
     * Built once in the constructor; its second flag is true only when a CompanionDeviceManager
     * was obtained.
     */
    private final ConnectorInfo capabilities;

    /**
     * Given the activity and the handler in the constructor, so chooser results and messages come
     * back through this connector.
     */
    private final CompanionCallback companionCallback = new CompanionCallback();
    private final Handler handler;

    /**
     * May be null; each use copies it to a local first and checks it before calling.
     */
    private Connector.ConnectorListener listener;
    private CompanionDeviceManager companionManager;
    private ConnectivityManager connectivityManager;
    /**
     * Callback of the one outstanding network request, or null when none is registered.
     */
    private ConnectivityManager.NetworkCallback networkCallback;

    private WifiManager wifiManager;

    Android10Connector(Activity activity, WifiManager wifiManager, ConnectivityManager connectivityManager) {
        this.connectivityManager = connectivityManager;
        this.wifiManager = wifiManager;

        // Where DimenUtils reports no companion support the manager stays null, and
        // requestPrefixes then fails at once.
        boolean isWiFiCompanion = DimenUtils.isCompanionDeviceSupported(activity);
        this.companionManager = isWiFiCompanion ? activity.getSystemService(CompanionDeviceManager.class) : null;
        // Handler(Callback) binds to the calling thread's Looper, so the connector must be built
        // on a thread that has one.
        this.handler = new Handler(this::handleMessage);

        this.companionCallback.set(activity, handler);
        this.capabilities = new ConnectorInfo(true, companionManager != null, true, true);
    }

    @Override
    public void destroy() {
        LOG.debug("destroy");
        // disconnect runs first because it needs connectivityManager, which is set to null below.
        disconnect();

        if (companionManager != null) {
            // Every association is removed, and a failure on one is swallowed so the rest are
            // still tried.
            for (String device : companionManager.getAssociations()) {
                try {
                    companionManager.disassociate(device);
                } catch (Throwable ignored) {}
            }
        }

        // With these null, scanPrefix, connectTo and requestPrefixes report failure to the
        // listener instead of acting.
        connectivityManager = null;
        companionManager = null;
        wifiManager = null;
    }

    @Override
    public void scanPrefix(String prefix) {
        LOG.debug("connectByPrefix: prefix={} connectivityManager={}", prefix, connectivityManager);

        if (connectivityManager == null) {
            Connector.ConnectorListener listener = this.listener;
            if (listener != null) {
                listener.onScanRequestFailed();
            }
            return;
        }

        // Only one network request is kept: the previous callback is unregistered before a new one
        // replaces it.
        if (networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }

        // PATTERN_PREFIX accepts any SSID that starts with prefix; for example, prefix "Board"
        // matches "Board_1A".
        WifiNetworkSpecifier specifier = new WifiNetworkSpecifier.Builder()
                .setSsidPattern(new PatternMatcher(prefix, PatternMatcher.PATTERN_PREFIX))
                .build();

        // Removing NET_CAPABILITY_INTERNET lets an access point with no internet access satisfy
        // the request.
        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .setNetworkSpecifier(specifier)
                .build();

        networkCallback = new ConnectorNetworkCallback(handler);
        // If no matching network becomes available within 60000 ms, the system calls onUnavailable
        // on the callback.
        connectivityManager.requestNetwork(request, networkCallback, 60_000);
    }

    @Override
    public ConnectorInfo getInfo() {
        return capabilities;
    }

    @Override
    public void disconnect() {
        LOG.debug("disconnect: networkCallback={} connectivityManager={}", networkCallback, connectivityManager);
        if (networkCallback != null && connectivityManager != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }
    }

    @Override
    public void connectTo(String ssid, String bssid) {
        LOG.debug("connect: ssid={} bssid={} connectivityManager={}", ssid, bssid, connectivityManager);
        if (connectivityManager == null) {
            Connector.ConnectorListener listener = this.listener;
            if (listener != null) {
                listener.onConnectRequestFailed();
            }
            return;
        }

        if (networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }

        WifiNetworkSpecifier.Builder specifier = new WifiNetworkSpecifier.Builder().setSsid(ssid);

        // A BSSID is added only when WifiUtils accepts it; a string that MacAddress still rejects
        // is logged, and the request goes ahead on the SSID alone.
        if (WifiUtils.isValidBssid(bssid)) {
            try {
                MacAddress mac = MacAddress.fromString(bssid);
                specifier.setBssid(mac);
            } catch (IllegalArgumentException e) {
                Logger2.logError("ModernConnector", "bssid", e);
            }
        }

        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .setNetworkSpecifier(specifier.build())
                .build();

        networkCallback = new ConnectorNetworkCallback(handler);
        connectivityManager.requestNetwork(request, networkCallback, 60_000);
    }

    @Override
    public void requestPrefixes(String... prefixes) {
        LOG.debug("connectByPrefix: prefix={} connectivityManager={}", StringUtils.join(prefixes, ','), connectivityManager);
        // Needs both managers; without either, the listener gets onScanRequestFailed and nothing
        // is requested.
        if (companionManager == null || connectivityManager == null) {
            Connector.ConnectorListener listener = this.listener;
            if (listener != null) {
                listener.onScanRequestFailed();
            }
            return;
        }

        boolean first = true;
        StringBuilder builder = new StringBuilder();
        // Prefixes are joined, unescaped, into one alternation; for example, "Board" and "Kit"
        // give ".*(Board|Kit).*". An empty array gives ".*().*", which matches any name.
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

        WifiDeviceFilter filter = new WifiDeviceFilter.Builder()
                .setNamePattern(Pattern.compile(builder.toString()))
                .build();

        AssociationRequest request = new AssociationRequest.Builder()
                .addDeviceFilter(filter)
                .setSingleDevice(false)
                .build();

        WifiManager wifiManager = this.wifiManager;
        if (wifiManager != null) {
            // A fresh scan is started so the chooser can list current access points.
            wifiManager.startScan();
        }

        // Code 201 fires after 10 s and reports onDisconnected; in this class only unbind removes
        // it.
        handler.sendEmptyMessageDelayed(201, 10_000);
        companionManager.associate(request, companionCallback, null);
    }

    @Override
    public void setListener(Connector.ConnectorListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public void saveState(Bundle outState) {
    }

    @Override
    public void restoreState(Bundle state) {
    }

    @Override
    public void onActivityResult(int resultCode, Intent data) {
        // Only a confirmed chooser result carrying a valid SSID leads to connectTo; a cancelled
        // chooser or a missing device is ignored.
        if (resultCode == Activity.RESULT_OK) {
            ScanResult result = data.getParcelableExtra(CompanionDeviceManager.EXTRA_DEVICE);
            if (result != null) {
                Logger2.getLoggerFactory().getLogger("ProvisioningService.Connector").debug("SSID: {} BSSID: {}", result.SSID, result.BSSID);
                if (WifiUtils.isValidSsid(result.SSID)) {
                    connectTo(result.SSID, result.BSSID);
                }
            }
        }
    }

    private boolean handleMessage(Message msg) {
        LOG.debug("message: {}", msg.what);
        // Codes 102, 103 and 201 each report onDisconnected, and 102 also unregisters the network
        // request; any other code returns false.
        switch (msg.what) {
            case 201: {
                Connector.ConnectorListener listener = this.listener;
                if (listener != null) {
                    listener.onDisconnected();
                }
                return true;
            }
            case 101: {
                Connector.ConnectorListener listener = this.listener;
                if (listener != null) {
                    listener.onConnected();
                }
                return true;
            }
            case 103: {
                Connector.ConnectorListener listener = this.listener;
                if (listener != null) {
                    listener.onDisconnected();
                }
                return true;
            }
            case 102: {
                Connector.ConnectorListener listener = this.listener;
                if (listener != null) {
                    listener.onDisconnected();
                }
                disconnect();
                return true;
            }
        }
        return false;
    }

    @Override
    public void bind(Context context) {
        LOG.debug("resume");
    }

    @Override
    public void unbind(Context context) {
        LOG.debug("pause");
        handler.removeMessages(201);
    }
}
