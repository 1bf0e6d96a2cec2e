/*
 * Precomputes each adapter position's span size, column and row for a grid, so GridLayoutManager
 * and the spacing decoration read stored values. computeLayout must run after the adapter's items
 * change and before layout. For positions it has not stored, span size and row return 0, and span
 * index returns the spanCount passed in.
 */
package app.events;

import android.util.SparseIntArray;

import androidx.recyclerview.widget.GridLayoutManager;

public final class EventSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_IMAGELESS = 0x1;
    public static final int TYPE_PROGRESS = 0x2;

    private final SparseIntArray spanSizes = new SparseIntArray();
    private final SparseIntArray spanIndexes = new SparseIntArray();
    private final SparseIntArray rowIndexes = new SparseIntArray();

    private int columnCount = 1;
    private int rowCount = 0;

    @Override
    public int getSpanIndex(int position, int spanCount) {
        return spanIndexes.get(position, spanCount);
    }

    @Override
    public int getSpanSize(int position) {
        return spanSizes.get(position);
    }

    public int getRowIndex(int position) {
        return rowIndexes.get(position);
    }

    public int getRowCount() {
        return rowCount;
    }

    public void computeLayout(EventsAdapter adapter) {
        int count = adapter.getItemCount();

        int spanIndex = 0;
        int spanRow = 0;

        for (int i = 0; i < count; i++) {
            // A full row starts a new row. The progress branch sets spanIndex to columnCount, so
            // the item after it always wraps. With columnCount 1, three events and a progress item
            // land in rows 0 to 3, giving rowCount 4.
            if (spanIndex == columnCount) {
                spanRow++;
                spanIndex = 0;
            }

            int type = adapter.getItemViewType(i);
            if (type == TYPE_PROGRESS) {
                //progress item takes the whole row
                spanSizes.put(i, columnCount);
                spanIndexes.put(i, 0);
                rowIndexes.put(i, spanRow);
                spanIndex = columnCount;
            } else {
                spanSizes.put(i, 1);
                spanIndexes.put(i, spanIndex);
                rowIndexes.put(i, spanRow);
                spanIndex++;
            }
        }

        rowCount = count > 0 ? spanRow + 1 : 0;
    }

}
