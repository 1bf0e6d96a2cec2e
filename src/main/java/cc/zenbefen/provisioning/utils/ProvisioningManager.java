/*
 * Runs a numbered state machine that finds and joins a hardware Wi-Fi network through a Connector,
 * then hands control to one worker object per state. Connector callbacks and public calls all go
 * through setState. setState clears manual mode, applies the side effects of the new state,
 * installs the worker built by createStateHandler, notifies the ProvisioningListener while active,
 * and can chain into a follow-on state. resume and pause bind and unbind the connector and the
 * Wi-Fi broadcast receiver and rebuild or drop the worker without changing the state. saveState
 * and restoreState carry the fields across a Bundle, and a nonzero manualState swaps in a
 * ManualStateWorker in place of the state's own worker.
 */
package cc.zenbefen.provisioning.utils;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;

import app.monitor.BoardSearchState;
import app.monitor.DeviceWaitState;
import app.monitor.FallbackBoardSearchState;
import app.monitor.FirmwareFetchState;
import app.monitor.LoginStateWorker;
import app.monitor.ManualStateWorker;
import app.monitor.ServerConfigState;
import app.monitor.TimeoutState;
import app.monitor.WifiScanState;
import app.monitor.WifiSsidMonitorState;
import app.ui.AbstractActivity;
import app.util.DimenUtils;
import app.wifi.scan.WifiScanner;
import app.wifi.scan.WifiScannerFactory;

import cc.zenbefen.provisioning.utils.model.BoardInfo;
import cc.zenbefen.provisioning.utils.model.IPConfig;
import cc.zenbefen.provisioning.utils.model.ServerConfig;

import com.zenbefen.android.model.protocol.ServerResponse;

import java.util.Locale;

import org.slf4j.Logger;

import logging.Logger2;
import org.apache.commons.lang3.StringUtils;

public final class ProvisioningManager {

    private static final Logger log = Logger2.getLoggerFactory().getLogger("ProvisioningService");
    private final Connector connector;
    private WifiManager wifiManager;
    private String baseSsid;
    private String networkSsid;

    private WifiScanner stateWatcher;

    private BoardInfoProcessor settings;
    private ServerActionHandler credentials;

    private ServerConfig serverConfig;
    private IPConfig ipConfig;

    /**
     * stop resets this to 0, and setError passes through -1. Connector callbacks compare against
     * these values to pick the next state.
     */
    private int state = 0;
    /**
     * When nonzero, resume starts a ManualStateWorker in place of the state's worker. Every real
     * state change clears it through clearManualState.
     */
    private int manualState = 0;
    private String manualStatePrefix;

    /**
     * Decides where state 32 chains to: 42 when true, 41 otherwise.
     */
    private boolean resetOnDisconnect;

    private AssetManager assets;

    /**
     * Read once from user preferences at construction. getDeviceIp returns it no matter what DHCP
     * reports.
     */
    private final String deviceIp;

    private ConnectivityManager connectivityManager;

    private String hardwareSsid;
    private String hardwareBssid;

    /**
     * -1 means no saved network to remove. Entering state 41 removes this network and sets the
     * field back to -1.
     */
    private int hardwareNetworkId = -1;
    /**
     * The value 80 makes getDeviceAddress return the bare IP. Each connect method restores it to
     * 80.
     */
    private int hardwarePort = 80;

    private boolean hardwareConnected = false;

    /**
     * Worker for the current state; at most one exists at a time. startStateHandler resets the
     * previous worker before replacing it.
     */
    private BaseConnector stateHandler;

    /**
     * Stored only for the getters; -1 and 0 are the values before setRetryPolicy is called.
     */
    private int retryLimit = -1;
    private long timestamp = 0;

    private boolean forceConnect = false;

    /**
     * True between resume and pause. Listener callbacks in setState and setError are suppressed
     * while it is false.
     */
    private boolean active = false;

    private ProvisioningListener listener;

    /**
     * Turns connector events into state changes. It is registered only when the connector is a
     * ListenableConnector.
     */
    private final Connector.ConnectorListener connectionListener = new Connector.ConnectorListener() {
        @Override
        public void onDisconnected() {
            log.debug("onDisconnected");
            setHardwareConnected(false);
            // A drop during state 31 moves to 32, which disconnects and then chains to 41 or 42.
            if (state == 31) {
                setState(32);
            }
        }

        @Override
        public void onConnected() {
            log.debug("onConnected");
            setHardwareConnected(true);

            // For example, from state 11, setState(13) chains 13 to 21 to 22, so the listener sees
            // 13, 21 and 22 in order and BoardSearchState ends up installed.
            if (state == 11 || state == 12 || state == 0 || state == -1) {
                setState(13);
            } else if (state == 52 || state == 53) {
                setState(22);
            } else if (state == 25) {
                setState(23);
            }
        }

        @Override
        public void onScanRequestFailed() {
            log.debug("onScanRequestFailed");
            setHardwareConnected(false);
            // Unlike a connect failure, a scan failure raises an error in every state.
            setError(14);
        }

        @Override
        public void onConnectRequestFailed() {
            log.debug("onConnectRequestFailed");
            setHardwareConnected(false);
            // Outside states 11 and 12, a connect failure only clears the connected flag.
            if (state == 11 || state == 12) {
                setError(11);
            }
        }

        @Override
        public void onConnecting(boolean force) {
            log.debug("onConnecting");
            // Only the idle state 0 moves to 11; the force argument is not read.
            if (state == 0) {
                setState(11);
            }
        }
    };

    /**
     * Network-state broadcasts go straight to the worker. Any other action, meaning the
     * scan-result actions the scanner added in resume, reaches the scanner first so the worker
     * reads fresh results.
     */
    private final BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                if (stateHandler instanceof BaseConnector.ConnectorListener) {
                    ((BaseConnector.ConnectorListener) stateHandler).onWiFiStateChanged();
                }
            } else {
                if (stateWatcher != null) {
                    stateWatcher.onBroadcast(intent);
                }
                if (stateHandler instanceof BaseConnector.ConnectorListener && stateWatcher != null) {
                    ((BaseConnector.ConnectorListener) stateHandler).onScanResult(stateWatcher);
                }
            }
        }
    };

    public interface ProvisioningListener {

        void onStateChanged(int newState);

        void onError(int error);
    }

    /**
     * Does nothing when connection info is null. baseSsid stores the SSID as returned, without
     * stripQuotes. networkSsid copies it only when it is valid and the frequency is not judged 5
     * GHz, and is null otherwise.
     */
    private void refreshBaseSsid() {
        if (wifiManager == null) {
            return;
        }

        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        log.debug("refreshBaseSSID: connectionInfo={}", connectionInfo);
        if (connectionInfo != null) {
            baseSsid = connectionInfo.getSSID();
            if (WifiUtils.isValidSsid(baseSsid)) {
                if (DimenUtils.is5GHz(connectionInfo.getFrequency())) {
                    networkSsid = null;
                } else {
                    networkSsid = baseSsid;
                }
            } else {
                networkSsid = null;
            }
        }
        log.debug("refreshBaseSSID: baseSSID={} networkSSID={} connectionInfo={}", baseSsid, networkSsid, connectionInfo);
    }

    /**
     * Fills the hardware identity from the current connection only when SSID or BSSID is still
     * empty. An invalid SSID leaves both fields unchanged, and an invalid BSSID leaves the old
     * BSSID in place.
     */
    private void refreshHardwareSsid() {
        if (wifiManager == null) {
            return;
        }

        if (TextUtils.isEmpty(hardwareSsid) || TextUtils.isEmpty(hardwareBssid)) {
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            String ssid = WifiUtils.stripQuotes(connectionInfo.getSSID());
            if (ssid != null) {
                hardwareSsid = ssid;
                if (WifiUtils.isValidBssid(connectionInfo.getBSSID())) {
                    hardwareBssid = connectionInfo.getBSSID();
                }
                log.debug("refreshHardwareSSID: hardwareSSID={} hardwareBSSID={}", ssid, hardwareBssid);
            }
        }
    }

    /**
     * The new worker gets this manager as its listener only after the old one has been reset.
     */
    private void startStateHandler(BaseConnector stateHandler) {
        stopStateHandler();
        this.stateHandler = stateHandler;
        this.stateHandler.setListener(this);
    }

    private void stopStateHandler() {
        if (stateHandler != null) {
            stateHandler.reset();
            stateHandler = null;
        }
    }

    /**
     * Drops the current worker only if it is a ManualStateWorker, so a normal state worker keeps
     * running.
     */
    private void clearManualState() {
        manualState = 0;
        manualStatePrefix = null;
        if (stateHandler instanceof ManualStateWorker) {
            stateHandler.reset();
            stateHandler = null;
        }
    }

    // Creates the worker that drives the given state, or null when the state has none
    @SuppressLint("SwitchIntDef")
    private BaseConnector createStateHandler(int newState) {
        BaseConnector stateHandler = null;
        switch (newState) {
            // States with no case here, such as 0, -1, 13, 24, 32 and 53, get null, and the caller
            // then stops any running worker.
            case 21: {
                stateHandler = new WifiSsidMonitorState();
                break;
            }
            case 51: {
                // credentials becomes null after destroy, so state 51 gets no worker from then on.
                if (credentials == null) {
                    return null;
                }
                stateHandler = new FirmwareFetchState(assets, credentials.getName(), forceConnect);
                break;
            }
            case 42: {
                stateHandler = new WifiScanState();
                break;
            }
            case 22: {
                stateHandler = new BoardSearchState(hardwareSsid);
                break;
            }
            case 52: {
                stateHandler = new FallbackBoardSearchState();
                break;
            }
            case 31: {
                stateHandler = new ServerConfigState();
                break;
            }
            case 41: {
                stateHandler = new LoginStateWorker();
                break;
            }
            case 23: {
                stateHandler = new DeviceWaitState();
                break;
            }
            case 11: {
                // State 11 passes true to TimeoutState and state 12 passes false. Neither gets a
                // worker while the connector is disconnected.
                if (connector.isConnected()) {
                    return new TimeoutState(true);
                } else {
                    return null;
                }
            }
            case 12: {
                if (connector.isConnected()) {
                    return new TimeoutState(false);
                } else {
                    return null;
                }
            }
        }
        return stateHandler;
    }

    public ProvisioningManager(AbstractActivity activity, BoardInfoProcessor settings, ServerActionHandler credentials,
                               ProvisioningListener listener) {
        Application application = activity.getAppSettings();
        connectivityManager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);

        wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        stateWatcher = WifiScannerFactory.create(wifiManager, application);

        this.settings = settings;
        this.credentials = credentials;
        this.listener = listener;
        this.assets = application.getAssets();
        this.deviceIp = activity.getAppSettings().userPreferences.getBoardAddress();

        // The listener is attached last so that no callback can arrive before the fields it reads
        // are set.
        connector = ConnectorFactory.create(activity, wifiManager, connectivityManager);
        if (connector instanceof ListenableConnector) {
            ((ListenableConnector) connector).setListener(connectionListener);
        }
    }

    public WifiScanner getStateWatcher() {
        return stateWatcher;
    }

    public WifiManager getWifiManager() {
        return wifiManager;
    }

    public boolean isHardwareConnected() {
        return hardwareConnected;
    }

    public void handleActivityResult(int requestCode, Intent data) {
        connector.onActivityResult(requestCode, data);
    }

    /**
     * Responses are dropped unless the current worker implements ResponseListener.
     */
    public void onServerResponse(ServerResponse serverResponse) {
        log.debug("onServerResponse: state={} serverResponse={}", state, serverResponse);

        if (stateHandler instanceof BaseConnector.ResponseListener) {
            ((BaseConnector.ResponseListener) stateHandler).onResponse(serverResponse);
        }
    }

    public void pause(Context context) {
        log.debug("pause");
        active = false;
        connector.unbind(context);

        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // for example on pause without an earlier resume. The exception is logged and ignored.
        try {
            context.unregisterReceiver(wifiStateReceiver);
        } catch (IllegalArgumentException ile) {
            Logger2.logError("Provision", "pause", ile);
        }

        // Only the worker is stopped; state survives, so resume can rebuild the same worker.
        stopStateHandler();
    }

    public void connectServer(ServerConfig serverConfig) {
        this.serverConfig = serverConfig;
        // Clears any earlier IP config. If the state is already 31, setState returns early, so
        // only the configs change and no new worker starts.
        this.ipConfig = null;

        setState(31);
    }

    public void connectServer(ServerConfig serverConfig, IPConfig ipConfig) {
        this.serverConfig = serverConfig;
        this.ipConfig = ipConfig;

        setState(31);
    }

    public boolean reconnect() {
        log.debug("reconnect: hardwareSSID={} hardwareBSSID={}", hardwareSsid, hardwareBssid);
        // Needs both identifiers. Without them it returns false and never calls the connector.
        if (!TextUtils.isEmpty(hardwareSsid) && !TextUtils.isEmpty(hardwareBssid)) {
            connector.connectTo(hardwareSsid, hardwareBssid);
            return true;
        }
        return false;
    }

    public void resume(Context context) {
        log.debug("resume");
        active = true;
        connector.bind(context);

        // Listens for network-state changes plus whatever scan-result actions the scanner adds.
        IntentFilter intentFilter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        if (stateWatcher != null) {
            stateWatcher.addScanResultsAction(intentFilter);
        }
        context.registerReceiver(wifiStateReceiver, intentFilter);

        // The worker is rebuilt directly, so setState's side effects and listener notifications do
        // not run again on resume.
        if (manualState == 0) {
            BaseConnector tempHandler = createStateHandler(state);
            if (tempHandler == null) {
                stopStateHandler();
            } else {
                startStateHandler(tempHandler);
            }
        } else {
            startStateHandler(new ManualStateWorker(manualState, manualStatePrefix));
        }
    }

    public void saveState(Bundle out) {
        log.debug("save");
        // These keys must match the ones read in restoreState.
        out.putString("baseSSID", baseSsid);
        out.putString("networkSSID", networkSsid);
        out.putInt("state", state);
        out.putInt("manualState", manualState);
        out.putString("manualStatePrefix", manualStatePrefix);
        out.putString("hardwareSSID", hardwareSsid);
        out.putString("hardwareBSSID", hardwareBssid);
        out.putInt("hardwareNetworkId", hardwareNetworkId);
        out.putInt("hardwarePort", hardwarePort);
        connector.saveState(out);
    }

    public void restoreState(Bundle in) {
        // A null bundle means a fresh start, so only the base SSID is taken from the current
        // connection.
        if (in == null) {
            refreshBaseSsid();
        } else {
            log.debug("init");

            this.baseSsid = in.getString("baseSSID");
            this.networkSsid = in.getString("networkSSID");
            this.state = in.getInt("state", 0);
            this.manualState = in.getInt("manualState", 0);
            this.manualStatePrefix = in.getString("manualStatePrefix", null);
            this.hardwareSsid = in.getString("hardwareSSID");
            this.hardwareBssid = in.getString("hardwareBSSID");
            this.hardwareNetworkId = in.getInt("hardwareNetworkId");
            this.hardwarePort = in.getInt("hardwarePort");

            // No worker is created here; the next resume builds it from the restored state.
            connector.restoreState(in);
        }
    }

    public void setRetryPolicy(int retryLimit, long timestamp) {
        this.retryLimit = retryLimit;
        this.timestamp = timestamp;
    }

    void setError(int error) {
        log.debug("setError: error={}", error);

        // setState(-1) calls stop(false), which resets state to 0. Listeners still see -1, but
        // getState reads 0 afterwards, so a later setError runs the full path again.
        setState(-1);

        if (listener != null && active) {
            listener.onError(error);
        }
    }

    public void setHardwareConnected(boolean hardwareConnected) {
        log.debug("setHardwareConnected: {}", hardwareConnected);
        this.hardwareConnected = hardwareConnected;
    }

    public void setManualStatePrefix(String prefix) {
        // Starts the manual worker at once, even while paused, and the listener is not notified.
        this.manualState = 1;
        this.manualStatePrefix = prefix;
        startStateHandler(new ManualStateWorker(1, prefix));
    }

    public void setHardwareInfo(BoardInfo boardInfo) {
        log.debug("setHardwareInfo: boardInfo={}", boardInfo);

        String ssid = boardInfo.getSsid();
        // Blank or null values are ignored, so the previously known SSID and BSSID stay in place.
        if (ssid != null && ssid.trim().length() > 0) {
            hardwareSsid = ssid;
        }

        String bssid = boardInfo.getBssid();
        if (bssid != null && bssid.trim().length() > 0) {
            hardwareBssid = bssid;
        }
    }

    public void setHardwareSsid(String hardwareSsid) {
        log.debug("setHardwareSsid: ssid={}", hardwareSsid);
        this.hardwareSsid = hardwareSsid;
    }

    public void setHardwarePort(int hardwarePort) {
        log.debug("setHardwarePort: port={}", hardwarePort);
        this.hardwarePort = hardwarePort;
    }

    public void setManualState(int manualState) {
        this.manualState = manualState;
        manualStatePrefix = null;
        // A value of 0 only clears the fields and leaves the current worker running.
        if (manualState != 0) {
            startStateHandler(new ManualStateWorker(manualState));
        }
    }

    public void setNetworkSsid(String networkSsid) {
        this.networkSsid = networkSsid;
    }

    public void setResetOnDisconnect(boolean resetOnDisconnect) {
        this.resetOnDisconnect = resetOnDisconnect;
        // Also forwards the flag to the current worker when it is a ResponseListener.
        if (stateHandler instanceof BaseConnector.ResponseListener) {
            ((BaseConnector.ResponseListener) stateHandler).onConnectionChanged(resetOnDisconnect);
        }
    }

    @SuppressLint("SwitchIntDef")
    void setState(int newState) {
        log.debug("setState: state={} curState={}", newState, state);
        Logger2.trace(log);

        // An unchanged state is ignored entirely: no worker restart and no listener call.
        if (state == newState) {
            return;
        }

        // Any real state change ends manual mode.
        clearManualState();

        int nextState = 0;
        // The state is assigned before the side effects run, so stop inside case -1 can overwrite
        // it with 0.
        state = newState;

        switch (newState) {
            case 23:
            case 24: {
                // States 23 and 24 fill in the hardware SSID and BSSID from the current connection
                // when they are not yet known.
                refreshHardwareSsid();
                break;
            }
            case 13: {
                nextState = 21;
                break;
            }
            case 21: {
                nextState = 22;
                break;
            }
            case 41: {
                // clean up the hardware network
                if (hardwareNetworkId != -1 && wifiManager != null) {
                    wifiManager.removeNetwork(hardwareNetworkId);
                    hardwareNetworkId = -1;
                }
                break;
            }
            case 52: {
                // Wi-Fi is disconnected before FallbackBoardSearchState is installed below.
                disconnectWifi();
                break;
            }
            case 32: {
                connector.disconnect();
                if (resetOnDisconnect) {
                    nextState = 42;
                } else {
                    nextState = 41;
                }
                break;
            }
            case -1: {
                stop(false);
                break;
            }
        }

        // The worker is built after the side effects, so for state -1 it replaces nothing because
        // stop has already cleared it.
        BaseConnector tempHandler = createStateHandler(newState);
        if (tempHandler == null) {
            stopStateHandler();
        } else {
            startStateHandler(tempHandler);
        }

        // The listener is notified before chaining, so it sees each intermediate state in order.
        // The chains are short: 13 to 21 to 22, and 32 to 41 or 42.
        if (listener != null && active) {
            listener.onStateChanged(newState);
        }

        if (nextState != 0) {
            setState(nextState);
        }
    }

    /**
     * Sets state to 0 without notifying the listener; the Wi-Fi connection is dropped only when
     * needCleanup is true.
     */
    public void stop(boolean needCleanup) {
        log.debug("stop: disconnect={}", needCleanup);

        this.state = 0;
        if (needCleanup) {
            disconnectWifi();
        }

        stopStateHandler();
        clearManualState();
    }

    public void setForceConnect(boolean forceConnect) {
        this.forceConnect = forceConnect;
        // FirmwareFetchState reads the flag when it is built. If the state is already 51, the
        // existing worker keeps its old value.
        setState(51);
    }

    public void connectByPrefixes(String... prefixes) {
        log.debug("connectByPrefixes: prefixes={}", StringUtils.join(prefixes, ','));

        // Resets the hardware fields before the request; the outcome arrives later through
        // connectionListener.
        this.manualState = 0;
        this.hardwareSsid = null;
        this.hardwareBssid = null;
        this.hardwareConnected = false;
        this.forceConnect = false;
        this.hardwarePort = 80;

        connector.requestPrefixes(prefixes);
    }

    public void connectByPrefix(String prefix) {
        log.debug("connectByPrefix: prefix={}", prefix);

        // Applies the same reset as connectByPrefixes, but asks the connector to scan for a single
        // prefix.
        this.manualState = 0;
        this.hardwareSsid = null;
        this.hardwareBssid = null;
        this.hardwareConnected = false;
        this.forceConnect = false;
        this.hardwarePort = 80;

        connector.scanPrefix(prefix);
    }

    public void connectToHardware(String ssid, String bssid) {
        log.debug("connectToHardware: SSID={} BSSID={}", ssid, bssid);
        // Records the target identity first, so reconnect can reuse it later.
        this.manualState = 0;
        this.hardwareSsid = ssid;
        this.hardwareBssid = bssid;
        this.hardwareConnected = false;
        this.forceConnect = false;
        this.hardwarePort = 80;
        connector.connectTo(ssid, bssid);
    }

    public void destroy() {
        log.debug("destroy");
        // stop(true) already disconnects Wi-Fi; the extra call also clears the connected flag once
        // more.
        stop(true);
        disconnectWifi();

        connector.destroy();

        hardwareConnected = false;
        manualState = 0;
        listener = null;
        settings = null;
        credentials = null;
        connectivityManager = null;
        wifiManager = null;
        // The scanner is released before the reference is dropped, and the guard skips release
        // when it is already null.
        if (stateWatcher != null) {
            stateWatcher.release();
        }
        stateWatcher = null;
        assets = null;
    }

    public void disconnectWifi() {
        log.debug("disconnect");
        connector.disconnect();
        hardwareConnected = false;
    }

    public String getBaseSsid() {
        return baseSsid;
    }

    public BoardInfoProcessor getSettings() {
        return settings;
    }

    public ServerActionHandler getCredentials() {
        return credentials;
    }

    public ConnectivityManager getConnectivityManager() {
        return connectivityManager;
    }

    /**
     * The setup screens' scan mode for picking the Wi-Fi network (mode 3).
     */
    public int getNetworkScanMode() {
        return 3;
    }

    public ConnectorInfo getConnectionInfo() {
        return connector.getInfo();
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getRetryLimit() {
        return retryLimit;
    }

    public String getHardwareBssid() {
        return hardwareBssid;
    }

    public String getDeviceIp() {
        // DHCP info is only logged; the return value is always the stored preference address.
        if (wifiManager != null) {
            DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
            log.debug("dhcpInfo={}", dhcpInfo);
        }
        return deviceIp;
    }

    public String getHardwareSsid() {
        return hardwareSsid;
    }

    public String getDeviceAddress() {
        // For example, port 8080 gives "ip:8080", while port 80 gives the bare IP. Locale.ENGLISH
        // keeps the digits ASCII.
        if (hardwarePort == 80) {
            return getDeviceIp();
        }
        return String.format(Locale.ENGLISH, "%s:%d", getDeviceIp(), hardwarePort);
    }

    public IPConfig getIpConfig() {
        return ipConfig;
    }

    public String getNetworkSsid() {
        return networkSsid;
    }

    public ServerConfig getServerConfig() {
        return serverConfig;
    }

    public int getState() {
        return state;
    }
}
