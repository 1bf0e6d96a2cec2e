/*
 * Insets every RecyclerView item by the same number of pixels on all four sides, 2 px until
 * setSpacing changes it.
 */
package cc.zenbefen.dashboard.views.weltera;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Custom item decoration to apply spacing around items.
 */
final class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public ItemSpacingDecoration() {
        this.spacing = 2;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
            @NonNull RecyclerView.State state) {
        outRect.left = spacing;
        outRect.right = spacing;
        outRect.bottom = spacing;
        outRect.top = spacing;
    }

    /**
     * The value is in pixels. Both neighbours are inset, so adjacent items end up twice the value
     * apart, for example 4 px for a spacing of 2.
     */
    void setSpacing(int px) {
        this.spacing = px;
    }

}
