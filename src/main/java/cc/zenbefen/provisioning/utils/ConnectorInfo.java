/*
 * Immutable set of four capability flags that a Connector reports through getInfo, with toString
 * for logging.
 */
package cc.zenbefen.provisioning.utils;

import android.companion.CompanionDeviceManager;

public class ConnectorInfo {
    public final boolean prefixScanSupported;
    public final boolean multiplePrefixScanSupported;
    public final boolean connectorConnectSupported;
    public final boolean systemConnectSupported;

    /**
     * Derives every flag from whether a CompanionDeviceManager exists. A non-null manager sets
     * prefix scan, multiple-prefix scan and connector connect to true and system connect to false.
     * A null manager sets all four to false.
     */
    ConnectorInfo(final CompanionDeviceManager companionDeviceManager) {
        this(companionDeviceManager != null, companionDeviceManager != null, companionDeviceManager != null, false);
    }

    @Override
    public String toString() {
        return "ConnectorInfo{" +
                "isPrefixScanSupported=" + prefixScanSupported +
                ", isMultiplePrefixScanSupported=" + multiplePrefixScanSupported +
                ", isConnectorConnectSupported=" + connectorConnectSupported +
                ", isSystemConnectSupported=" + systemConnectSupported +
                '}';
    }

    ConnectorInfo(boolean prefixScanSupported, boolean multiplePrefixScanSupported, boolean connectorConnectSupported, boolean systemConnectSupported) {
        this.prefixScanSupported = prefixScanSupported;
        this.multiplePrefixScanSupported = multiplePrefixScanSupported;
        this.connectorConnectSupported = connectorConnectSupported;
        this.systemConnectSupported = systemConnectSupported;
    }
}
