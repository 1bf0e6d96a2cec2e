/*
 * Sets each row's margins from one spacing value. With one span, items get 1.5×spacing at the
 * sides, 1.5×spacing above the first item, 1.5×spacing below the last and spacing below the rest.
 * With more spans it asks ClientsAdapter for the rows before the first active tile. Rows outside
 * the grid get wide side margins, while grid cells get wide outer edges and half-spacing gaps, so
 * two neighbours add up to one spacing. setSpanCount must match the layout manager, and the
 * adapter must be a ClientsAdapter whenever spanCount is above 1.
 */
package app.clients;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;
    private final int sideSpacing;
    private final int halfSpacing;

    private int spanCount = 1;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
        // Example: spacing 10 gives sideSpacing 15 and halfSpacing 5; odd values round down in
        // integer division.
        this.sideSpacing = spacing * 3 / 2;
        this.halfSpacing = spacing / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        int itemCount = adapter.getItemCount();

        if (spanCount == 1) {
            outRect.left = outRect.right = sideSpacing;

            if (position == 0) {
                outRect.top = sideSpacing;
                outRect.bottom = spacing;
            } else if (position < itemCount - 1) {
                outRect.bottom = spacing;
            } else {
                outRect.bottom = sideSpacing;
            }
        } else {
            int sectionHeadersCount = ((ClientsAdapter) adapter).getActiveClientsOffset();
            // No leading rows, so positions map straight to grid cells. Example: with spanCount 3,
            // position 4 is column 1 in row 2, getting 5 on each side and no top margin.
            if (sectionHeadersCount == 0) {
                int col = position % spanCount;
                int row = position / spanCount + 1;

                if (col == 0) {
                    outRect.left = sideSpacing;
                    outRect.right = halfSpacing;
                } else if (col == spanCount - 1) {
                    outRect.left = halfSpacing;
                    outRect.right = sideSpacing;
                } else {
                    outRect.left = outRect.right = halfSpacing;
                }

                if (row == 1) {
                    outRect.top = sideSpacing;
                }

                outRect.bottom = spacing;
            } else if (position == 0) {
                outRect.left = outRect.right = sideSpacing;
                outRect.top = sideSpacing;
                outRect.bottom = spacing;
            } else if (position < sectionHeadersCount - 1) {
                // Dropping the first row puts the next leading rows into columns from 0. Example:
                // without the search row and with 2 inactive clients, the offset is 4, so
                // positions 1 and 2 land in columns 0 and 1.
                position--;

                int col = position % spanCount;
                int row = position / spanCount;

                if (col == 0) {
                    outRect.left = sideSpacing;
                    outRect.right = halfSpacing;
                } else if (col == spanCount - 1) {
                    outRect.left = halfSpacing;
                    outRect.right = sideSpacing;
                } else {
                    outRect.left = outRect.right = halfSpacing;
                }

                outRect.bottom = spacing;
            } else if (position == sectionHeadersCount - 1) {
                outRect.left = outRect.right = sideSpacing;
                outRect.bottom = spacing;
            } else {
                // Columns count from the first active tile, so it always starts at column 0.
                int col = (position - sectionHeadersCount) % spanCount;

                if (col == 0) {
                    outRect.left = sideSpacing;
                    outRect.right = halfSpacing;
                } else if (col == spanCount - 1) {
                    outRect.left = halfSpacing;
                    outRect.right = sideSpacing;
                } else {
                    outRect.left = outRect.right = halfSpacing;
                }

                outRect.bottom = spacing;
            }
        }
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }
}
