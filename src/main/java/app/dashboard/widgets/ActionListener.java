package app.dashboard.widgets;

import com.zenbefen.android.model.protocol.ServerAction;

/**
 * Channel widgets use to send raw commands, server actions or single values.
 */
public interface ActionListener {

    void sendCommand(int type, String... tokens);

    void sendAction(ServerAction action);

    void sendValue(int type, Object value);

}
