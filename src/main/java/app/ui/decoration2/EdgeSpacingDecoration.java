/*
 * Adds spacing on one edge of list items, chosen by spacesBelow. It adds spacing either below
 * every item except the last, or above every item. With 3 items and spacesBelow true, positions 0
 * and 1 get a bottom offset and position 2 gets none.
 */
package app.ui.decoration2;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class EdgeSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    /**
     * Stays true for the two shorter constructors; the no-argument one also leaves spacing at 0.
     */
    private boolean spacesBelow = true;

    public EdgeSpacingDecoration(int spacing, boolean spacesBelow) {
        this.spacing = spacing;
        this.spacesBelow = spacesBelow;
    }

    public EdgeSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    public EdgeSpacingDecoration() {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (spacesBelow) {
            // Requires an adapter on the parent; comparing with count - 1 skips only the last
            // item.
            if (parent.getChildAdapterPosition(view) < parent.getAdapter().getItemCount() - 1) {
                outRect.bottom = spacing;
            }
        } else {
            outRect.top = spacing;
        }
    }

    /**
     * The new value is used the next time offsets are computed; items already laid out keep their
     * old offsets until then.
     */
    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }
}
