/*
 * Watches connectivity through ConnectivityManager and tells a NetworkListener when a usable
 * network appears or one is lost; isConnected answers the same question on demand. start stores
 * the manager and listener in volatile fields and registers one shared NetworkCallback. stop
 * unregisters it and clears both fields, after which the callback's null checks make late system
 * callbacks do nothing. A network counts as usable when it is validated on API 23 and up, or has
 * the internet capability below that.
 */
package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;

import androidx.annotation.NonNull;

class NetworkMonitor implements NetworkMonitors.NetworkMonitorApi {

    private volatile ConnectivityManager connectivityManager;
    private volatile NetworkMonitors.NetworkListener listener;

    /**
     * From API 23 it asks for VALIDATED, which the system sets after its connectivity check
     * succeeds. Before that, VALIDATED does not exist, so only the INTERNET capability is checked.
     */
    private static boolean hasInternetCapability(@NonNull NetworkCapabilities networkCapabilities) {
        final boolean hasInternet;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hasInternet = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        } else {
            hasInternet = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
        return hasInternet;
    }

    //region NetworkMonitor
    @Override
    public void start(@NonNull Context context, @NonNull NetworkMonitors.NetworkListener networkListener) {
        // getSystemService may return null. The field is set even then, so isConnected and stop
        // later see null and do nothing.
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.connectivityManager = connectivityManager;
        if (null != connectivityManager) {
            // The listener is stored only when a manager exists, so with no manager no callback is
            // registered and the listener stays unset.
            this.listener = networkListener;

            // From API 24 only the system default network is followed. Earlier, a request with no
            // added criteria is used, so callbacks can arrive for several networks at once. Since
            // one callback object is shared, each start should be paired with a stop before the
            // next start.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                connectivityManager.registerDefaultNetworkCallback(networkCallback);
            } else {
                NetworkRequest networkRequest = new NetworkRequest.Builder().build();
                connectivityManager.registerNetworkCallback(networkRequest, networkCallback);
            }
        }
    }

    @Override
    public void stop(@NonNull Context context) {
        if (null != connectivityManager) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        }
        // Fields are cleared after unregistering, so callbacks already in flight read a null
        // listener and skip it.
        connectivityManager = null;
        listener = null;
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean isConnected() {
        // Returns false before start, after stop, or when no manager was found.
        if (null != connectivityManager) {
            // On API 23 and up, the answer is the VALIDATED capability of the active network.
            // Missing capabilities end in false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network network = connectivityManager.getActiveNetwork();
                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                if (null != capabilities) {
                    return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
                }
            } else {
                // Before API 23, it looks for a network whose legacy type equals the active one's
                // and returns its INTERNET capability. For example, with active Wi-Fi and networks
                // [mobile, wifi], mobile is skipped and wifi decides. If no match has
                // capabilities, it falls back to isConnectedOrConnecting, which is also true while
                // still connecting.
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                if (null != info) {
                    for (Network network : connectivityManager.getAllNetworks()) {
                        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                        if (networkInfo != null && networkInfo.getType() == info.getType()) {
                            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                            if (null != capabilities)
                                return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                        }
                    }

                    return info.isConnectedOrConnecting();
                }
            }
        }
        return false;
    }

    /**
     * The fields are copied into locals before use, so a concurrent stop cannot null them between
     * the check and the call.
     */
    private final ConnectivityManager.NetworkCallback networkCallback
            = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);

            final ConnectivityManager manager = connectivityManager;
            if (manager != null) {
                NetworkCapabilities networkCapabilities = manager.getNetworkCapabilities(network);
                // A network lacking the capability here is not reported. onCapabilitiesChanged
                // reports it later if it gains the capability.
                if (networkCapabilities != null && hasInternetCapability(networkCapabilities)) {
                    final NetworkMonitors.NetworkListener currentListener = listener;
                    if (currentListener != null) {
                        currentListener.onAvailable();
                    }
                }
            }
        }

        @Override
        public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
            // Fires onAvailable on every capability update that still has internet, so a listener
            // can get it repeatedly for one network. Losing the capability does not call onLost.
            if (hasInternetCapability(networkCapabilities)) {
                final NetworkMonitors.NetworkListener currentListener = listener;
                if (currentListener != null) {
                    currentListener.onAvailable();
                }
            }
        }

        @Override
        public void onLost(@NonNull Network network) {
            // Forwarded for any lost network, which on the pre-API-24 path may be one of several.
            super.onLost(network);
            final NetworkMonitors.NetworkListener currentListener = listener;
            if (currentListener != null) {
                currentListener.onLost();
            }
        }

        @Override
        public void onUnavailable() {
            super.onUnavailable();
            final NetworkMonitors.NetworkListener currentListener = listener;
            if (currentListener != null) {
                // onUnavailable is reported to the listener as a loss, just like onLost.
                currentListener.onLost();
            }
        }
    };
    //endregion
}
