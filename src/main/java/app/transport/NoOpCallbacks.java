/*
 * Implements every SocketCallbacks method with an empty body, so callers can fire any event
 * without a null check. WebSocketReaderWriter shares one instance as its default listener and
 * installs it in stop(), so events from a socket that is closing reach no one.
 */
package app.transport;

import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerAction;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;

class NoOpCallbacks implements SocketCallbacks {
    @Override
    public void onError(WebSocketException exception) {}

    @Override
    public void onConnected() {}

    @Override
    public void onDisconnected() {}

    @Override
    public void onResponse(Response response) {}

    @Override
    public void onResponseBody(ResponseWithBody<?> response) {}

    @Override
    public void onLoginResult(boolean loggedIn) {}

    @Override
    public void onActionSent(ServerAction serverAction) {}

    @Override
    public void onSocketFactoryCreated(WebSocketFactory socketFactory, String host) {}

    @Override
    public void onConnectFailed(boolean authFailed) {}
}
