package cc.zenbefen.provisioning.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Implemented per API level and chosen by ConnectorFactory. getInfo tells callers which
 * prefix-scan and connect modes an instance supports.
 */
interface Connector {

    interface ConnectorListener {
        void onConnected();

        void onDisconnected();

        void onScanRequestFailed();

        void onConnectRequestFailed();

        void onConnecting(boolean force);
    }

    void bind(Context context);

    void unbind(Context context);

    void disconnect();

    void connectTo(String ssid, String bssid);

    void scanPrefix(String prefix);

    void requestPrefixes(String... prefixes);

    /**
     * Receives results of activities the connector starts, such as the chooser CompanionCallback
     * starts with request code 37.
     */
    void onActivityResult(int requestCode, Intent data);

    void saveState(Bundle bundle);

    void restoreState(Bundle bundle);

    void destroy();

    boolean isConnected();

    ConnectorInfo getInfo();

}
