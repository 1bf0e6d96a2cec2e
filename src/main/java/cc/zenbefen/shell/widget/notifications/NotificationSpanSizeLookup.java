/*
 * Precomputes, for every position of a NotificationsAdapter, the number of grid columns an item
 * spans, its starting column and its row, so GridLayoutManager and SpacingItemDecoration read
 * stored values. Pager, label and footer rows, and log events whose description has at least 100
 * characters, take a whole row; other log events fill one column each, left to right.
 * computeLayout has to run again after any change to the adapter's items or to the span count,
 * before the grid lays out.
 */
package cc.zenbefen.shell.widget.notifications;

import android.util.SparseIntArray;

import androidx.recyclerview.widget.GridLayoutManager;

import com.zenbefen.android.model.device.LogEvent;

public final class NotificationSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    /**
     * spanSizes holds each position's span size and spanIndices holds its start column, which is
     * how getSpanSize and getSpanIndex read them.
     */
    private final SparseIntArray spanSizes;
    private final SparseIntArray spanIndices;
    /**
     * Row of each position, read by SpacingItemDecoration to choose top and bottom spacing.
     */
    private final SparseIntArray rowIndices;

    private int rowCount = 0;
    /**
     * Has to match the grid's span count; computeLayoutForSpanCount sets it, and it starts at 1.
     */
    private int spanCount = 1;

    public NotificationSpanSizeLookup() {
        this.spanSizes = new SparseIntArray();
        this.spanIndices = new SparseIntArray();
        this.rowIndices = new SparseIntArray();
    }

    @Override
    public int getSpanIndex(int position, int spanCount) {
        // A position never computed gets the caller's spanCount back as its start column.
        return spanIndices.get(position, spanCount);
    }

    @Override
    public int getSpanSize(int position) {
        // A position never computed gets 0.
        return spanSizes.get(position);
    }

    public int getRowIndex(int position) {
        return rowIndices.get(position);
    }

    public int getRowCount() {
        return rowCount;
    }

    /**
     * With spanCount 2 and items pager, label, short, short, short, long, footer, the rows come
     * out as 0, 1, 2 (two cells), 3 (one cell), 4, 5, so rowCount is 6.
     */
    public void computeLayout(NotificationsAdapter adapter) {
        int spanIndex = 0;
        int rowIndex = 0;
        int lastPosition = adapter.getItemCount();
        for (int i = 0; i < lastPosition; i++) {
            // A full row moves the next item to a new row.
            if (spanIndex == spanCount) {
                spanIndex = 0;
                rowIndex += 1;
            }

            int viewType = adapter.getItemViewType(i);

            if (viewType == 0 || viewType == 3 || viewType == 1) {
                // A partly filled row is closed before a full-width item, so the item starts on a
                // row of its own.
                if (spanIndex > 0) rowIndex += 1;
                spanSizes.put(i, spanCount);
                spanIndices.put(i, 0);
                rowIndices.put(i, rowIndex);
                // Marking the row full makes the next item start a new row.
                spanIndex = spanCount;
                continue;
            }

            // Log events start after the label row, and also after the pager when there is one.
            int offset = adapter.hasHeader() ? 2 : 1;
            int position = i - offset;

            LogEvent logEvent = adapter.logEvents.get(position);
            // long descriptions take the whole row
            if (logEvent != null && logEvent.getDescription() != null && logEvent.getDescription().length() >= 100) {
                if (spanIndex > 0) rowIndex += 1;
                spanSizes.put(i, spanCount);
                spanIndices.put(i, 0);
                rowIndices.put(i, rowIndex);
                spanIndex = spanCount;
            } else {
                spanSizes.put(i, 1);
                spanIndices.put(i, spanIndex);
                rowIndices.put(i, rowIndex);
                spanIndex += 1;
            }
        }

        // An empty adapter has no rows; otherwise the count is the last row index plus one.
        rowCount = lastPosition > 0 ? rowIndex + 1 : 0;
    }

    public void computeLayoutForSpanCount(NotificationsAdapter adapter, int spanCount) {
        this.spanCount = spanCount;
        computeLayout(adapter);
    }
}
