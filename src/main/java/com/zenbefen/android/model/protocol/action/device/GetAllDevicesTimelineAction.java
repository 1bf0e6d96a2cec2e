/*
 * Requests one page of events across all devices: offset and limit pick the page, startTs and
 * endTs bound the time range, and the two flags narrow the result; all six fields form the JSON
 * body.
 */
package com.zenbefen.android.model.protocol.action.device;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerAction;

/**
 * Requests a page of events of all devices between startTs and endTs.
 */
public class GetAllDevicesTimelineAction extends ServerAction {

    /**
     * With limit 20, offset 40 asks for entries 41 to 60, the third page.
     */
    private final int offset;
    private final int limit;
    private final long startTs;
    private final long endTs;
    private final boolean forNotifications;
    private final boolean notResolvedOnly;

    public GetAllDevicesTimelineAction(int offset, int limit, long startTs, long endTs, boolean forNotifications, boolean notResolvedOnly) {
        super(Action.GET_ALL_DEVICES_TIMELINE);
        this.offset = offset;
        this.limit = limit;
        this.startTs = startTs;
        this.endTs = endTs;
        this.forNotifications = forNotifications;
        this.notResolvedOnly = notResolvedOnly;
    }

    public int getOffset() {
        return offset;
    }

    public int getLimit() {
        return limit;
    }

    public long getStartTs() {
        return startTs;
    }

    public long getEndTs() {
        return endTs;
    }

    public boolean isForNotifications() {
        return forNotifications;
    }

    public boolean isNotResolvedOnly() {
        return notResolvedOnly;
    }

    /**
     * Short form with both flags false, so neither narrowing is asked for.
     */
    public GetAllDevicesTimelineAction(int offset, int limit, long startTs, long endTs) {
        this(offset, limit, startTs, endTs, false, false);
    }
}
