/*
 * Adds connection identity (user, app name, server URL), keep-alive pings and a timeout path to
 * the action handler. A timeout is posted as message 102 to the same handler that carries incoming
 * actions, and it is dispatched to the subclass's onTimeout; any other message falls through to
 * the parent's handling. Static helpers sort message ids into auth, legacy and connection command
 * groups.
 */
package app.connection;

import android.os.Message;

import com.zenbefen.android.model.auth.User;
import com.zenbefen.android.model.protocol.action.user.PingAction;

import logging.Logger2;

/**
 * Basic abstract class for any connection implementation.
 *
 */
public abstract class BaseConnection extends ActionHandler {

    /**
     * Holds the most recent ping sent, so isPingExpired can check whether it is still stored as
     * pending.
     */
    private PingAction pingAction;

    private String serverUrl;
    private String appName;

    private User user;

    BaseConnection(int connectionId, User user, String appName, ConnectionListener listener) {
        super(connectionId, listener);
        this.user = user;
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }

    protected String getServerUrl() {
        return serverUrl;
    }

    public User getUser() {
        return user;
    }

    protected void sendPing() {
        pingAction = PingAction.obtain();
        sendAction(pingAction);
    }

    protected boolean isPingExpired() {
        // Counts as expired when no ping was ever sent, or when the last one is no longer in the
        // action store because it was removed or cleared.
        return pingAction == null || !containsAction(pingAction);
    }

    public abstract boolean isLoggedIn();

    protected abstract void onTimeout();

    @Override
    public boolean handleMessage(Message message) {
        int msg = message.what;
        switch (msg) {
            case 102: {
                onTimeout();
                return true;
            }
        }

        return super.handleMessage(message);
    }

    /**
     * The ids 2, 18 and 125 also belong to the connection command set below.
     */
    public static boolean isAuthCommand(short messageId) {
        return messageId == 2
                || messageId == 18
                || messageId == 125;
    }

    public static boolean isLegacyCommand(short messageId) {
        return messageId == 60
                || messageId == 166;
    }

    public static boolean isConnectionCommand(short messageId) {
        return messageId == 1
                || messageId == 2
                || messageId == 15
                || messageId == 18
                || messageId == 81
                || messageId == 125;
    }

    protected void triggerTimeout() {
        Logger2.trace(Logger2.getLoggerFactory().getLogger(getClass().getName()));
        // Posting the message instead of calling onTimeout directly runs it on the handler's
        // looper thread, in order with queued actions.
        handler.sendEmptyMessage(102);
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public void setUser(User user) {
        this.user = new User(user);
    }

}
