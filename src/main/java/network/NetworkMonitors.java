/*
 * Factory and contracts for connectivity monitoring. create builds a NetworkMonitor and starts it
 * at once, so the returned monitor is already registered and callers only need to call stop when
 * done.
 */
package network;

import android.content.Context;

import androidx.annotation.NonNull;

public final class NetworkMonitors {

    public static NetworkMonitorApi create(@NonNull Context context) {
        // With no listener given, an empty one is supplied, so the monitor still works for
        // isConnected queries.
        return create(context, new NetworkListener() {
            @Override
            public void onAvailable() {
            }

            @Override
            public void onLost() {
            }
        });
    }

    public static NetworkMonitorApi create(@NonNull Context context, @NonNull NetworkListener listener) {
        NetworkMonitorApi monitor = new NetworkMonitor();
        monitor.start(context, listener);
        return monitor;
    }

    public interface NetworkListener {
        void onAvailable();

        void onLost();
    }

    public interface NetworkMonitorApi {
        void start(@NonNull Context context, @NonNull NetworkListener listener);

        void stop(@NonNull Context context);

        boolean isConnected();
    }
}
