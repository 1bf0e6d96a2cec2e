/*
 * Requests a page of one device's events between from and to, picked by offset and limit; the
 * fields go out as the JSON body.
 */
package com.zenbefen.android.model.protocol.action.device;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.action.DeviceServerAction;

/**
 * Requests a page of one device's events.
 */
public class GetDeviceTimelineAction extends DeviceServerAction {

    private final int offset;
    private final int limit;
    private final long to;
    private final long from;

    /**
     * Argument order is to, then from; swapping them at a call site still compiles, since both are
     * long.
     */
    public GetDeviceTimelineAction(int deviceId, int offset, int limit, long to, long from) {
        super(Action.GET_DEVICE_TIMELINE, deviceId);
        this.offset = offset;
        this.limit = limit;
        this.to = to;
        this.from = from;
    }

    public int getOffset() {
        return offset;
    }

    public int getLimit() {
        return limit;
    }

    public long getFrom() {
        return from;
    }

    /**
     * Reads the offset from any action, giving 0 for any action that is not a device timeline
     * request.
     */
    public static int getOffset(ServerAction action) {
        return action instanceof GetDeviceTimelineAction ? ((GetDeviceTimelineAction) action).getOffset() : 0;
    }
}
