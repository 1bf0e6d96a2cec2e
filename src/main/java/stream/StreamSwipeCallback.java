/*
 * Configures touch handling for the stream list. In a grid, rows can be dragged in all four
 * directions but not swiped; in any other layout they can only be swiped sideways. Swipe drawing
 * is handed to the holder when it is an AnimatableViewHolder, so the holder's own alpha rules
 * apply.
 */
package stream;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.swipe.AnimatableViewHolder;
import app.swipe.MoveCallback;

public class StreamSwipeCallback extends MoveCallback {

    public StreamSwipeCallback(StreamListAdapter adapter) {
        super(adapter);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        }
        return ItemTouchHelper.Callback.makeMovementFlags(0, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // A long press never starts a drag, so drags must be started some other way.
        return false;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView,
                            RecyclerView.ViewHolder viewHolder, float dX, float dY,
                            int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            if (viewHolder instanceof AnimatableViewHolder) {
                ((AnimatableViewHolder) viewHolder).onSwipeProgress(dX);
            } else {
                // Fallback fade: full alpha at rest, reaching zero at a swipe of the full width;
                // for example, a quarter-width swipe gives 0.75.
                float endAlpha = 1.0f - (Math.abs(dX) / viewHolder.itemView.getWidth());
                viewHolder.itemView.setAlpha(endAlpha);
                viewHolder.itemView.setTranslationX(dX);
            }
        } else {
            // Other action states, such as dragging, use the default drawing.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

}
