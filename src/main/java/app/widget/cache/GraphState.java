/*
 * Holds one graph's saved period and per-stream visibility. The visibility array is created on
 * first use, and a stream with no entry counts as visible.
 */
package app.widget.cache;

import android.util.SparseBooleanArray;

import com.zenbefen.android.model.enums.GraphPeriod;

public class GraphState {

    private SparseBooleanArray visibility;
    private GraphPeriod period;

    private SparseBooleanArray getOrCreateVisibility() {
        if (visibility == null) {
            visibility = new SparseBooleanArray();
        }
        return visibility;
    }

    /**
     * Returns null until a period is set, which applyGraphSettings treats as a request for the
     * first period.
     */
    public GraphPeriod getPeriod() {
        return period;
    }

    public boolean isStreamVisible(int index) {
        // Example: with only index 1 stored as false, indexes 0 and 2 read true and index 1 reads
        // false.
        return getOrCreateVisibility().get(index, true);
    }

    public void setPeriod(GraphPeriod period) {
        this.period = period;
    }

    public void setStreamVisible(int index, boolean visible) {
        getOrCreateVisibility().put(index, visible);
    }

}
