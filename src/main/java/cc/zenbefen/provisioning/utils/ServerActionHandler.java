/*
 * Contract for a handler that reports a name and acts on the ServerAction passed to handle.
 */
package cc.zenbefen.provisioning.utils;

import com.zenbefen.android.model.protocol.ServerAction;

public interface ServerActionHandler {

    String getName();

    void handle(ServerAction serverAction);

}
