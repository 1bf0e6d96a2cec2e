/*
 * Puts the same spacing on all four sides of each item that isApplicable accepts, and adds nothing
 * for other items.
 */
package app.ui.decoration2;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ConditionalSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public ConditionalSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // When isApplicable returns false, outRect is left untouched, so that item gets no offset
        // from this decoration.
        if (isApplicable(parent, view)) {
            outRect.set(spacing, spacing, spacing, spacing);
        }
    }

    /**
     * Decides per item, given the parent and the child view, whether the spacing applies.
     */
    protected boolean isApplicable(RecyclerView parent, View view) {
        throw null;
    }
}
