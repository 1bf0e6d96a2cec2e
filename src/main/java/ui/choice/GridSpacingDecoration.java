/*
 * Gives grid cells outer spacing along the grid's edges and half spacing on inner sides, so two
 * neighbours together leave a full gap; the column count is fixed at two. With spacing 16, edges
 * get 16 and the gap between columns is 8 plus 8. Odd spacing rounds down, e.g. 15 gives inner 7.
 */
package ui.choice;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spanCount = 2;
    private final int outerSpacing;
    private final int innerSpacing;

    public GridSpacingDecoration(int spacing) {
        this.outerSpacing = spacing;
        this.innerSpacing = spacing / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int row = position / spanCount;
        int column = position % spanCount;

        // Row 0 is tested first; a single-row grid also gets the outer spacing at its bottom.
        if (row == 0) {
            outRect.top = outerSpacing;
            outRect.bottom = parent.getAdapter().getItemCount() <= spanCount ? outerSpacing : innerSpacing;
        } else {
            RecyclerView.Adapter adapter = parent.getAdapter();
            int size = adapter.getItemCount();
            // Row count rounds up: 5 items make 3 rows, so position 4 falls in the last row.
            int rows = size / spanCount;
            if (size % spanCount > 0) {
                rows += 1;
            }
            if (row == rows - 1) {
                outRect.top = innerSpacing;
                outRect.bottom = outerSpacing;
            } else {
                outRect.top = innerSpacing;
                outRect.bottom = innerSpacing;
            }
        }

        if (column == 0) {
            outRect.left = outerSpacing;
            outRect.right = innerSpacing;
        } else {
            // With two columns, every column other than 0 is the last one.
            if (column == (spanCount - 1)) {
                outRect.left = innerSpacing;
                outRect.right = outerSpacing;
            } else {
                outRect.left = innerSpacing;
                outRect.right = innerSpacing;
            }
        }
    }

}
