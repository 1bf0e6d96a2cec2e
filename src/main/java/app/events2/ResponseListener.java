/*
 * Callbacks for disconnection, server responses, per-device pin value updates and online-state
 * changes.
 */
package app.events2;

import com.zenbefen.android.model.protocol.ServerResponse;

public interface ResponseListener {

    void onDisconnected();

    void onResponse(ServerResponse response);

    void onWidgetUpdate(int deviceId, int pin, int value);

    void onOnlineChanged(boolean isOnline);

}
