/*
 * Names a device and one event on it by a long id, plus a comment; all three go into the JSON
 * body.
 */
package com.zenbefen.android.model.protocol.action.device;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.action.DeviceServerAction;

/**
 * Marks a device event resolved, with an optional comment.
 */
public class ResolveLogEventAction extends DeviceServerAction {

    private final long logEventId;
    /**
     * Kept as given; nothing here checks it for null or empty.
     */
    private final String resolveComment;

    public ResolveLogEventAction(int deviceId, long logEventId, String resolveComment) {
        super(Action.RESOLVE_LOG_EVENT, deviceId);
        this.logEventId = logEventId;
        this.resolveComment = resolveComment;
    }

    public long getLogEventId() {
        return logEventId;
    }

    public String getResolveComment() {
        return resolveComment;
    }
}
