/*
 * Adds spacing around items in a RecyclerView laid out as a list or grid, with wider margins at
 * the outer edges. getItemOffsets works out each item's column and row from its adapter position
 * and the span count. The span count is set through setSpanCount and starts at one. It must be
 * kept equal to the layout's actual span count, or items get the wrong edges.
 */
package app.ui.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;
    private final int edgeSpacing;
    private final int halfSpacing;

    private int spanCount = 1;

    public GridSpacingItemDecoration(int spacing) {
        this.spacing = spacing;
        // Outer edges get one and a half times the spacing and inner sides get half of it, so two
        // neighbouring columns sit one spacing apart. With spacing 10, the edge is 15 and the half
        // is 5; integer division drops remainders.
        this.edgeSpacing = spacing * 3 / 2;
        this.halfSpacing = spacing / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemPosition = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter().getItemCount();

        // In single-column mode, every item gets edge spacing on both sides and only the first
        // item gets a top offset.
        if (spanCount == 1) {
            outRect.left = edgeSpacing;
            outRect.right = edgeSpacing;

            if (itemPosition == 0) {
                outRect.top = edgeSpacing;
                outRect.bottom = spacing;
            } else if (itemPosition < count - 1) {
                outRect.bottom = spacing;
            } else {
                outRect.bottom = edgeSpacing;
            }
        } else {
            int column = itemPosition % spanCount;
            int row = itemPosition / spanCount + 1;
            // The row count rounds up. For example, 7 items over 3 spans give 2 + 1 = 3 rows, so
            // item 6 falls in row 3, the bottom row.
            int numberOfRows = count / spanCount + (count % spanCount == 0 ? 0 : 1);

            // horizontal
            if (column == 0) { //left column
                outRect.left = edgeSpacing;
                outRect.right = halfSpacing;
            } else if (column == spanCount - 1) { //right column
                outRect.left = halfSpacing;
                outRect.right = edgeSpacing;
            } else {
                outRect.left = halfSpacing;
                outRect.right = halfSpacing;
            }

            // vertical
            if (row == 1) { //top row
                outRect.top = edgeSpacing;
                outRect.bottom = spacing;
            } else if (row == numberOfRows) { //bottom row
                outRect.bottom = edgeSpacing;
            } else {
                outRect.bottom = spacing;
            }
        }
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

}
