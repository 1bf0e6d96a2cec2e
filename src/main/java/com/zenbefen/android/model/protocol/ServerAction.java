package com.zenbefen.android.model.protocol;

/**
 * A client-to-server command: its action id (see Action) goes out as the command byte, the id the
 * transport assigns as the message id, and getBody() after the 3-byte header.
 */
public abstract class ServerAction {

    private final transient short actionId;
    private transient int id;

    protected ServerAction(short actionId) {
        this.actionId = actionId;
    }

    public short getActionId() {
        return actionId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * A body other than the action's own fields as JSON; null (the default) sends the JSON.
     */
    public String getBody() {
        return null;
    }

    public void release() {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{id=" + id + ", actionId=" + actionId + '}';
    }
}
