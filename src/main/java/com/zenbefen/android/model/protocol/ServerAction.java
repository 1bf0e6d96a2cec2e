package com.zenbefen.android.model.protocol;

import com.google.gson.Gson;

/**
 * A client-to-server command: its action id (see Action) goes out as the command byte, the id the
 * transport assigns as the message id, and getBody() after the 3-byte header.
 */
public abstract class ServerAction {

    private static final Gson GSON = new Gson();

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
     * The body after the header; by default the action's own fields as JSON.
     */
    public String getBody() {
        return GSON.toJson(this);
    }

    public void release() {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{id=" + id + ", actionId=" + actionId + '}';
    }
}
