/*
 * Wraps a device event as a reply, built only through the two obtainLogResponse factories. One
 * carries the given code with no event, and the other carries an OK code with the event.
 */
package com.zenbefen.android.model.protocol.response.device;

import com.zenbefen.android.model.device.LogEvent;
import com.zenbefen.android.model.protocol.AbstractErrorServerResponse;
import com.zenbefen.android.model.protocol.Action;

/**
 * A device event pushed by the server (74).
 */
public class HardwareLogResponse extends AbstractErrorServerResponse {


    /**
     * Null for replies built from a response code alone, so readers should check it before use.
     */
    private final LogEvent logEvent;

    private HardwareLogResponse(int messageId, short responseCode, LogEvent logEvent) {
        super(messageId, responseCode, Action.LOG_EVENT, null);
        this.logEvent = logEvent;
    }

    /**
     * Failure form; the event is left null.
     */
    public static HardwareLogResponse obtainLogResponse(int messageId, short responseCode) {
        return new HardwareLogResponse(messageId, responseCode, null);
    }

    public static HardwareLogResponse obtainLogResponse(int messageId, LogEvent logEvent) {
        return new HardwareLogResponse(messageId, OK, logEvent);
    }

    public LogEvent getLogEvent() {
        return logEvent;
    }
}
