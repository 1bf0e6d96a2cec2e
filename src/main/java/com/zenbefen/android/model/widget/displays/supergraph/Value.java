package com.zenbefen.android.model.widget.displays.supergraph;

/**
 * A graph point: x on the chart, the value y and its time stamp in milliseconds.
 */
public class Value implements Comparable<Value> {

    public float x;
    public float y;
    public long ts;

    public Value(float x, float y, long ts) {
        this.x = x;
        this.y = y;
        this.ts = ts;
    }

    /** Values order by time. */
    @Override
    public int compareTo(Value other) {
        return Long.compare(ts, other.ts);
    }
}
