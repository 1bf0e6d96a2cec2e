/*
 * Joins a board's open Wi-Fi access point through the legacy WifiManager configuration API.
 * connectTo reuses a saved configuration or adds one, disables the network in use and enables the
 * board network, keeping both ids so that disconnect can remove the board network and re-enable
 * the earlier one. onWifiConnectionChanged works out the state, and it is called both from a
 * NETWORK_STATE_CHANGED_ACTION receiver registered between bind and unbind and from a repeating
 * 10-second message 301. The fire methods notify the listener, use the connected flag so
 * onConnected and onDisconnected are not repeated, and cancel the pending messages.
 */
package cc.zenbefen.provisioning.utils;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.util.List;

import org.slf4j.Logger;

import network.WifiNetworkFinder;

import logging.Logger2;

class Android5To7Connector implements ListenableConnector, Handler.Callback {

    private static final Logger LOG = Logger2.getLoggerFactory().getLogger("ProvisioningService.Android5To7Connector");

    /**
     * Each network-state broadcast only triggers a re-check; the intent's contents are not read.
     */
    private final BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onWifiConnectionChanged();
        }
    };
    private final ConnectorInfo capabilities;

    /**
     * Protected so subclasses can post their own message codes on the same handler.
     */
    protected final Handler handler;
    /**
     * Used only for the permission check in connectTo; disconnect sets it to null.
     */
    private Context context;

    protected Connector.ConnectorListener listener;
    protected ConnectivityManager connectivityManager;
    protected WifiManager wifiManager;

    /**
     * SSID last passed to connectTo; onWifiConnectionChanged does nothing while it is null.
     */
    private String targetSsid;

    /**
     * WifiManager id of the board's configuration, or -1 when none is held.
     */
    private int hardwareNetworkId = -1;
    // base is network that is connected before connecting to board. will be used to return back connection
    private int baseNetworkId = -1;

    /**
     * Latch for fireConnected and fireDisconnected, so that each transition is reported once.
     */
    private boolean connected = false;

    Android5To7Connector(Context context, WifiManager wifiManager, ConnectivityManager connectivityManager) {
        // A plain connector reports all four capability flags as false.
        this(context, wifiManager, connectivityManager, new ConnectorInfo(false, false, false, false));
    }

    Android5To7Connector(Context context, WifiManager wifiManager, ConnectivityManager connectivityManager, ConnectorInfo capabilities) {
        this.context = context;
        this.capabilities = capabilities;
        this.wifiManager = wifiManager;
        this.connectivityManager = connectivityManager;
        // Handler(Callback) binds to the calling thread's Looper, so construction must happen on a
        // thread that has one.
        this.handler = new Handler(this);
    }

    @Override
    public void destroy() {
        LOG.debug("destroy");
        // disconnect runs while wifiManager is still set, so the board network is removed and the
        // base network re-enabled before the managers are dropped.
        disconnect();

        this.wifiManager = null;
        this.connectivityManager = null;
    }

    @Override
    public void scanPrefix(String prefix) {
    }

    @Override
    public void saveState(Bundle outState) {
        outState.putInt("baseNetworkId", this.baseNetworkId);
    }

    @Override
    public ConnectorInfo getInfo() {
        return capabilities;
    }

    @Override
    public void disconnect() {
        LOG.debug("disconnect: hardwareNetworkId={} wifiManager={}", hardwareNetworkId, wifiManager);

        cancelPendingMessages();

        connected = false;
        // With context cleared, a later connectTo on this instance skips the search of saved
        // networks and always adds a new configuration.
        context = null;

        if (wifiManager != null) {
            if (hardwareNetworkId != -1) {
                // The board network is disabled and then deleted from the saved configurations.
                wifiManager.disableNetwork(hardwareNetworkId);
                wifiManager.removeNetwork(hardwareNetworkId);
                hardwareNetworkId = -1;
            }

            // enableNetwork with disableOthers true moves the device back to the remembered
            // network; baseNetworkId itself is left set.
            if (baseNetworkId > -1) {
                // return back to base network
                wifiManager.enableNetwork(baseNetworkId, true);
            }
        }
    }

    @Override
    public void connectTo(String ssid, String bssid) {
        LOG.debug("connect: ssid={} bssid={} connectivityManager={} wifiManager={}", ssid, bssid, connectivityManager, wifiManager);
        // Stored before the manager check, so that later state checks compare against this name.
        this.targetSsid = ssid;

        if (wifiManager == null || connectivityManager == null) {
            fireConnectionFailure();
            return;
        }

        // Saved configurations keep the SSID inside double quotes; for example, Board_1 is stored
        // as "Board_1" with the quote marks, so both the comparison and the new configuration use
        // this form.
        String ssidQuoted = String.format("\"%s\"", ssid);
        hardwareNetworkId = -1;

        Context context = this.context;
        // Reading saved networks needs ACCESS_FINE_LOCATION; without it, or without a context,
        // hardwareNetworkId stays -1 and a new configuration is added.
        if (context != null && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            List<WifiConfiguration> configuredNetwork = wifiManager.getConfiguredNetworks();
            if (configuredNetwork != null) {
                // The loop does not stop at a match, so the last matching configuration wins; when
                // bssid is valid, both SSID and BSSID must match.
                for (WifiConfiguration config : configuredNetwork) {
                    if (TextUtils.equals(config.SSID, ssidQuoted)) {
                        if (WifiUtils.isValidBssid(bssid)) {
                            if (TextUtils.equals(config.BSSID, bssid)) {
                                // selecting only if both bssid and ssid matched
                                hardwareNetworkId = config.networkId;
                            }
                        } else {
                            hardwareNetworkId = config.networkId;
                        }
                    }
                }
            }
        }

        // The current network is remembered and, unless it is the board, disabled so the system does not switch back
        // while joining the board. An id of -1 is skipped by the re-enable in disconnect.
        WifiInfo initialWifiInfo = wifiManager.getConnectionInfo();
        if (initialWifiInfo != null) {
            LOG.debug("connect: initialSSID={} initialNetworkId={}", initialWifiInfo.getSSID(), initialWifiInfo.getNetworkId());
            // remember initial network id to return back
            baseNetworkId = initialWifiInfo.getNetworkId();
            // disable initial network to connect to target
            if (baseNetworkId != hardwareNetworkId) {
                wifiManager.disableNetwork(baseNetworkId);
            }
        } else {
            baseNetworkId = -1;
        }

        // Any earlier timeout is removed before the new 301 is posted at the end.
        cancelPendingMessages();

        WifiConfiguration netConfig = new WifiConfiguration();
        netConfig.SSID = ssidQuoted;
        if (WifiUtils.isValidBssid(bssid)) {
            netConfig.BSSID = bssid;
        }
        // KeyMgmt.NONE makes this an open network with no password.
        netConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        if (hardwareNetworkId == -1) {
            // addNetwork returns -1 on failure, which goes to fireConnectionFailure; the 301 poll
            // is still posted at the end afterwards.
            hardwareNetworkId = wifiManager.addNetwork(netConfig);
            if (hardwareNetworkId == -1) {
                LOG.debug("connectToHardware: onConnectRequestFailed");
                fireConnectionFailure();
            } else {
                LOG.debug("connectToHardware: onConnecting");
                // enableNetwork with disableOthers true makes the device try the board network.
                wifiManager.enableNetwork(hardwareNetworkId, true);
                if (listener != null) {
                    listener.onConnecting(true);
                }
            }
        } else {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();

            LOG.debug("connectToHardware: wifiInfo={}", wifiInfo);

            // For a board network that is already saved, it is enabled unless the device is
            // already on it.
            if (wifiInfo == null || wifiInfo.getNetworkId() != hardwareNetworkId) {
                wifiManager.enableNetwork(hardwareNetworkId, true);
                if (listener != null) {
                    listener.onConnecting(true);
                }
                LOG.debug("connectToHardware: onConnecting");
            } else {
                // The device is already on the board, so there is no other network to return to
                // and the base id is dropped.
                baseNetworkId = -1;
                LOG.debug("connectToHardware: initialNetworkId -1");
                // The active network info decides between onConnecting and an immediate
                // onConnected.
                NetworkInfo networkInfo = WifiUtils.getActiveNetworkInfo(connectivityManager);

                if (networkInfo == null || !networkInfo.isConnected()) {
                    LOG.debug("connectToHardware: onConnecting");
                    if (listener != null) {
                        listener.onConnecting(true);
                    }
                } else {
                    LOG.debug("connectToHardware: onConnected");
                    if (listener != null) {
                        listener.onConnected();
                    }
                }
            }
        }

        // starting timeout
        handler.sendEmptyMessageDelayed(301, 10_000);
    }

    @Override
    public void setListener(Connector.ConnectorListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isConnected() {
        return true;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 301:
                // The poll re-posts itself before checking; if the check fires a result,
                // cancelPendingMessages removes the fresh 301 and polling stops.
                handler.sendEmptyMessageDelayed(301, 10_000);
                onWifiConnectionChanged();
                return true;
            // 101 reports connected, and 102 and 103 report disconnected, both through the
            // connected latch.
            case 101:
                fireConnected();
                break;
            case 102:
            case 103:
                fireDisconnected();
                break;
        }
        return false;
    }

    @Override
    public void bind(Context context) {
        LOG.debug("resume");
        IntentFilter statusIntent = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        statusIntent.setPriority(1000);
        context.registerReceiver(wifiStateReceiver, statusIntent);
    }

    @Override
    public void requestPrefixes(String... prefixes) {

    }

    @Override
    public void onActivityResult(int resultCode, Intent data) {

    }

    @Override
    public void restoreState(Bundle state) {
        // Defaults to -1 when the bundle holds no saved id, and disconnect treats -1 as no network
        // to restore.
        baseNetworkId = state.getInt("baseNetworkId", -1);
    }

    @Override
    public void unbind(Context context) {
        LOG.debug("pause");
        // bind and unbind must be paired: unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        context.unregisterReceiver(wifiStateReceiver);
    }

    private void onWifiConnectionChanged() {
        LOG.debug("onWiFiConnectionChanged");

        // Nothing is checked after destroy or before the first connectTo.
        if (wifiManager == null || connectivityManager == null || targetSsid == null) {
            return;
        }

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        LOG.debug("onWiFiConnectionChanged: wifiInfo={}", wifiInfo);

        if (wifiInfo == null) {
            return;
        }

        // When the device is on the board's own network id, the supplicant state alone decides;
        // other states, such as ASSOCIATING, leave the result pending.
        if (hardwareNetworkId != -1) {
            if (wifiInfo.getNetworkId() == hardwareNetworkId) {
                LOG.debug("onWiFiConnectionChanged: hardwareNetworkId={}", hardwareNetworkId);
                if (wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {
                    fireConnected();
                } else if (wifiInfo.getSupplicantState() == SupplicantState.DISCONNECTED) {
                    fireDisconnected();
                }
                return;
            }
        }

        String hardwareSsid = wifiInfo.getSSID();
        LOG.debug("onWiFiConnectionChanged: SSID={}", hardwareSsid);

        // When WifiUtils rejects the SSID, a connected Wi-Fi network without the internet
        // capability is taken to be the board.
        if (!WifiUtils.isValidSsid(hardwareSsid)) {
            if (wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {
                Network wiFiNetwork = WifiNetworkFinder.findConnectedWifiNetwork(connectivityManager);
                if (wiFiNetwork != null) {
                    NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(wiFiNetwork);
                    if (capabilities == null) {
                        return;
                    }
                    if (!capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                        fireConnected();
                    }
                }
            }
        } else if (hardwareSsid.contains(targetSsid)) {
            NetworkInfo networkInfo = WifiUtils.getActiveNetworkInfo(connectivityManager);

            // Without active network info, the supplicant state decides, in the same way as for
            // the board id above.
            if (networkInfo == null) {
                if (wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {
                    fireConnected();
                } else if (wifiInfo.getSupplicantState() == SupplicantState.DISCONNECTED) {
                    fireDisconnected();
                }
                return;
            }

            if (WifiUtils.isWifiConnected(networkInfo, wifiInfo)) {
                fireConnected();
                return;
            }

            if (wifiInfo.getSupplicantState() == SupplicantState.DISCONNECTED) {
                fireDisconnected();
            }
        }
    }

    /**
     * Reports onConnected only on the first call after a disconnect or a failure; later checks
     * that still see the board stay silent.
     */
    void fireConnected() {
        LOG.debug("fireConnected");
        cancelPendingMessages();
        if (!connected) {
            connected = true;
            if (listener != null) {
                listener.onConnected();
            }
        }
    }

    /**
     * Unlike the other two, this always notifies, and it clears the latch so that a later success
     * is reported again.
     */
    void fireConnectionFailure() {
        LOG.debug("fireConnectionFailure");
        Logger2.trace(LOG);

        cancelPendingMessages();
        connected = false;
        if (listener != null) {
            listener.onConnectRequestFailed();
        }
    }

    /**
     * Reports onDisconnected only if onConnected was reported since the last reset of the latch.
     */
    void fireDisconnected() {
        LOG.debug("fireDisconnected");
        Logger2.trace(LOG);
        cancelPendingMessages();
        if (connected) {
            connected = false;
            if (listener != null) {
                listener.onDisconnected();
            }
        }
    }

    /**
     * Clears the poll code 301 and codes 101 to 103; other codes, such as those posted by
     * subclasses, stay queued.
     */
    protected void cancelPendingMessages() {
        handler.removeMessages(101);
        handler.removeMessages(103);
        handler.removeMessages(102);
        handler.removeMessages(301);
    }

}
