/*
 * Adds login and reconnection on top of the base connection: each path that starts a session
 * builds a login action from the stored user credentials and passes it to onActionReceived.
 * Disconnecting calls the subclass hook first and then clears all pending actions. The
 * reconnecting flag is set by reconnect and cleared only by resetReconnecting; while it is set,
 * connect does nothing.
 */
package app.connection;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenbefen.android.model.auth.User;
import com.zenbefen.android.model.protocol.action.user.LoginAction;

import org.slf4j.Logger;

import logging.Logger2;
import network.SslConfigProvider;

/**
 * Abstract class to support login logic.
 *
 */
public abstract class LoginConnection extends BaseConnection {

    protected final Logger logger;

    private volatile boolean reconnecting;

    private
    @Nullable
    SslConfigProvider retryPolicy = new SslConfigProvider();

    /**
     * The value -1 means unset, and createLoginAction then builds the login without a session
     * timeout argument.
     */
    private int sessionTimeout = -1;

    public LoginConnection(int connectionId, User user,
                           String appName, ConnectionListener listener) {
        super(connectionId, user, appName, listener);
        this.logger = Logger2.getLoggerFactory().getLogger(getClass().getName());
    }

    @Override
    protected void onTimeout() {
        User user = getUser();
        logger.debug("reconnect: user={}", user);
        // Without a logged-in user, nothing is reported or sent again.
        if (user.isNotLogged()) return;

        // Reports error code 1004 for this connection before tearing down, then logs in again.
        listener.onError(getConnectionId(), 0, 1004);
        disconnect();

        onActionReceived(createLoginAction());
    }

    public void reconnect(String serverUrl) {
        User user = getUser();
        logger.debug("reconnect: user={} serverUrl={}", user, serverUrl);
        if (user.isNotLogged()) return;

        setServerUrl(serverUrl);
        // Set before disconnecting and logging in, so a concurrent connect call returns early
        // until a subclass calls resetReconnecting.
        reconnecting = true;

        disconnect();
        sendLogin();
    }

    protected void resetReconnecting() {
        this.reconnecting = false;
    }

    public void setSessionTimeout(int sessionTimeout) {
        this.sessionTimeout = sessionTimeout;
    }

    public void setRetryPolicy(@Nullable SslConfigProvider retryPolicy) {
        this.retryPolicy = retryPolicy;
    }

    @NonNull
    public LoginAction createLoginAction() {
        User user = getUser();
        return (sessionTimeout == -1) ? new LoginAction(user.login, user.password, getAppName())
                : new LoginAction(user.login, user.password, getAppName(), sessionTimeout);
    }

    public void disconnect() {
        logger.debug("disconnect");
        Logger2.trace(logger);
        onDisconnect();
        // Runs after onDisconnect, so the subclass hook can still see the pending actions;
        // clearing then releases each of them.
        clearActions();
    }

    protected abstract void onDisconnect();

    protected void sendLogin() {
        onActionReceived(createLoginAction());
    }

    protected
    @Nullable
    SslConfigProvider getRetryPolicy() {
        return retryPolicy;
    }

    public void connect() {
        User user = getUser();
        logger.debug("connect: user={} reconnectingToGeoServer={}", user, reconnecting);
        if (user.isNotLogged() || reconnecting) return;
        onActionReceived(createLoginAction());
    }

}
