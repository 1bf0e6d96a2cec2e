/*
 * Spaces grid items by row, treating each item as filling one span. The first row gets full
 * spacing on top and the last row full spacing at the bottom. Rows in between take half spacing on
 * each side, so adjacent rows are about one spacing apart.
 */
package app.ui.decoration2;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;

    public GridSpacingDecoration(int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Both sides get the full value, so neighbouring columns are 2 × spacing apart while outer
        // edges get spacing.
        outRect.left = outRect.right = spacing;

        if (parent.getChildLayoutPosition(view) < spanCount) {
            outRect.top = spacing;
            // If all items fit in the first row, that row is also the last, so it takes full
            // bottom spacing.
            outRect.bottom = parent.getAdapter().getItemCount() <= spanCount ? spacing : spacing / 2;
        } else {
            int itemCount = parent.getAdapter().getItemCount();
            // Example: 10 items with spanCount 3 gives 10 % 3 = 1, so the last row starts at 9;
            // with 9 items the remainder is 0 and it starts at 9 - 3 = 6. spanCount must be
            // positive or % throws ArithmeticException.
            int lastColCount = itemCount % spanCount;
            // index of the first item in the last row
            lastColCount = itemCount - (lastColCount != 0 ? lastColCount : spanCount);

            if (parent.getChildLayoutPosition(view) >= lastColCount) {
                outRect.bottom = spacing;
                outRect.top = spacing / 2;
            } else {
                // Halving uses integer division: spacing 5 gives 2 per side, so inner rows are 4
                // apart.
                outRect.bottom = outRect.top = spacing / 2;
            }
        }
    }
}
