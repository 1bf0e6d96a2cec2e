/*
 * Drives ItemTouchHelper for a list whose ItemTouchAdapter switches swipe and long-press drag on
 * together through isDragEnabled. Each drag step is forwarded right away to adapter.onItemMove,
 * while fromPosition and toPosition record the start and the latest target of the whole gesture.
 * clearView then reports that pair once to the ItemMoveListener and resets both fields. A swipe
 * fades and slides the row, then onSwiped asks the adapter to dismiss it. Selection and clearing
 * are passed on to SelectableViewHolder holders, and an ItemDragAdapter learns the dragged
 * position.
 */
package app.swipe;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * ItemTouchCallback, який повідомляє про переміщення елементів
 */
public class MoveCallback extends ItemTouchHelper.Callback {

    public interface ItemMoveListener {

        void onItemMoved(int fromPos, int toPos);
    }

    private final ItemTouchAdapter adapter;
    /**
     * May stay null, in which case finished moves are simply not reported.
     */
    private ItemMoveListener moveListener;

    /**
     * These hold the position at the first move and the latest target within one drag; -1 means
     * not set. They are reset when the gesture ends.
     */
    private int fromPosition = -1;
    private int toPosition = -1;

    public MoveCallback(ItemTouchAdapter adapter) {
        this.adapter = adapter;
    }

    public ItemTouchAdapter getAdapter() {
        return adapter;
    }

    public void setMoveListener(ItemMoveListener moveListener) {
        this.moveListener = moveListener;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // Swipe and long-press drag both follow the same adapter flag, so turning it off disables
        // both gestures.
        return adapter.isDragEnabled();
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags;
        int swipeFlags;

        // In a grid, items drag in four directions and swipe only up or down. In any other layout,
        // items drag vertically and swipe toward start or end.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            swipeFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        }

        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return adapter.isDragEnabled();
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Items of different view types never swap places, and the gesture positions are left
        // unchanged.
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        // Only the first step of a gesture sets the start. For example, dragging from 2 over 3 to
        // 4 calls onItemMove(2,3) then onItemMove(3,4), and leaves fromPosition 2 and toPosition
        // 4.
        if (fromPosition == -1) {
            fromPosition = viewHolder.getAdapterPosition();
        }
        toPosition = target.getAdapterPosition();

        adapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // This fires for any non-idle state, swipe as well as drag, and only for
        // SelectableViewHolder holders.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof SelectableViewHolder) {
                ((SelectableViewHolder) viewHolder).onItemSelected();
                if (adapter instanceof ItemDragAdapter) {
                    ((ItemDragAdapter) adapter).onItemDragged(viewHolder.getAdapterPosition());
                }
            }
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        if (viewHolder instanceof SelectableViewHolder) {
            ((SelectableViewHolder) viewHolder).onItemSwiped();
        }
        // The holder's current adapter position is used, so any earlier moves in the list are
        // already reflected.
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Holders that animate themselves restore their own view. Any other holder gets full alpha
        // back, undoing the fade applied in onChildDraw.
        if (viewHolder instanceof AnimatableViewHolder) {
            AnimatableViewHolder animatable = (AnimatableViewHolder) viewHolder;
            animatable.resetView();
        } else {
            viewHolder.itemView.setAlpha(1.0f);
        }

        if (viewHolder instanceof SelectableViewHolder) {
            ((SelectableViewHolder) viewHolder).onItemClear();
            // -1 tells the adapter that no item is being dragged anymore.
            if (adapter instanceof ItemDragAdapter) {
                ((ItemDragAdapter) adapter).onItemDragged(-1);
            }
        }

        // One report per gesture, from the first to the last position: the listener gets (2,4) in
        // the example above. When the positions are equal, nothing is reported.
        if (fromPosition != -1 && toPosition != -1 && fromPosition != toPosition) {
            if (moveListener != null) {
                moveListener.onItemMoved(fromPosition, toPosition);
            }
        }
        // Both fields are cleared even when nothing was reported, so the next gesture records its
        // own start.
        fromPosition = -1;
        toPosition = -1;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // The fade is proportional to distance. For a 400-pixel-wide row swiped by dX = -100,
            // alpha is 1 - 100/400 = 0.75, and it reaches 0 at a full width.
            float alpha = 1.0f - Math.abs(dX) / viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }
}
