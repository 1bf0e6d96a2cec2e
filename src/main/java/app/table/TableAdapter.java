/*
 * Feeds a list of table rows into a RecyclerView and picks one row layout for all rows from the
 * column names and tint passed to setColumnsAndRows. New data either goes through a DiffUtil pass,
 * when layout and tint are unchanged, or replaces everything with notifyDataSetChanged. Two kinds
 * of selection coexist: selectRow marks one row id as current, which holders show as the armed
 * name color, and clicks toggle each row's own selected flag when selection is enabled. Holders
 * tag their view with the row id, so onClick finds the row by id; reorders and clicks are reported
 * to the optional RowListener.
 */
package app.table;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.dashboard.LayoutIds;

import com.zenbefen.android.model.widget.interfaces.table.Column;
import com.zenbefen.android.model.widget.interfaces.table.Row;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import app.swipe.ItemTouchAdapter;

public class TableAdapter extends RecyclerView.Adapter<RowViewHolder> implements ItemTouchAdapter, View.OnClickListener {

    /**
     * The adapter's own Row objects, built by copyRows; clicks toggle selection on these, not on
     * the caller's rows.
     */
    private final ArrayList<Row> rows = new ArrayList<>();
    /**
     * Reused for every diff; it holds list snapshots only between setRows and clear inside
     * setColumnsAndRows.
     */
    private final RowDiffCallback diffCallback;

    /**
     * Id of the current row for selectRow; Integer.MIN_VALUE means no current row, as clearRows
     * sets it.
     */
    private int selectedRowId = Integer.MIN_VALUE;
    private int tintColor = Color.WHITE;

    private RowListener listener;
    private boolean locked;
    private boolean selectionEnabled;

    // Row layout type, mapped to a layout by layoutForType
    private int layoutType = 1;

    public TableAdapter() {
        super();
        // Each row's id doubles as its item id through getItemId, which lets RecyclerView match
        // views to rows across data changes.
        setHasStableIds(true);
        diffCallback = new RowDiffCallback();
    }

    /**
     * Builds a new Row from each source row, so the adapter never stores the caller's Row objects
     * themselves.
     */
    private static List<Row> copyRows(List<Row> source) {
        final List<Row> rows = new LinkedList<>();
        for (Row row : source) {
            rows.add(new Row(row));
        }
        return rows;
    }

    /**
     * Maps the type chosen in setColumnsAndRows to a row layout; type 1 and any unlisted value
     * fall back to the default layout.
     */
    private static int layoutForType(int type) {
        switch (type) {
            case 0:
                return LayoutIds.tableRowIconName;
            case 2:
                return LayoutIds.tableRowNameIcon;
            case 3:
                return LayoutIds.tableRowNameValue;
            case 4:
                return LayoutIds.tableRowNameThreeColumns;
            case 5:
                return LayoutIds.tableRowValueName;
            case 6:
                return LayoutIds.tableRowValueIcon;
        }
        return LayoutIds.tableRowDefault;
    }

    public boolean getLocked() {
        return locked;
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // All rows share layoutType, so viewType adds nothing here. After a layout change,
        // notifyDataSetChanged leads to new holders being inflated with the new layout.
        final View view = inflater.inflate(layoutForType(layoutType), parent, false);
        return new RowViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RowViewHolder holder, int position) {
        final Row row = rows.get(position);
        final int rowId = row.getId();
        // This comparison with selectRow's id becomes the armed flag that colors the name; the
        // row's own isSelected flag is read inside bind.
        final boolean selected = rowId == selectedRowId;
        holder.bind(row, selected, tintColor);

        //assign tags
        holder.itemView.setTag(rowId);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public void onViewRecycled(RowViewHolder holder) {
        super.onViewRecycled(holder);
        holder.itemView.setOnClickListener(null);
    }

    @Override
    public void onItemDismiss(int position) {

    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        if (fromPosition < rows.size() && toPosition < rows.size()) {
            // Swaps the two entries; the listener receives the adapter's live list, not a copy.
            Collections.swap(rows, fromPosition, toPosition);
            if (listener != null) {
                listener.onRowsReordered(rows);
            }

            // Both positions are also rebound after the move, so each holder redraws with the row
            // now at its position.
            notifyItemMoved(fromPosition, toPosition);
            notifyItemChanged(toPosition);
            notifyItemChanged(fromPosition);

            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isDragEnabled() {
        return false;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    public void setSelectionEnabled(boolean enabled) {
        selectionEnabled = enabled;
    }

    /**
     * Finds the old and new current rows in a single pass and stops once both are found. Example:
     * ids [5, 7, 9] with 9 current and selectRow(5): index 0 sets newPosition to 0, index 2 sets
     * oldPosition to 2 and breaks, then rows 2 and 0 are rebound. A row missing from the list is
     * not rebound, but its id still becomes current.
     */
    public void selectRow(int rowId) {
        int oldPosition = Integer.MIN_VALUE;
        int newPosition = Integer.MIN_VALUE;

        //find positions
        int index = 0;
        int id;
        for (Row row : rows) {
            id = row.getId();
            // When rowId equals the current id, this branch wins, so only newPosition is set and
            // the row is rebound once.
            if (id == rowId) {
                newPosition = index;
                if (oldPosition != Integer.MIN_VALUE) {
                    break;
                }
            } else if (id == selectedRowId) {
                oldPosition = index;
                if (newPosition != Integer.MIN_VALUE) {
                    break;
                }
            }
            index++;
        }

        selectedRowId = rowId;

        if (oldPosition != Integer.MIN_VALUE) {
            notifyItemChanged(oldPosition);
        }

        if (newPosition != Integer.MIN_VALUE) {
            notifyItemChanged(newPosition);
        }
    }

    @Override
    public long getItemId(int position) {
        return rows.get(position).getId();
    }

    @Override
    public int getItemViewType(int position) {
        return layoutType;
    }

    /**
     * Clears rows and the current row selection.
     */
    public void clearRows() {
        selectedRowId = Integer.MIN_VALUE;
        rows.clear();
        notifyDataSetChanged();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setListener(RowListener listener) {
        this.listener = listener;
    }

    /**
     * Column names decide the layout type. Two columns starting "icon" give 0 and three give 1.
     * With "name" first, three columns give 4, "name,icon" gives 2 and any other second name gives
     * 3. With "value" first, the second name alone picks 6 for "icon" and 5 otherwise. Any other
     * count or first name keeps 1. Types 3 and 5 show no icon, so a new tint is ignored for them.
     */
    public void setColumnsAndRows(Column[] columns, List<Row> rows, int tintColor) {
        boolean updateUI = false;

        int newLayoutType = 1;
        boolean supportIcon = true;
        if (columns.length >= 2 && columns.length <= 3) {
            if ("icon".equals(columns[0].getName())) {
                if (columns.length == 3) {
                    newLayoutType = 1;
                } else {
                    newLayoutType = 0;
                }
            } else if ("name".equals(columns[0].getName())) {
                if (columns.length == 3) {
                    newLayoutType = 4;
                } else if ("icon".equals(columns[1].getName())) {
                    newLayoutType = 2;
                } else {
                    supportIcon = false;
                    newLayoutType = 3;
                }
            } else if ("value".equals(columns[0].getName())) {
                if ("icon".equals(columns[1].getName())) {
                    newLayoutType = 6;
                } else {
                    supportIcon = false;
                    newLayoutType = 5;
                }
            }
        }

        if (newLayoutType != layoutType) {
            layoutType = newLayoutType;
            updateUI = true;
        }

        if (supportIcon && this.tintColor != tintColor) {
            this.tintColor = tintColor;
            updateUI = true;
        }

        // The incremental path runs only when neither layout nor tint changed and rows is not
        // null; it diffs the incoming rows against the current ones. The callback stores its own
        // copies of both lists, so clearing this.rows below does not disturb the result before
        // dispatchUpdatesTo.
        if (!updateUI && rows != null) {
            final int oldSize = this.rows.size();
            final int newSize = rows.size();

            diffCallback.setRows(rows, this.rows);
            final DiffUtil.DiffResult result = DiffUtil.calculateDiff(diffCallback);
            this.rows.clear();
            this.rows.addAll(copyRows(rows));

            result.dispatchUpdatesTo(this);

            /*
             * When rows were appended, refresh the previous last row if it is unchanged.
             */
            if (oldSize > 0 && newSize > oldSize) {
                // Example: old size 3, new size 5. Index 2 is checked against the snapshots still
                // held by the callback, and if that row kept its id and content the diff sent no
                // update for it, so it is rebound here.
                final int index = oldSize - 1;
                if (diffCallback.areItemsTheSame(index, index)
                        && diffCallback.areContentsTheSame(index, index)) {
                    notifyItemChanged(index);
                }
            }

            diffCallback.clear();
        } else {
            // The full reset path, taken when layout or tint changed or when rows is null; a null
            // list leaves the table empty.
            this.rows.clear();
            if (rows != null) {
                this.rows.addAll(copyRows(rows));
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if (!selectionEnabled) {
            return;
        }

        final Object tag = v.getTag();
        if (tag instanceof Integer) {
            final int rowId = (Integer) tag;
            Row selectedRow = null;
            int index = 0;
            for (Row row : rows) {
                if (row.getId() == rowId) {
                    selectedRow = row;
                    break;
                }
                index++;
            }

            if (selectedRow != null) {
                final boolean selected = selectedRow.isSelected();
                // Toggles the adapter's copy of the row; the next setColumnsAndRows diff compares
                // this flag with the incoming rows.
                selectedRow.setSelected(!selected);

                notifyItemChanged(index);

                if (listener != null) {
                    listener.onRowClicked(selectedRow);
                }
            }
        }
    }

    public interface RowListener {

        void onRowClicked(Row row);

        void onRowsReordered(ArrayList<Row> rows);
    }

    private final static class RowDiffCallback extends DiffUtil.Callback {

        private final ArrayList<Row> newRows = new ArrayList<>();
        private final ArrayList<Row> oldRows = new ArrayList<>();

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            final Row oldRow = oldRows.get(oldItemPosition);
            final Row newRow = newRows.get(newItemPosition);
            return TextUtils.equals(oldRow.getName(), newRow.getName())
                    && TextUtils.equals(oldRow.getValue(), newRow.getValue())
                    && (oldRow.isSelected() == newRow.isSelected());
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            return oldRows.get(oldItemPosition).getId() == newRows.get(newItemPosition).getId();
        }

        @Override
        public int getNewListSize() {
            return newRows.size();
        }

        @Override
        public int getOldListSize() {
            return oldRows.size();
        }

        void clear() {
            newRows.clear();
            oldRows.clear();
        }

        /**
         * Copies both lists into the callback's own ArrayLists, replacing any previous contents.
         */
        void setRows(List<Row> newRows, List<Row> oldRows) {
            if (!this.newRows.isEmpty()) {
                this.newRows.clear();
            }
            this.newRows.addAll(newRows);
            if (!this.oldRows.isEmpty()) {
                this.oldRows.clear();
            }
            this.oldRows.addAll(oldRows);
        }
    }
}
