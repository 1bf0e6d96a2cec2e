/*
 * Reports the outcome of resolving a device event and carries no body. It echoes the request's
 * device id, event id and comment, so the handler knows which event the reply concerns.
 */
package com.zenbefen.android.model.protocol.response.device;

import com.zenbefen.android.model.protocol.AbstractErrorServerResponse;
import com.zenbefen.android.model.protocol.Action;

/**
 * Reply to resolving a device event.
 */
public class ResolveLogEventResponse extends AbstractErrorServerResponse {


    private final int deviceId;
    /**
     * A long, unlike the int device id.
     */
    private final long logEventId;
    private final String resolveComment;

    /**
     * Form without an error message; it passes null on to the full constructor.
     */
    public ResolveLogEventResponse(int messageId, short responseCode, int deviceId, long logEventId, String resolveComment) {
        this(messageId, responseCode, null, deviceId, logEventId, resolveComment);
    }

    public ResolveLogEventResponse(int messageId, short responseCode, String errorMessage, int deviceId, long logEventId,
                                   String resolveComment) {
        super(messageId, responseCode, Action.RESOLVE_LOG_EVENT, errorMessage);
        this.deviceId = deviceId;
        this.logEventId = logEventId;
        this.resolveComment = resolveComment;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public long getLogEventId() {
        return logEventId;
    }

    public String getResolveComment() {
        return resolveComment;
    }
}
