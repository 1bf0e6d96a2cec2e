/*
 * Declares the events WebSocketReaderWriter reports to its owner: connection opened or closed,
 * socket errors, parsed server responses, the login outcome, each action as it is written, a newly
 * built socket factory with its host, and connect failures flagged as auth-related or not.
 */
package app.transport;

import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerAction;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;

interface SocketCallbacks {
    void onError(WebSocketException exception);

    void onConnected();

    void onDisconnected();

    void onResponse(Response response);

    void onResponseBody(ResponseWithBody<?> response);

    void onLoginResult(boolean loggedIn);

    void onActionSent(ServerAction serverAction);

    void onSocketFactoryCreated(WebSocketFactory socketFactory, String host);

    void onConnectFailed(boolean authFailed);
}
