/*
 * Handles swipe-only gestures for a SwipeAdapter. Dragging is disabled and onMove refuses every
 * target. A row may swipe toward start or end only when the adapter allows swiping and the holder
 * is a Swipeable that reports itself enabled. Any other row gets zero flags. A finished swipe
 * reports the holder's position through onItemSwiped. While it moves, the row fades with distance,
 * and clearView restores full opacity.
 */
package app.swipe;

import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SwipeOnlyCallback extends ItemTouchHelper.Callback {

    private final SwipeAdapter adapter;

    public SwipeOnlyCallback(SwipeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // Swiping is on globally, and getMovementFlags does the per-row gating.
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.onItemSwiped(viewHolder.getAdapterPosition());
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Both the adapter's switch and the holder's own setting must agree. If either one
        // refuses, the row cannot move at all.
        if (adapter.isSwipeAllowed() &&
                viewHolder instanceof Swipeable) {
            boolean swipeEnabled = ((Swipeable) viewHolder).isSwipeEnabled();

            if (swipeEnabled) {
                int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
                return ItemTouchHelper.Callback.makeMovementFlags(0, swipeFlags);
            }
        }

        return ItemTouchHelper.Callback.makeMovementFlags(0, 0);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setAlpha(1.0f);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Alpha drops linearly with distance, for example to 0.25 when dX is three quarters of
            // the row width.
            float alpha = 1.0f - Math.abs(dX) / viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }
}
