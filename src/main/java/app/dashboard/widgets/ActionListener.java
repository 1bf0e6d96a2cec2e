/*
 * Callback contract through which widgets request permissions, send server actions and report
 * widget events.
 */
package app.dashboard.widgets;

import com.zenbefen.android.model.protocol.ServerAction;

public interface ActionListener {

    void requestPermission(int widgetIndex, String... permissions);

    void sendAction(ServerAction action);

    void onWidgetAction(int widgetId, Object data);

}
