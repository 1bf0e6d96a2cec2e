package cc.zenbefen.provisioning.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Implemented per API level and chosen by ConnectorFactory. getConnectorInfo tells callers which
 * prefix-scan and connect modes an instance supports.
 */
interface Connector {

    interface ConnectorListener {
        void onStopped();

        void onFailed();

        void onStarted();

        void onCancelled();

        void onConnectionChanged(boolean isConnected);
    }

    void register(Context context);

    void unregister(Context context);

    void disconnect();

    void connect(String prefix, String password);

    void connectByPrefix(String ecoppPrefix);

    void scanPrefixes(String... ecoppPrefixes);

    /**
     * Receives results of activities the connector starts, such as the chooser CompanionCallback
     * starts with request code 37.
     */
    void onActivityResult(int requestCode, Intent data);

    void saveState(Bundle bundle);

    void restoreState(Bundle bundle);

    void stop();

    boolean isConnected();

    ConnectorInfo getConnectorInfo();

}
