/*
 * Turns ConnectivityManager network events into empty messages on a Handler, so the handler's
 * owner reacts to connection state on that handler's looper. Only three events post anything:
 * onAvailable sends 101, onLost sends 103, and onUnavailable sends 201, the same code
 * CompanionCallback posts on failure. Every other override calls super and only logs.
 */
package cc.zenbefen.provisioning.utils;

import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;

import org.slf4j.Logger;

import logging.Logger2;

final class ConnectorNetworkCallback extends ConnectivityManager.NetworkCallback {

    private static final Logger LOG = Logger2.getLoggerFactory().getLogger("ConnectorNetworkCallback");

    /**
     * Must not be null, because onAvailable, onLost and onUnavailable call it without a check.
     */
    private final Handler handler;

    public ConnectorNetworkCallback(Handler handler) {
        super();
        this.handler = handler;
    }

    @Override
    public void onAvailable(Network network) {
        super.onAvailable(network);

        handler.sendEmptyMessage(101);
        LOG.debug("onAvailable: network={}", network);
    }

    @Override
    public void onBlockedStatusChanged(Network network, boolean blocked) {
        super.onBlockedStatusChanged(network, blocked);

        LOG.debug("onBlockedStatusChanged: network={} blocked={}", network, blocked);
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities);

        LOG.debug("onCapabilitiesChanged: network={} networkCapabilities={}", network, networkCapabilities);
    }

    @Override
    public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
        super.onLinkPropertiesChanged(network, linkProperties);

        LOG.debug("onLinkPropertiesChanged: network={} linkProperties={}", network, linkProperties);
    }

    @Override
    public void onLosing(Network network, int maxMsToLive) {
        super.onLosing(network, maxMsToLive);

        // maxMsToLive is not logged or forwarded, and no message is posted until onLost arrives.
        LOG.debug("onLosing: network={}", network);
    }

    @Override
    public void onLost(Network network) {
        super.onLost(network);

        handler.sendEmptyMessage(103);
        LOG.debug("onLost: network={}", network);
    }

    @Override
    public void onUnavailable() {
        super.onUnavailable();

        handler.sendEmptyMessage(201);
        LOG.debug("onUnavailable");
    }

}
