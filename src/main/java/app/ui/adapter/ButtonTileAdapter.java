/*
 * Shows a list of text tiles as buttons, followed by an optional title row that acts as an add
 * button, in a RecyclerView with drag and swipe. Items live in one ArrayList, and position i shows
 * items[i]. When the footer is on, position items.size() is the title row. A numeric mode decides
 * what can be dragged and swiped, and headerOffset shifts the number shown on each tile. Holders
 * get their listeners when they attach and lose them when they detach, and each change to the list
 * is followed by the matching notify calls so numbering and swipe state stay current.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;

import app.swipe.ItemTouchAdapter;
import app.swipe.ViewHolderCallback;
import app.ui.binding3.IconSelectionBinding;
import app.ui.binding3.TitleBlockBinding;

public class ButtonTileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchAdapter {

    /**
     * Read by isDragEnabled and onBindViewHolder: 0 turns off drag and swipe, 2 allows drag only
     * with more than two items, 3 lets only the last item swipe, and any other value enables both
     * for every item.
     */
    private int mode;
    private final int titleResId;
    private final ArrayList<TileItem> items;
    private final ViewHolderCallback touchHandler;
    private final TextEditListener itemClickListener;
    private AddClickListener addListener;
    /**
     * When true, one extra row of view type 1 follows the last item; getItemCount and
     * getItemViewType both depend on it.
     */
    private boolean hasFooter = true;
    /**
     * Added to each position before it is shown, so with offset 1 the first tile reads "1" instead
     * of "0".
     */
    private int headerOffset = 0;
    /**
     * Set from whether a touch handler was given; bind uses it to show or hide the row icon.
     */
    private boolean hasTouchHandler;
    private ItemChangeListener removeListener;

    public ButtonTileAdapter(int mode, int titleResId, TextEditListener listener,
                             ViewHolderCallback touchHandler) {
        this.itemClickListener = listener;
        this.titleResId = titleResId;
        this.mode = mode;
        this.hasTouchHandler = touchHandler != null;

        items = new ArrayList<>();
        this.touchHandler = touchHandler;
    }

    /**
     * Click handler for the title row; it does nothing until setAddListener is called.
     */
    private void onAddClicked(View view) {
        if (addListener != null) {
            addListener.onAddClick();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // View type 1 is the title row reported by getItemViewType; every other type becomes a
        // tile.
        if (viewType == 1) {
            TitleBlockBinding binding = TitleBlockBinding.inflate(inflater, parent, false);
            binding.getRoot().setTitle(titleResId);
            return new HeaderHolder(binding);
        }

        IconSelectionBinding binding = IconSelectionBinding.inflate(inflater, parent, false);
        return new ButtonTileHolder(binding);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewAttachedToWindow(final RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        // Listeners are set here and cleared in onViewDetachedFromWindow, so a holder that is off
        // screen has no listener and its clicks go nowhere.
        if (holder instanceof ButtonTileHolder) {
            ButtonTileHolder viewHolder = (ButtonTileHolder) holder;
            viewHolder.listener = itemClickListener;
            holder.itemView.setOnTouchListener(new TouchGestureListener(holder, touchHandler));
        } else if (holder instanceof HeaderHolder) {
            holder.itemView.setOnClickListener(this::onAddClicked);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        if (holder instanceof ButtonTileHolder) {
            ButtonTileHolder viewHolder = (ButtonTileHolder) holder;
            viewHolder.listener = null;
            holder.itemView.setOnTouchListener(null);
        } else {
            // Any holder that is not a tile is the title row, whose click listener was set on
            // attach.
            holder.itemView.setOnClickListener(null);
        }
    }

    /**
     * Appends at the end, so the new item takes position size-1, just before the title row when it
     * is shown. In mode 3 only the last item is swipeable, so the item that was last must be
     * rebound to lose that state.
     */
    public void addItem(int tileType, String label) {
        items.add(new TileItem(tileType, label));
        int position = items.size() - 1;
        notifyItemInserted(position);

        if (mode == 3) {
            //refresh the previous last item, it is no longer the last one
            notifyItemChanged(items.size() - 2);
        }
    }

    /**
     * Replaces all items with those read from source at indexes 0 to getCount()-1, then rebinds
     * every row.
     */
    public void setItems(TileSource source) {
        items.clear();
        int count = source.getCount();
        for (int i = 0; i < count; i++) {
            items.add(source.getItem(i));
        }
        notifyDataSetChanged();
    }

    public TileItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Returns the adapter's own list, so changes made through it skip the notify calls.
     */
    public ArrayList<TileItem> getItems() {
        return items;
    }

    /**
     * Removes one item and renumbers the rest. With 5 items, removing position 2 leaves 4 and
     * rebinds positions 2 and 3 so their shown numbers drop by one. Removing position 4 leaves
     * nothing after it, so only position 3, the new last item, is rebound.
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);

        int etcItems = items.size() - position;
        if (etcItems > 0) {
            notifyItemRangeChanged(position, etcItems);
        } else if (position > 0) {
            //the removed item was the last one: refresh the new last item
            notifyItemChanged(position - 1);
        }
    }

    /**
     * The title row sits at position items.size(), so that index serves both the insert and the
     * removal; a call with the current value does nothing.
     */
    public void setFooterVisible(boolean hasFooter) {
        if (this.hasFooter == hasFooter) {
            return;
        }
        this.hasFooter = hasFooter;
        if (this.hasFooter) {
            notifyItemInserted(items.size());
        } else {
            notifyItemRemoved(items.size());
        }
    }

    public void setAddListener(AddClickListener listener) {
        addListener = listener;
    }

    public void setRemoveListener(ItemChangeListener listener) {
        this.removeListener = listener;
    }

    /**
     * Every shown number depends on the offset, so a change rebinds all rows; an unchanged value
     * is ignored.
     */
    public void setHeaderOffset(int offset) {
        if (headerOffset == offset) {
            return;
        }

        headerOffset = offset;
        notifyDataSetChanged();
    }

    /**
     * Changes the label in place and rebinds only that row.
     */
    public void setItemText(int position, String text) {
        TileItem item = items.get(position);
        item.label = text;

        notifyItemChanged(position);
    }

    @Override
    public void onItemDismiss(int position) {
        // The listener receives the removed item, its former position and the count after removal,
        // which includes the title row when it is shown.
        TileItem item = items.remove(position);
        notifyItemRemoved(position);

        if (removeListener != null) {
            removeListener.onItemRemoved(item, position, getItemCount());
        }

        int etcItems = items.size() - position;
        if (etcItems > 0) {
            notifyItemRangeChanged(position, etcItems);
        } else if (position > 0) {
            //the removed item was the last one: refresh the new last item
            notifyItemChanged(position - 1);
        }
    }

    @Override
    public boolean isDragEnabled() {
        // Mode 0 never drags. Mode 2 needs at least three items, so with 2 items it returns false.
        // Every other mode always drags.
        if (mode == 0) {
            return false;
        }
        if (mode != 2) {
            return true;
        }
        return items.size() > 2;
    }

    /**
     * Swaps the two entries and moves the row, then rebinds both positions so their shown numbers
     * match their new places; returning true reports the move as done.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        //swap items
        Collections.swap(items, fromPosition, toPosition);

        //move in list
        notifyItemMoved(fromPosition, toPosition);

        //refresh both moved items
        notifyItemChanged(toPosition);
        notifyItemChanged(fromPosition);

        return true;
    }

    @Override
    public int getItemCount() {
        return items.size() + (hasFooter ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the row just past the last item is type 1, and only while the footer is shown; with
        // 3 items and the footer on, position 3 is the title row.
        return hasFooter && position == items.size()
                ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ButtonTileHolder) {
            ButtonTileHolder itemHolder = (ButtonTileHolder) holder;

            // selected becomes the holder's swipe permission. The count minus the footer row minus
            // one equals items.size()-1, so in mode 3 only the last item is selected; with 4 items
            // and the footer on, the count is 5 and 5-2=3.
            boolean selected = mode != 0
                    && (mode != 3 || position == getItemCount() - (hasFooter ? 2 : 1));

            itemHolder.bind(headerOffset + position, items.get(position).label, hasTouchHandler, selected);
        }
    }

}
