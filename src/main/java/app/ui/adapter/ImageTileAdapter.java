/*
 * Shows a list of image tiles, each holding an image name or address in its label, followed by an
 * optional title row that acts as an add button, with drag and swipe. Items sit in one ArrayList
 * matched one to one with positions, and the title row, when shown, takes position items.size(). A
 * mode number controls dragging and swiping, and headerOffset shifts the shown numbers.
 * hasTouchHandler can be switched at runtime to show or hide the row icon. Holders receive
 * listeners on attach, lose them on detach, and cancel their image loads when recycled.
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
import app.ui.binding3.ImageSelectionBinding;
import app.ui.binding3.TitleBlockBinding;

public class ImageTileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchAdapter {

    /**
     * Read by isDragEnabled and onBindViewHolder: 0 turns off drag and swipe, 2 allows drag only
     * with more than two items, 3 makes only the last item swipeable, and other values enable both
     * everywhere.
     */
    private final int mode;
    private final int titleResId;
    private final ArrayList<TileItem> items;
    private final ViewHolderCallback touchHandler;
    private final TextEditListener itemClickListener;
    private AddClickListener addListener;
    /**
     * When true, a title row follows the last item; item count and view type both depend on it.
     */
    private boolean hasFooter = true;
    /**
     * Added to each position for display, so offset 10 labels position 0 as "10".
     */
    private int headerOffset = 0;
    /**
     * Starts as whether a touch handler was given and can be changed by setTouchEnabled; it only
     * drives icon visibility in bind.
     */
    private boolean hasTouchHandler;
    private ItemChangeListener removeListener;

    public ImageTileAdapter(int mode, int titleResId, TextEditListener itemClickListener,
                            ViewHolderCallback touchHandler) {
        this.itemClickListener = itemClickListener;
        this.titleResId = titleResId;
        this.mode = mode;
        this.hasTouchHandler = touchHandler != null;

        items = new ArrayList<>();
        this.touchHandler = touchHandler;
    }

    /**
     * Title row click; ignored until an add listener is set.
     */
    private void onAddClicked(View view) {
        if (addListener != null) {
            addListener.onAddClick();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Type 1 is the title row; everything else becomes an image tile.
        if (viewType == 1) {
            TitleBlockBinding binding = TitleBlockBinding.inflate(inflater, parent, false);
            binding.getRoot().setTitle(titleResId);
            return new HeaderHolder(binding);
        }

        ImageSelectionBinding binding = ImageSelectionBinding.inflate(inflater, parent, false);
        return new ImageTileHolder(binding);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewAttachedToWindow(final RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof ImageTileHolder) {
            ImageTileHolder viewHolder = (ImageTileHolder) holder;
            viewHolder.listener = itemClickListener;

            // Without a touch handler no gesture listener is installed, so long presses and taps
            // reach no callback.
            if (touchHandler != null) {
                holder.itemView.setOnTouchListener(new TouchGestureListener(holder, touchHandler));
            }
        } else if (holder instanceof HeaderHolder) {
            holder.itemView.setOnClickListener(this::onAddClicked);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        if (holder instanceof ImageTileHolder) {
            ImageTileHolder viewHolder = (ImageTileHolder) holder;
            viewHolder.listener = null;
            holder.itemView.setOnTouchListener(null);
        } else {
            // Every holder here that is not a tile is the title row.
            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

        // Cancels any image still loading into a holder that is about to be reused.
        if (holder instanceof ImageTileHolder) {
            ((ImageTileHolder) holder).unloadImage();
        }
    }

    /**
     * The new item lands at size-1, before the title row. In mode 3 swipe belongs to the last item
     * only, so the item that was last is rebound.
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
     * Drops the current items, copies indexes 0 to getCount()-1 from source, then rebinds all
     * rows.
     */
    public void setItems(TileSource source) {
        items.clear();
        int count = source.getCount();
        for (int i = 0; i < count; i++) {
            items.add(source.getItem(i));
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list; changes made through it are not announced to the
     * RecyclerView.
     */
    public ArrayList<TileItem> getItems() {
        return items;
    }

    public void removeItem(int position) {
        // Positions outside the list are ignored. With 3 items, removing position 1 rebinds
        // position 1, the old position 2, so its number drops; removing position 2 rebinds
        // position 1, which is now last.
        if (position < 0 || position >= items.size()) {
            return;
        }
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
     * The title row sits at items.size() whether it is being added or removed; calling with the
     * current value does nothing.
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

    /**
     * Every row's icon depends on this flag, so all rows are rebound.
     */
    public void setTouchEnabled(boolean hasTouchHandler) {
        this.hasTouchHandler = hasTouchHandler;
        notifyDataSetChanged();
    }

    public void setAddListener(AddClickListener listener) {
        this.addListener = listener;
    }

    public void setRemoveListener(ItemChangeListener listener) {
        this.removeListener = listener;
    }

    /**
     * A new offset changes every shown number, so all rows are rebound; the same offset is
     * ignored.
     */
    public void setHeaderOffset(int offset) {
        if (headerOffset == offset) {
            return;
        }

        headerOffset = offset;
        notifyDataSetChanged();
    }

    public void setItemText(int position, String text) {
        // Ignores positions outside the list and otherwise rebinds only the edited row.
        if (position < 0 || position >= items.size()) {
            return;
        }

        TileItem item = items.get(position);
        item.label = text;

        notifyItemChanged(position);
    }

    @Override
    public void onItemDismiss(int position) {
        // The listener receives the removed item, its old position and the item count after
        // removal, with the title row included.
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
        // Mode 0 blocks drag, mode 2 needs three or more items, and any other mode allows it.
        if (mode == 0) {
            return false;
        }
        if (mode != 2) {
            return true;
        }
        return items.size() > 2;
    }

    /**
     * Swaps the entries and rebinds both rows so the shown numbers follow the new order; true
     * tells the caller the move happened.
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
        // Only position items.size() is type 1, and only while the footer is on.
        return hasFooter && position == items.size()
                ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ImageTileHolder) {
            ImageTileHolder itemHolder = (ImageTileHolder) holder;

            // True unless mode is 0; in mode 3 only position items.size()-1, the last item, gets
            // it. The value becomes the holder's swipe permission.
            boolean item = mode != 0
                    && (mode != 3 || (position == items.size() - 1));

            itemHolder.bind(headerOffset + position, items.get(position).label, hasTouchHandler, item);
        }
    }

}
