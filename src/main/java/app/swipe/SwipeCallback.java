/*
 * Handles ItemTouchHelper gestures where each view holder chooses what it allows, through
 * Swipeable and LongPressDraggable, inside limits set by the callback. The constructor flag
 * decides whether long-press drag is on, and adapter.isDragEnabled decides whether swiping is on.
 * Moves go to adapter.onItemMove and swipes go to adapter.onItemDismiss. On every selection
 * change, an optional SwipeStateListener learns whether a gesture is active. During a swipe, an
 * AnimatableViewHolder draws its own progress, and any other holder is faded and shifted.
 */
package app.swipe;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Колбек для елементів які підтримують регулювання оверлею свайпу, а також Swipe и Drag
 */
public class SwipeCallback extends ItemTouchHelper.Callback {

    public interface SwipeStateListener {

        void onActiveChanged(boolean active);
    }

    private final ItemTouchAdapter adapter;
    /**
     * Decides isLongPressDragEnabled; swiping is governed by the adapter instead.
     */
    private final boolean swipeEnabled;
    /**
     * Set only by the three-argument constructor and may be null.
     */
    private SwipeStateListener stateListener;

    public SwipeCallback(ItemTouchAdapter adapter) {
        // Without a flag, long-press drag stays off.
        this(adapter, false);
    }

    public SwipeCallback(ItemTouchAdapter adapter, boolean swipeEnabled) {
        this.adapter = adapter;
        this.swipeEnabled = swipeEnabled;
    }

    public SwipeCallback(ItemTouchAdapter adapter, boolean swipeEnabled, SwipeStateListener stateListener) {
        this.adapter = adapter;
        this.swipeEnabled = swipeEnabled;
        this.stateListener = stateListener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return this.swipeEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // Swiping follows the adapter's drag flag, not the swipeEnabled field.
        return this.adapter.isDragEnabled();
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Rows of different view types refuse to swap, so ItemTouchHelper keeps looking for
        // another target.
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        adapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // When the state returns to idle the holder may be null, and the instanceof checks then
        // simply fail.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof SelectableViewHolder) {
                ((SelectableViewHolder) viewHolder).onItemSelected();
            }
        }

        if (this.stateListener != null) {
            // Called on every change, so the listener receives true when a drag or swipe starts
            // and false when it ends.
            this.stateListener.onActiveChanged(actionState != ItemTouchHelper.ACTION_STATE_IDLE);
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        if (viewHolder instanceof SelectableViewHolder) {
            ((SelectableViewHolder) viewHolder).onItemSwiped();
        }
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int swipeFlags = 0;
        int dragFlags = 0;

        // This local holds the holder's own swipe setting and hides the field of the same name.
        boolean swipeEnabled = viewHolder instanceof Swipeable && ((Swipeable) viewHolder).isSwipeEnabled();
        boolean dragEnabled = viewHolder instanceof LongPressDraggable && ((LongPressDraggable) viewHolder).isLongPressDragAllowed();

        // A holder offering neither gesture gets no flags at all. For example, a
        // LongPressDraggable row that allows drag but is not Swipeable, in a linear list, gets
        // drag UP|DOWN and swipe 0.
        if (dragEnabled || swipeEnabled) {
            boolean gridLayout = recyclerView.getLayoutManager() instanceof GridLayoutManager;

            if (gridLayout) {
                dragFlags = dragEnabled ? ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : 0;
                swipeFlags = swipeEnabled ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0;
            } else {
                dragFlags = dragEnabled ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0;
                swipeFlags = swipeEnabled ? ItemTouchHelper.START | ItemTouchHelper.END : 0;
            }
        }

        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Self-animating holders undo their own swipe drawing, and any other holder gets its alpha
        // back to 1.
        if (viewHolder instanceof AnimatableViewHolder) {
            AnimatableViewHolder animatable = (AnimatableViewHolder) viewHolder;
            animatable.resetView();
        } else {
            viewHolder.itemView.setAlpha(1.0f);
        }

        if (viewHolder instanceof SelectableViewHolder) {
            ((SelectableViewHolder) viewHolder).onItemClear();
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // An animatable holder receives the raw horizontal offset and renders it itself. Its
            // alpha and translation are left alone here.
            if (viewHolder instanceof AnimatableViewHolder) {
                AnimatableViewHolder vholder = (AnimatableViewHolder) viewHolder;
                vholder.onSwipeProgress(dX);
            } else {
                // The fallback fades with distance, for example 0.5 when a 300-pixel row is swiped
                // 150 pixels.
                float alpha = 1.0f - Math.abs(dX) / viewHolder.itemView.getWidth();
                viewHolder.itemView.setAlpha(alpha);
                viewHolder.itemView.setTranslationX(dX);
            }
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }
}
