/*
 * Gives each list item sideSpacing on the left and right and spacing above and below. The first
 * item's top is replaced by edgeSpacing. The last item's bottom is replaced by edgeSpacing plus
 * lastExtraSpacing. Neighbouring items end up 2 × spacing apart.
 */
package app.ui.decoration2;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ListSpacingDecoration extends RecyclerView.ItemDecoration {

    /**
     * The only constructor overwrites these defaults, except lastExtraSpacing, which stays 0 until
     * setLastExtraSpacing is called.
     */
    private int sideSpacing = 0;
    private int spacing = 2;
    private int edgeSpacing = 0;
    private int lastExtraSpacing = 0;

    public ListSpacingDecoration(int spacing, int edgeSpacing, int sideSpacing) {
        this.spacing = spacing;
        this.edgeSpacing = edgeSpacing;
        this.sideSpacing = sideSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        int position = parent.getChildAdapterPosition(view);

        int topSpacing = spacing;
        int bottomSpacing = spacing;
        // Because of the else, a single-item list takes only the first-item case: top edgeSpacing
        // and bottom plain spacing, with no extra.
        if (position == 0) {
            topSpacing = edgeSpacing;
        } else {
            int count = adapter.getItemCount();
            if (position == count - 1) {
                // Example: edgeSpacing 16 and lastExtraSpacing 48 give the last item a bottom
                // offset of 64.
                bottomSpacing = edgeSpacing + lastExtraSpacing;
            }
        }

        outRect.set(sideSpacing, topSpacing, sideSpacing, bottomSpacing);
    }

    public void setLastExtraSpacing(int lastExtraSpacing) {
        this.lastExtraSpacing = lastExtraSpacing;
    }

}
