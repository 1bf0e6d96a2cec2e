/*
 * Adapts the WebSocket session to LoginConnection. Actions reach onActionReceived, which queues
 * them for the current WebSocketReaderWriter; when not running, or when given a connection
 * command, it stops the session and starts a new one on a fresh queue that begins with a login
 * action. Reader and writer events come back through the callbacks field and are forwarded to the
 * ConnectionListener with this connection's id. Handler message 103 re-arms every 10 s after
 * connect and pings at most once per 30 s; message 104 fails the connection if login has not
 * succeeded 45 s after start. A built WebSocketFactory is kept with its host and reused while the
 * user's host is unchanged.
 */
package app.transport;

import android.os.Message;
import android.text.TextUtils;

import com.zenbefen.android.model.auth.User;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.action.user.ResetPasswordAction;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;

import app.connection.BaseConnection;
import app.connection.ConnectionListener;
import app.connection.LoginConnection;

import logging.Logger2;

public final class WebSocketTransport extends LoginConnection {

    private final Logger logger2 = Logger2.getLoggerFactory().getLogger("WebSocketTransport");

    /**
     * Written by onLoginResult on the socket thread, and read by the login timeout and isLoggedIn.
     */
    volatile boolean loggedIn = false;

    /**
     * Replaced before each new session so actions left in the old one are not written;
     * startConnection hands the current queue to the new reader/writer.
     */
    private BlockingQueue<ServerAction> actionQueue = new LinkedBlockingQueue<>();

    /**
     * Factory and host from the last onSocketFactoryCreated; startConnection reuses socket only
     * when the user's host equals host.
     */
    volatile WebSocketFactory socket;
    volatile String host;

    private WebSocketReaderWriter webSocketTask;

    /**
     * The last connection command, replayed by sendLogin.
     */
    private ServerAction pendingLoginAction;

    /**
     * Time of the last ping; zeroed by cancelTimers so the first eligible tick of a new session
     * pings at once.
     */
    private long lastPingTime;

    private final SocketCallbacks callbacks = new SocketCallbacks() {
        @Override
        public void onError(WebSocketException exception) {

        }

        @Override
        public void onConnected() {
            // No ping timer when the session was stopped before the socket opened.
            if (!running) {
                return;
            }
            // schedule the ping timer
            handler.sendEmptyMessageDelayed(103, 10000L);
        }

        @Override
        public void onDisconnected() {
            listener.onAck(getConnectionId());
            // Clears running, so the next action received starts a new connection.
            cancelTimers();
        }

        @Override
        public void onResponse(Response response) {
            listener.onResponse(getConnectionId(), response);
        }

        @Override
        public void onResponseBody(ResponseWithBody<?> response) {
            listener.onResponseBody(getConnectionId(), response);
        }

        @Override
        public void onLoginResult(boolean loggedIn) {
            WebSocketTransport.this.loggedIn = loggedIn;
        }

        @Override
        public void onActionSent(ServerAction action) {
            addAction(action);
        }

        @Override
        public void onSocketFactoryCreated(WebSocketFactory socketFactory, String host) {
            socket = socketFactory;
            WebSocketTransport.this.host = host;
        }

        @Override
        public void onConnectFailed(boolean authFailed) {
            // Error 2000 is reported for a "Permission denied" failure and 1001 for any other.
            cancelTimers();
            if (authFailed) {
                listener.onError(getConnectionId(), 0, 2000);
            } else {
                listener.onError(getConnectionId(), 0, 1001);
            }
        }
    };

    public WebSocketTransport(int bridgeId, User user, String url, ConnectionListener connectionListener) {
        super(bridgeId, user, url, connectionListener);
    }

    /**
     * Removes both pending timer messages and clears running, which makes isReady false.
     */
    private void cancelTimers() {
        handler.removeMessages(103);
        handler.removeMessages(104);
        lastPingTime = 0;
        running = false;
    }

    @Override
    protected void sendLogin() {
        // Replays the last connection command, which restarts the session through
        // onActionReceived; without one, the base login is used.
        logger2.debug("onReconnectToDifferentUrl: {}", pendingLoginAction);
        if (pendingLoginAction != null) {
            onActionReceived(pendingLoginAction);
        } else {
            super.sendLogin();
        }
    }

    @Override
    protected void onDisconnect() {
        logger2.debug("stop");

        // Stops the old reader/writer; the timeout dispatcher is reset and the ack sent only if a
        // session was running.
        if (webSocketTask != null) {
            webSocketTask.stop();
        }

        if (running) {
            timeoutDispatcher.reset();
            listener.onAck(getConnectionId());
        }

        cancelTimers();
    }

    protected void startConnection() {
        final User user = getUser();

        // With no server URL, geoIP is used, falling back to host. A server URL is kept only when
        // geoIP is set. The port is appended only when the result is the plain host: host "h",
        // port 8080 and no geoIP give "h:8080".
        String url = getServerUrl();
        if (url == null) {
            url = (user.geoIP == null ? user.host : user.geoIP);
        } else {
            if (user.geoIP == null) {
                url = user.host;
            }
        }
        // The server port is a setting; the default 443 stays out of the URL.
        if (TextUtils.equals(url, user.host) && user.port != 443) {
            url = url + ":" + user.port;
        }

        logger2.debug("start: host={} serverBaseUrl={}", user.host, url);

        loggedIn = false;

        resetReconnecting();

        running = true;

        webSocketTask = new WebSocketReaderWriter(actionQueue);
        // A null factory makes the reader/writer build one from getRetryPolicy() as its
        // SslConfigProvider.
        WebSocketFactory socketFactory = TextUtils.equals(user.host, host) ? this.socket : null;
        webSocketTask.connect(callbacks, getRetryPolicy(), socketFactory, url, user.host);

        // login timeout
        handler.sendEmptyMessageDelayed(104, 45000L);
    }

    @Override
    protected void onActionRemoved(ServerAction action) {
        // Returned actions go onto the current queue for the writer.
        actionQueue.offer(action);
    }

    @Override
    public boolean isReady() {
        return running;
    }

    @Override
    public boolean handleMessage(Message inputMessage) {
        final int messageWhatId = inputMessage.what;
        // ping timer
        if (messageWhatId == 103) {
            // Only the true branch re-arms the 10 s timer; otherwise triggerTimeout runs and
            // pinging stops.
            if (isPingExpired()) {
                final long current = System.currentTimeMillis();
                if (current - lastPingTime > 30000L) {
                    sendPing();
                    lastPingTime = current;
                }
                handler.sendEmptyMessageDelayed(103, 10000L);
            } else {
                triggerTimeout();
            }
            return true;
        // login timeout
        } else if (messageWhatId == 104) {
            // Fires only if the session is still running without a successful login: it
            // disconnects and reports error 1003.
            if (running && !loggedIn) {
                disconnect();
                listener.onError(getConnectionId(), 0, 1003);
            }
            return true;
        }
        return super.handleMessage(inputMessage);
    }

    @Override
    public synchronized boolean onActionReceived(ServerAction action) {
        // A connection command stops the current session and starts a new one whose queue holds
        // only this action.
        if (BaseConnection.isConnectionCommand(action.getActionId())) {
            pendingLoginAction = action;

            onDisconnect();

            actionQueue = new LinkedBlockingQueue<>();
            actionQueue.offer(action);

            logger2.debug("start login: {}", action);
            startConnection();

            return true;
        }

        // When not running, a new session starts with a login action first, skipped for
        // ResetPasswordAction, then this action. It returns false, queueing nothing, if the user
        // is not logged in.
        if (!running) {
            onDisconnect();

            final User user = getUser();

            logger2.debug("process: user={}", user);

            if (user.isNotLogged()) {
                return false;
            }

            actionQueue = new LinkedBlockingQueue<>();

            if (!(action instanceof ResetPasswordAction)) { //skip login if action is "password recovery"
                actionQueue.offer(createLoginAction());
                logger2.debug("offer login");
            }

            if (action instanceof WriteValueAction) {
                final WriteValueAction writeValueAction = (WriteValueAction) action;
                if (TextUtils.isEmpty(writeValueAction.getValue())) {
                    logger2.error("empty value in {}", action);
                } else {
                    actionQueue.offer(action);
                }
            } else {
                actionQueue.offer(action);
            }

            startConnection();
        } else {
            // While running, a WriteValueAction with an empty value is dropped. One with a
            // positive frequency is queued here only if timeoutDispatcher.enqueueWrite declines
            // it.
            if (action instanceof WriteValueAction) {
                WriteValueAction writeValueAction = (WriteValueAction) action;
                if (TextUtils.isEmpty(writeValueAction.getValue())) {
                    logger2.error("empty value in {}", action);
                    return true;
                }

                if (writeValueAction.getFrequency() > 0) {
                    if (timeoutDispatcher.enqueueWrite((WriteValueAction) action, writeValueAction.getFrequency())) {
                        return true;
                    }
                }
            }

            logger2.debug("offer {}", action);
            actionQueue.offer(action);
        }

        return true;
    }

    @Override
    public boolean isLoggedIn() {
        return loggedIn;
    }

}
