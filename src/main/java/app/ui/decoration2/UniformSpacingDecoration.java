/*
 * Surrounds every item with half the given spacing on each side, so adjacent items sit one spacing
 * apart and outer edges get half.
 */
package app.ui.decoration2;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class UniformSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int halfSpacing;

    public UniformSpacingDecoration(int spacing) {
        // Uses integer division: spacing 7 gives 3 per side, so items end up 6 apart.
        this.halfSpacing = spacing / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = halfSpacing;
        outRect.bottom = halfSpacing;
        outRect.left = halfSpacing;
        outRect.right = halfSpacing;
    }

}
