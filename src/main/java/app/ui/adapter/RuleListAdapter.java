/*
 * Lists TileItem rows as text-field tiles, followed by an optional footer row whose taps go to the
 * AddClickListener. Swipe and drag callbacks remove or reorder rows through ItemTouchAdapter.
 * Positions 0 to items.size()-1 are items, and position items.size() is the footer when shown;
 * every notify call relies on this mapping. The mode decides dividers and drag rules. lockLevel
 * deactivates rows from that index on and disables the footer. Row listeners are attached when a
 * row is attached to the window and cleared when it is detached.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import app.swipe.ItemTouchAdapter;
import app.swipe.ViewHolderCallback;
import app.ui.binding3.InputBinding;
import app.ui.binding3.TitleBlockBinding;

import java.util.ArrayList;
import java.util.Collections;

public class RuleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchAdapter {

    private final ArrayList<TileItem> items;
    private final ItemTextEditor itemsWrapper;
    private final int titleRes;
    private final ViewHolderCallback touchListener;
    private final int itemTitleRes;
    private boolean showFooter = true;

    private AddClickListener addListener;
    private ItemChangeListener itemListener;

    private boolean editable;

    private int mode;
    private int positionOffset = 0;

    /**
     * Both -1 and 0 mean no lock, because binding applies the lock only when lockLevel is above 0.
     */
    private int lockLevel = -1;

    public RuleListAdapter(int mode,
                           @StringRes int itemTitle,
                           @StringRes int titleRes,
                           @Nullable ViewHolderCallback touchListener) {
        this.itemTitleRes = itemTitle;
        this.titleRes = titleRes;
        this.mode = mode;
        // Rows start editable only when a touch callback is given; setEditable can change this
        // later.
        this.editable = touchListener != null;

        this.items = new ArrayList<>();
        this.itemsWrapper = new ItemTextEditor(items);

        this.touchListener = touchListener;
    }

    private void onAddClicked(View view) {
        if (addListener != null) {
            addListener.onAddClick();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // View type 1 is the footer, which uses the title block layout with titleRes.
        if (viewType == 1) {
            TitleBlockBinding binding = TitleBlockBinding.inflate(inflater, parent, false);
            binding.getRoot().setTitle(titleRes);
            return new HeaderHolder(binding);
        }
        return new TextFieldTileHolder(InputBinding.inflate(inflater, parent, false));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof TextFieldTileHolder) {
            ((TextFieldTileHolder) holder).setEditor(itemsWrapper);
            holder.itemView.setOnTouchListener(new TouchGestureListener(holder, touchListener));
        } else if (holder instanceof HeaderHolder) {
            holder.itemView.setOnClickListener(this::onAddClicked);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof TextFieldTileHolder) {
            ((TextFieldTileHolder) holder).setEditor(null);
            holder.itemView.setOnTouchListener(null);
        } else {
            holder.itemView.setOnClickListener(null);
        }
    }

    public void insertItem(int position, TileItem item) {
        items.add(position, item);
        notifyItemInserted(position);

        // In mode 3 only the last row shows a divider, so the last two rows are rebound wherever
        // the item landed. Adding to two items gives size 3 and rebinds positions 1 and 2.
        if (this.mode == 3) {
            if (items.size() > 1) {
                notifyItemChanged(items.size() - 2);
            }
            notifyItemChanged(items.size() - 1);
        }
    }

    public void addItem(int number, String label) {
        items.add(new TileItem(number, label));
        notifyItemInserted(items.size() - 1);

        // The insert already binds the new last row, so only the former last row needs a rebind to
        // lose its divider.
        if (this.mode == 3 && items.size() > 1) {
            notifyItemChanged(items.size() - 2);
        }
    }

    public void setItems(TileSource tileSource) {
        items.clear();
        int size = tileSource.getCount();
        for (int i = 0; i < size; i++) {
            items.add(tileSource.getItem(i));
        }

        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so changes made through it reach the adapter without any notify call.
     */
    public ArrayList<TileItem> getItems() {
        return items;
    }

    /**
     * Returns one more than the highest item number, or 1 when the list is empty. Numbers 2 and 7
     * give 8.
     */
    public int getNextId() {
        int id = 0;
        for (TileItem tileItem : items) {
            id = Math.max(tileItem.number, id);
        }
        return ++id;
    }

    @Override
    public void onItemDismiss(int position) {
        TileItem item = items.remove(position);
        notifyItemRemoved(position);

        final ItemChangeListener itemListener = this.itemListener;
        if (itemListener != null) {
            // The count passed to the listener includes the footer row when it is shown.
            itemListener.onItemRemoved(item, position, getItemCount());
        }

        // Rows after the removed one move up and their titles (position + 1) change, so they are
        // rebound. With five items, removing position 1 rebinds positions 1 to 3. Removing the
        // last item instead rebinds the new last row, which matters for the mode 3 divider.
        int count = items.size() - position;
        if (count > 0) {
            notifyItemRangeChanged(position, count);
        } else if (position > 0) {
            notifyItemChanged(position - 1);
        }
    }

    @Override
    public boolean isDragEnabled() {
        // Mode 0 never drags, mode 2 drags only with three or more items, and every other mode
        // always drags.
        switch (mode) {
            case 0 : {
                return false;
            }
            case 2 : {
                return items.size() > 2;
            }
        }
        return true;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // The two entries are swapped and both rows rebound, because each title is the row's
        // position plus one.
        Collections.swap(items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);

        notifyItemChanged(toPosition);
        notifyItemChanged(fromPosition);

        return true;
    }

    public void setFooterVisible(boolean footerVisible) {
        if (showFooter == footerVisible) {
            return;
        }
        this.showFooter = footerVisible;
        if (footerVisible) {
            // The footer's index is items.size(), so it appears or disappears at that index.
            notifyItemInserted(items.size());
        } else {
            notifyItemRemoved(items.size());
        }
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        notifyDataSetChanged();
    }

    public void setAddListener(AddClickListener addListener) {
        this.addListener = addListener;
    }

    public void setItemListener(ItemChangeListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setLockLevel(int lockLevel) {
        // An unchanged value returns early to skip a full rebind.
        if (this.lockLevel == lockLevel) {
            return;
        }
        this.lockLevel = lockLevel;
        notifyDataSetChanged();
    }

    public void setPositionOffset(int positionOffset) {
        if (this.positionOffset == positionOffset) {
            return;
        }
        this.positionOffset = positionOffset;
        notifyDataSetChanged();
    }

    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size() + (showFooter ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // The footer takes the index just past the last item, and only while it is shown.
        if (showFooter && position == items.size()) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TextFieldTileHolder) {
            // Mode 0 hides all dividers, mode 3 keeps only the last row's, and other modes show a
            // divider on every row. The bound id is positionOffset plus position, while the title
            // uses position + 1. With lockLevel 2, rows 0 and 1 stay active and later rows become
            // inactive.
            boolean hasDivider = true;
            switch (mode) {
                case 0 : {
                    hasDivider = false;
                    break;
                }
                case 3 : {
                    hasDivider = position == items.size() - 1;
                    break;
                }
            }
            ((TextFieldTileHolder) holder).bind(
                    positionOffset + position,
                    items.get(position).label,
                    holder.itemView.getResources().getString(
                            itemTitleRes,
                            position + 1
                    ), editable,
                    hasDivider);

            ((TextFieldTileHolder) holder).setActiveState(lockLevel <= 0 || position < lockLevel);
        } else if (holder instanceof HeaderHolder) {
            // The footer is disabled and drawn at 0.6 alpha whenever lockLevel is above 0.
            holder.itemView.setEnabled(lockLevel <= 0);
            holder.itemView.setAlpha(lockLevel > 0 ? 0.6f : 1f);
        }
    }

}
