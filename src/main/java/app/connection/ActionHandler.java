package app.connection;

import android.os.Handler;
import android.os.Message;

import com.zenbefen.android.model.protocol.ServerAction;

/**
 * Basic class that should be responsible for processing action and receiving data
 *
 */
public abstract class ActionHandler implements Handler.Callback {

    private final int connectionId;
    protected Handler handler;

    private final ActionStore actionStore = new ActionStore();

    public volatile boolean running;

    protected WriteThrottle timeoutDispatcher;

    protected ConnectionListener listener;

    ActionHandler(int connectionId, ConnectionListener listener) {
        this.connectionId = connectionId;
        this.listener = listener;
        // Handler(Callback) binds to the constructing thread's Looper, so all messages and actions
        // are handled on that thread.
        this.handler = new Handler(this);
        // The throttle shares this handler, so its flushes run on the same thread as action
        // dispatch.
        timeoutDispatcher = new WriteThrottle(this, handler);
    }

    public final int getConnectionId() {
        return connectionId;
    }

    /**
     * Null when no action with this message id is stored.
     */
    public final ServerAction getAction(int messageId) {
        return actionStore.getAction(messageId);
    }

    /**
     * Returns action type.
     *
     * @param messageId the message id.
     * @return the action type, or 0 if the type is unknown
     */
    public final short getActionType(int messageId) {
        return actionStore.getActionType(messageId);
    }

    public final void addAction(ServerAction action) {
        actionStore.add(action);
    }

    public final ServerAction removeAction(int messageId) {
        return actionStore.removeAction(messageId);
    }

    public final ServerAction removeActionByType(short actionType, int messageId) {
        return actionStore.removeActionByType(actionType, messageId);
    }

    protected final void clearActions() {
        actionStore.clear();
    }

    final boolean containsAction(ServerAction action) {
        return actionStore.contains(action);
    }

    protected abstract void onActionRemoved(ServerAction action);

    /**
     * Prepares for handling message from client.
     *
     * @param action the action.
     * @return <code>true</code> if action is prepared for handling. Return <code>false</code> if
     * cannot handle action.
     */
    public abstract boolean onActionReceived(ServerAction action);

    /**
     * Queues the action instead of handling it now; onActionReceived runs later on the handler
     * thread.
     */
    protected void sendAction(ServerAction action) {
        Message message = Message.obtain();
        message.what = 101;
        message.obj = action;
        this.handler.sendMessage(message);
    }

    @Override
    public boolean handleMessage(Message message) {
        int msg = message.what;
        switch (msg) {
            case 101: {
                Object payload = message.obj;
                // Payloads that aren't actions are ignored, but the message still counts as
                // handled.
                if (payload instanceof ServerAction) {
                    onActionReceived((ServerAction) payload);
                }
                return true;
            }
        }
        // Unhandled codes return false so subclasses can fall through to this.
        return false;
    }

    /**
     * Method that determines if the connection is ready to send/receive messages.
     *
     * @return <code>true</code> if connection is ready, <code>false</code> - otherwise
     */
    public abstract boolean isReady();
}
