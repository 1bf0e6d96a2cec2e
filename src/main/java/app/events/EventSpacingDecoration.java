/*
 * Gives each grid cell offsets so that the outer edges get double spacing and inner gaps are built
 * from two single spacings, one from each neighbour. Cell positions come from EventSpanSizeLookup.
 */
package app.events;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class EventSpacingDecoration extends RecyclerView.ItemDecoration {

    private final EventSpanSizeLookup lookup;
    private final int spacing;
    private final int doubleSpacing;

    private int spanCount = 1;

    public EventSpacingDecoration(EventSpanSizeLookup lookup, int spacing) {
        this.lookup = lookup;
        this.spacing = spacing;
        doubleSpacing = 2 * spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                  @NonNull RecyclerView.State state) {
        int adapterPosition = parent.getChildAdapterPosition(view);
        int spanSize = lookup.getSpanSize(adapterPosition);

        int spanIndex = lookup.getSpanIndex(adapterPosition, spanCount);
        int rowIndex = lookup.getRowIndex(adapterPosition);
        int rowCount = lookup.getRowCount();

        //horizontal spacing
        int left;
        int right;
        // Example with spacing 8: a cell spanning the whole row gets 16 on the left and 16 on the
        // right. A middle cell gets 8 on each side, so two neighbours leave a 16 gap, the same as
        // the edges.
        if (spanIndex == 0) {
            left = doubleSpacing;
            right = spanSize != spanCount ? spacing : doubleSpacing;
        } else {
            if (spanIndex + spanSize == spanCount) {
                left = spacing;
                right = doubleSpacing;
            } else {
                left = spacing;
                right = spacing;
            }
        }

        //vertical spacing
        int top;
        int bottom;
        // Rows follow the same rule. With spacing 8, the first row gets 16 on top, the last row
        // gets 16 at the bottom, and a single row gets 16 on both.
        if (rowIndex == 0) {
            top = doubleSpacing;
            bottom = rowCount == 1 ? doubleSpacing : spacing;
        } else {
            if (rowIndex == rowCount - 1) {
                top = spacing;
                bottom = doubleSpacing;
            } else {
                top = spacing;
                bottom = spacing;
            }
        }

        outRect.set(left, top, right, bottom);
    }

}
