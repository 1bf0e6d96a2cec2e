/*
 * Checks whether the phone has joined the expected network during manual setup and reports it
 * through notifyState. Mode 1 polls every 5 seconds with message 500 and on each Wi-Fi state
 * change, reporting state 21 once the connected SSID contains the hardware SSID or the optional
 * prefix, or once Wi-Fi has no internet. Mode 2 only waits for a server connection and then
 * reports state 42. A report removes pending message 500, which ends the polling.
 */
package app.monitor;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Message;

import cc.zenbefen.provisioning.utils.BaseConnector;
import cc.zenbefen.provisioning.utils.ProvisioningManager;
import cc.zenbefen.provisioning.utils.WifiUtils;

import app.wifi.scan.WifiScanner;

import com.zenbefen.android.model.protocol.ServerResponse;

import network.WifiNetworkFinder;

import org.slf4j.Logger;

import logging.Logger2;

public class ManualStateWorker extends BaseConnector implements BaseConnector.ResponseListener, BaseConnector.ConnectorListener {

    private final Logger logger = Logger2.getLoggerFactory().getLogger("ManualStateWorker");

    /**
     * 1 turns on SSID polling, 2 waits for a server connection; other values make this worker
     * report nothing.
     */
    private final int manualState;
    /**
     * Optional SSID fragment, null when the one-argument constructor is used; then only the
     * hardware SSID and no-internet checks apply.
     */
    private final String prefix;

    public ManualStateWorker(int manualState, String prefix) {
        super();
        this.prefix = prefix;
        this.manualState = manualState;
        logger.debug("recheckManual: prefix={} manualState={}", prefix, manualState);
    }

    public ManualStateWorker(int manualState) {
        this(manualState, null);
    }

    /**
     * Returns true when no connected Wi-Fi network is found, or when one is found whose
     * capabilities lack internet; false without a listener or managers, or when capabilities are
     * null.
     */
    private boolean isWiFiWithoutInternet() {
        logger.debug("recheckManual: isWiFiWithoutInternet");

        ProvisioningManager listener = getListener();
        if (listener == null) {
            return false;
        }

        WifiManager wifiManager = listener.getWifiManager();
        ConnectivityManager connectivityManager = listener.getConnectivityManager();
        if (wifiManager == null || connectivityManager == null) {
            return false;
        }

        Network network = WifiNetworkFinder.findConnectedWifiNetwork(connectivityManager);
        logger.debug("recheckManual: getConnectedWiFiNetwork={}", network);
        if (network == null) {
            return true;
        }

        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
        logger.debug("recheckManual: capabilities={}", networkCapabilities);
        if (networkCapabilities != null && !networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            return true;
        }

        return false;
    }

    private void recheckManualState() {
        ProvisioningManager listener = getListener();
        if (listener == null) {
            return;
        }

        WifiManager wifiManager = listener.getWifiManager();
        ConnectivityManager connectivityManager = listener.getConnectivityManager();
        if (wifiManager == null || connectivityManager == null) {
            return;
        }

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            return;
        }

        NetworkInfo networkInfo = WifiUtils.getActiveNetworkInfo(connectivityManager);
        if (networkInfo == null) {
            return;
        }

        String ssid = wifiInfo.getSSID();
        logger.debug("recheckManual: wifiInfo={} networkInfo={} hardwareSSID={}",
                wifiInfo, networkInfo, listener.getHardwareSsid());
        // Nothing is reported unless Wi-Fi is connected and the SSID is known.
        if (ssid == null || !WifiUtils.isWifiConnected(networkInfo, wifiInfo)) {
            return;
        }

        String hardwareSSID = listener.getHardwareSsid();

        logger.debug("recheckManual: hardwareSSID={} prefix={} isWiFiWithoutInternet={}",
                hardwareSSID != null && ssid.contains(hardwareSSID),
                prefix != null && ssid.contains(prefix),
                isWiFiWithoutInternet());

        // The checks run in order: hardware SSID, then prefix, then no-internet Wi-Fi; the first
        // match reports state 21 and cancels the polling.
        if (hardwareSSID != null && ssid.contains(hardwareSSID)) {
            notifyState(21);
            //stop the timer
            getHandler().removeMessages(500);
        } else if (prefix != null && ssid.contains(prefix)) {
            notifyState(21);
            //stop the timer
            getHandler().removeMessages(500);
        } else if (isWiFiWithoutInternet()) {
            notifyState(21);
            //stop the timer
            getHandler().removeMessages(500);
        }
    }

    @Override
    public void onScanResult(WifiScanner scanner) {

    }

    @Override
    public void onWiFiStateChanged() {
        logger.debug("onWiFiStateChanged");

        recheckManualState();
    }

    @Override
    public void onResponse(ServerResponse response) {

    }

    @Override
    public boolean handleMessage(Message msg) {
        logger.debug("handleMessage: {}", msg);
        if (msg.what == 500) {
            if (manualState == 1) {
                // The next poll is queued before the recheck, so a match during the recheck
                // removes that queued message and polling stops.
                sendDelayed(500, 5000L);
                recheckManualState();
            }
            // Message 500 is consumed in every mode, though it only reschedules in mode 1.
            return true;
        }
        return false;
    }

    @Override
    protected void setListener(ProvisioningManager listener) {
        super.setListener(listener);
        if (manualState == 1) {
            // Starts the 5000 ms polling loop only in mode 1.
            sendDelayed(500, 5000L);
        }
    }

    @Override
    public void onConnectionChanged(boolean connected) {
        logger.debug("onServerConnectionChanged: connected={}", connected);
        // Only mode 2 reacts to a server connection; the removal of message 500 ends any polling
        // still queued.
        if (connected && manualState == 2) {
            notifyState(42);

            //stop the timer
            getHandler().removeMessages(500);
        }
    }

}
