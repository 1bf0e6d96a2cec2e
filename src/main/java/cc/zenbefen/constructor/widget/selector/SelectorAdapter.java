/*
 * Flattens item labels into RecyclerView rows, optionally grouped under header rows, and keeps an
 * ordered selection of item indexes. setItemsWithSelection rebuilds the rows and lookup maps, and
 * onBindViewHolder draws rows from them. One shared click listener edits the selection, refreshes
 * only the rows that changed and reports each change to the listener.
 */
package cc.zenbefen.constructor.widget.selector;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.indexing.IntArrayIndex;
import app.res2.LayoutIds;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

class SelectorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ArrayList<String> items = new ArrayList<>();
    private final ArrayList<SelectorItem> rows = new ArrayList<>();
    /**
     * Selected item indexes, oldest first, so removeFirst evicts the oldest one when the limit is
     * reached.
     */
    private final LinkedList<Integer> selectedIds = new LinkedList<>();
    /**
     * Item index to row position, so a selection change refreshes only that row.
     */
    private final SparseIntArray itemToRow = new SparseIntArray();
    private SelectorView.OnSelectionChangedListener selectionListener;
    /**
     * With the default of one, picking a new item replaces the current one.
     */
    private int maxSelection = 1;

    private int[] groupIds = new int[0];
    /**
     * Maps an item index to the value selection.indexOf returned for it; when that item is picked,
     * the click handler unselects that value as a linked item index.
     */
    private final SparseIntArray preSelected = new SparseIntArray();

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        final SelectorItem row = rows.get(position);
        return row.isHeader ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            final View holderView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.selector_header, parent, false);
            return new HeaderViewHolder(holderView);
        } else {
            final View holderView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.selector_item, parent, false);
            final ItemViewHolder viewHolder = new ItemViewHolder(holderView);
            // One shared listener serves every item button and finds the item through the tag set
            // in onBindViewHolder.
            viewHolder.button.setOnClickListener(clickListener);
            return viewHolder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SelectorItem row = rows.get(position);
        // Item rows supply the label, selected state and tag; a header row's groupIds key is shown
        // as a string resource id.
        final int value = row.value;
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder item = (ItemViewHolder) holder;
            item.bind(items.get(value), selectedIds.contains(value));
            // The tag is set again on every bind because recycled holders move between rows.
            item.button.setTag(value);
        } else if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).setTitle(groupIds[value]);
        }
    }

    public void setItems(List<String> newItems) {
        setItemsWithSelection(newItems, null);
    }

    public void setItemsWithSelection(List<String> items, IntArrayIndex selection) {
        this.items.clear();
        this.items.addAll(items);

        rows.clear();
        itemToRow.clear();
        preSelected.clear();

        // Grouped layout: unassigned items come first with no header, then each group key that has
        // items gets a header followed by its items.
        if (selection != null) {
            groupIds = selection.keys();
            if (selection.hasUnassigned()) {
                for (int unassignedItem : selection.valuesFor(-1)) {
                    itemToRow.put(unassignedItem, rows.size());
                    rows.add(new SelectorItem(false, unassignedItem));
                }
            }

            int groupIndex = 0;
            for (int groupId : groupIds) {
                final int[] groupItems = selection.valuesFor(groupId);
                if (groupItems.length == 0) {
                    // An empty group still advances the position so header values stay aligned
                    // with groupIds; for keys A, B, C with B empty, the headers get values 0 and
                    // 2.
                    groupIndex++;
                    continue;
                }
                rows.add(new SelectorItem(true, groupIndex));

                for (int groupItem : groupItems) {
                    itemToRow.put(groupItem, rows.size());
                    rows.add(new SelectorItem(false, groupItem));
                }

                groupIndex++;
            }

            for (int i = 0; i < items.size(); i++) {
                final int groupId = selection.indexOf(i);
                if (groupId != -1) {
                    preSelected.put(i, groupId);
                }
            }
        } else {
            // Without grouping, row position equals item index, so three labels give rows 0, 1 and
            // 2.
            for (int i = 0; i < items.size(); i++) {
                itemToRow.put(i, rows.size());
                rows.add(new SelectorItem(false, i));
            }
        }

        // Selected ids are not cleared here, so indexes picked before the rebuild stay selected.
        notifyDataSetChanged();
    }

    public List<Integer> getSelectedIds() {
        return new ArrayList<>(selectedIds);
    }

    public void setMaxSelection(int maxSelection) {
        this.maxSelection = maxSelection;
    }

    public void setSelectionListener(SelectorView.OnSelectionChangedListener listener) {
        this.selectionListener = listener;
    }

    public void setSelected(int... selection) {
        // Replaces the whole selection without calling the listener and redraws every row; the
        // given order becomes the eviction order.
        selectedIds.clear();

        for (int id : selection) {
            selectedIds.add(id);
        }

        notifyDataSetChanged();
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();

            if (tag instanceof Integer) {
                int dataStreamId = (int) tag;
                // A selected item toggles off; the Integer cast makes remove drop this value
                // rather than the element at that position.
                if (selectedIds.contains(dataStreamId)) {
                    //keep at least one item selected
                    if (selectedIds.size() == 1) return;

                    //do unselect
                    selectedIds.remove((Integer) dataStreamId);
                    notifyItemChanged(itemToRow.get(dataStreamId));
                    if (selectionListener != null) {
                        //notify selection listener
                        selectionListener.onSelectionChanged(dataStreamId, false);
                    }
                } else {
                    //unselect the item linked to this one
                    Integer preGroupId = preSelected.get(dataStreamId, -1);
                    // The default of -1 means no link; because this is an Integer, remove drops
                    // the value and not a position.
                    if (preGroupId >= 0) {
                        selectedIds.remove(preGroupId);
                        notifyItemChanged(itemToRow.get(preGroupId));

                        if (selectionListener != null) {
                            selectionListener.onSelectionChanged(preGroupId, false);
                        }
                    }

                    //unselect the oldest item if limit is reached
                    if (selectedIds.size() == maxSelection) {
                        // With maxSelection 2 and selection [3, 5], clicking 7 drops 3 here, and
                        // the selection ends as [5, 7].
                        Integer unselected = selectedIds.removeFirst();
                        notifyItemChanged(itemToRow.get(unselected));

                        if (selectionListener != null) {
                            selectionListener.onSelectionChanged(unselected, false);
                        }
                    }
                    selectedIds.add(dataStreamId);
                    notifyItemChanged(itemToRow.get(dataStreamId));
                    if (selectionListener != null) {
                        selectionListener.onSelectionChanged(dataStreamId, true);
                    }
                }
            }
        }
    };

    private static final class SelectorItem {

        final boolean isHeader;
        final int value;

        public SelectorItem(boolean isHeader, int value) {
            this.isHeader = isHeader;
            this.value = value;
        }

    }

}
