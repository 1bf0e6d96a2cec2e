/*
 * Sets item offsets for the notifications grid from the row, column and span stored in a
 * NotificationSpanSizeLookup, giving outer edges wider spacing than the gaps between items. The
 * lookup and span count are set separately and both have to match the grid's.
 */
package cc.zenbefen.shell.widget.notifications;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int smallSpacing;
    private final int largeSpacing;

    private int spanCount = 1;

    private NotificationSpanSizeLookup spanSizeLookup;
    private boolean includeEdge = false;

    public SpacingItemDecoration(int smallSpacing) {
        this.smallSpacing = smallSpacing;
        // The outer spacing is half again the inner spacing, in integer math: 8 gives 12, and 5
        // gives 7.
        this.largeSpacing = smallSpacing * 3  / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        NotificationSpanSizeLookup lookup = spanSizeLookup;
        // Without a lookup the item gets no offsets from this decoration.
        if (lookup == null) {
            return;
        }

        int adapterPosition = parent.getChildAdapterPosition(view);
        int spanSize = lookup.getSpanSize(adapterPosition);
        int spanIndex = lookup.getSpanIndex(adapterPosition, spanCount);
        int rowIndex = lookup.getRowIndex(adapterPosition);
        int rows = lookup.getRowCount();

        // Special case for a pager at position 0.
        if (rowIndex == 0 && spanIndex == 0) {
            if (spanCount > 1 && includeEdge) {
                if (parent.getAdapter().getItemViewType(0) == 1) {
                    // With more than one column and edges included, the pager is inset by a
                    // quarter of the width on each side: a 1000-pixel list leaves it the middle
                    // 500.
                    int spacing = parent.getWidth() / 4;
                    outRect.set(spacing, 0, spacing, 0);
                    return;
                }
            } else {
                if (parent.getAdapter().getItemViewType(0) == 1) {
                    // Otherwise the pager spans the full width with no insets.
                    outRect.set(0, 0, 0, 0);
                    return;
                }
            }
        }

        int left;
        int right;
        int top;
        int bottom;

        // The first column and full-width rows get the outer spacing on the left, the last column
        // on the right, and inner columns get inner spacing on both sides; with 2 columns and
        // inner spacing 8 that gives edges of 12 and a gap of 16.
        if (spanIndex == 0) {
            if (spanSize != spanCount) {
                left = largeSpacing;
                right = smallSpacing;
            } else {
                left = largeSpacing;
                right = largeSpacing;
            }
        } else if (spanIndex + spanSize == spanCount) {
            left = smallSpacing;
            right = largeSpacing;
        } else {
            left = smallSpacing;
            right = smallSpacing;
        }

        // The first row gets outer spacing on top, and also at the bottom when it is the only row;
        // the last row gets it at the bottom.
        if (rowIndex == 0) {
            top = largeSpacing;
            bottom = rows != 1 ? smallSpacing : largeSpacing;
        } else if (rowIndex == rows - 1) {
            top = smallSpacing;
            bottom = largeSpacing;
        } else {
            top = smallSpacing;
            bottom = smallSpacing;
        }

        outRect.set(left, top, right, bottom);
    }

    public void setIncludeEdge(boolean includeEdge) {
        this.includeEdge = includeEdge;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public void setSpanSizeLookup(NotificationSpanSizeLookup spanSizeLookup) {
        this.spanSizeLookup = spanSizeLookup;
    }
}
