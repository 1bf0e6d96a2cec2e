package com.zenbefen.android.model;

import com.zenbefen.android.model.device.LogEvent;

import java.util.ArrayList;

/**
 * A page-loaded list of log events with its paging state.
 */
public class LogEventList<T extends LogEvent> {

    private static final int DEFAULT_LIMIT = 20;

    private final ArrayList<T> alerts = new ArrayList<>();
    private final int limit;
    private boolean loading;
    private boolean endReached;
    private long startTs;
    private long endTs;

    public LogEventList() {
        this(DEFAULT_LIMIT);
    }

    public LogEventList(int limit) {
        this.limit = limit;
        reset();
    }

    public ArrayList<T> getAlerts() {
        return alerts;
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

    /**
     * Returns the event with this id, or null.
     */
    public T get(long logEventId) {
        for (T event : alerts) {
            if (event.getId() == logEventId) return event;
        }
        return null;
    }

    public void clear() {
        alerts.clear();
        loading = false;
        endReached = false;
    }

    /**
     * Starts a fresh first page: empties the list and sets the window to end now.
     */
    public void reset() {
        clear();
        startTs = 0;
        endTs = System.currentTimeMillis();
    }

    /**
     * True while no page is loading and more pages may follow.
     */
    public boolean canLoad() {
        return !loading && !endReached;
    }

    public boolean isNotLoading() {
        return !loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isEndNotReached() {
        return !endReached;
    }

    public void setEndReached(boolean endReached) {
        this.endReached = endReached;
    }
}
