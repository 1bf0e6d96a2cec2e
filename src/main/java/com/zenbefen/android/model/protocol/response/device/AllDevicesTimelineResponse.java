/*
 * Reply with one page of events from all devices. Both constructors take the request action and
 * copy its offset and its two filter flags, so the handler can tell which page and filter the
 * events belong to. When the action is not a GetAllDevicesTimelineAction, null included, the
 * offset is 0 and both flags are false.
 */
package com.zenbefen.android.model.protocol.response.device;

import com.zenbefen.android.model.device.LogEvent;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.BodyServerResponse;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.action.device.GetAllDevicesTimelineAction;

/**
 * A page of events of all devices.
 */
public class AllDevicesTimelineResponse extends BodyServerResponse<LogEvent[]> {


    private final int offset;
    private final boolean forNotifications;
    private final boolean notResolvedOnly;

    public AllDevicesTimelineResponse(int messageId, short responseCode, ServerAction action) {
        this(messageId, responseCode, null, action);
    }

    public AllDevicesTimelineResponse(int messageId, short responseCode, String errorMessage, ServerAction action) {
        super(messageId, responseCode, Action.GET_ALL_DEVICES_TIMELINE, errorMessage);
        // Example: a request with offset 40 and forNotifications true gives offset 40 and
        // forNotifications true; any other action gives 0, false, false.
        GetAllDevicesTimelineAction request = action instanceof GetAllDevicesTimelineAction ? (GetAllDevicesTimelineAction) action : null;
        this.offset = request == null ? 0 : request.getOffset();
        this.forNotifications = request != null && request.isForNotifications();
        this.notResolvedOnly = request != null && request.isNotResolvedOnly();
    }

    public AllDevicesTimelineResponse(int messageId, LogEvent[] body, ServerAction action) {
        super(messageId, Action.GET_ALL_DEVICES_TIMELINE, body);
        // Same copying as the error constructor; keep the two in step when adding a field.
        GetAllDevicesTimelineAction request = action instanceof GetAllDevicesTimelineAction ? (GetAllDevicesTimelineAction) action : null;
        this.offset = request == null ? 0 : request.getOffset();
        this.forNotifications = request != null && request.isForNotifications();
        this.notResolvedOnly = request != null && request.isNotResolvedOnly();
    }

    public int getOffset() {
        return offset;
    }

    public boolean isForNotifications() {
        return forNotifications;
    }

    public boolean isNotResolvedOnly() {
        return notResolvedOnly;
    }
}
