/*
 * Shows the table's rows in a vertical RecyclerView, with long-press reordering, row selection and
 * an empty message. bindData builds the adapter, the item-touch helper and one TableRowListener.
 * The listener is the adapter's row listener, the move listener and a touch interceptor.
 * updateView pushes columns, rows and flags into the adapter and scrolls the current row into
 * view. Clicks and moves are mirrored into the model's row list and, when a pin is set, sent as
 * writes through the stream provider.
 */
package app.widget.ui;

import cc.zenbefen.widget.ThemeUtils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.dashboard.widgets.ActionListener;
import app.dashboard.widgets.BaseWidget;
import app.datastream2.DataStreamCache;
import app.table.TableAdapter;
import app.swipe.MoveCallback;
import app.ui.decoration2.EdgeSpacingDecoration;
import app.util.DimenUtils;

import cc.zenbefen.dashboard.DashboardIds;
import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.table.Row;
import com.zenbefen.android.model.widget.interfaces.table.Table;

import java.util.ArrayList;
import java.util.List;

public final class TableWidget extends BaseWidget {

    /**
     * Created once per widget and reused across binds; applyViewTheme sets its spacing.
     */
    private final EdgeSpacingDecoration itemDecoration;

    private RecyclerView recyclerView;
    private TextView emptyText;
    private TableRowListener rowListener;
    private ItemTouchHelper itemTouchHelper;

    public TableWidget() {
        super(LayoutIds.widget_table);
        this.itemDecoration = new EdgeSpacingDecoration();
    }

    /**
     * Converts the theme's divider height from dp to pixels. invalidateItemDecorations makes the
     * list lay out again with the new spacing.
     */
    @Override
    protected void applyViewTheme(Context context, View viewContainer, AppTheme appTheme, Widget widget) {
        itemDecoration.setSpacing(DimenUtils.dpToPx(appTheme.widget.table.dividerHeight, context));
        recyclerView.invalidateItemDecorations();

        ThemeUtils.applyTextStyle(emptyText, appTheme, appTheme.getTextStyle(appTheme.widget.table.messageTextStyle));
    }

    /**
     * Wires the list, adapter, drag support and touch handling; the order matters because the
     * MoveCallback and the listener both refer to the adapter.
     */
    @Override
    protected void bindData(Context context, View viewContainer, Widget widget) {
        emptyText = viewContainer.findViewById(DashboardIds.text_message);
        recyclerView = viewContainer.findViewById(DashboardIds.recycler_view);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setHasFixedSize(true);

        // Turning off change animations keeps rows from crossfading each time a row is updated in
        // place.
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        rowListener = new TableRowListener();
        rowListener.setStreamProvider(getDataStreamProvider());

        TableAdapter adapter = new TableAdapter();
        adapter.setListener(rowListener);
        recyclerView.setAdapter(adapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(itemDecoration);

        // Long-press drag follows the adapter's locked flag, which updateView sets from
        // isReorderingAllowed.
        MoveCallback moveCallback = new MoveCallback(adapter) {
            @Override
            public boolean isLongPressDragEnabled() {
                if (getAdapter() instanceof TableAdapter) {
                    return ((TableAdapter) getAdapter()).getLocked();
                }
                return super.isLongPressDragEnabled();
            }
        };
        moveCallback.setMoveListener(rowListener);
        itemTouchHelper = new ItemTouchHelper(moveCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // Added as a touch listener so the parent can be kept from stealing touches (see
        // onInterceptTouchEvent).
        recyclerView.addOnItemTouchListener(rowListener);
    }

    /**
     * Tears down in reverse: detach the drag helper, drop recycled views and the decoration, then
     * empty the adapter. The decoration must be removed because bindData adds the same instance
     * again on the next bind.
     */
    @Override
    protected void releaseView(View viewContainer) {
        itemTouchHelper.attachToRecyclerView(null);
        recyclerView.getRecycledViewPool().clear();
        recyclerView.removeItemDecoration(itemDecoration);
        recyclerView.removeOnItemTouchListener(rowListener);
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof TableAdapter) {
            TableAdapter tableAdapter = (TableAdapter) adapter;
            tableAdapter.clearRows();
            tableAdapter.setListener(null);
        }

        // Clearing the listener drops the table, handler and provider, so a late callback returns
        // at its table null check.
        rowListener.clear();

        recyclerView = null;
        emptyText = null;
    }

    @Override
    public void setActionListener(View viewContainer, ActionListener actionHandler) {
        super.setActionListener(viewContainer, actionHandler);
        rowListener.setActionHandler(actionHandler);
    }

    /**
     * rowListener exists only after bindData, so the provider is forwarded only when it does.
     */
    @Override
    public void setDataStreamProvider(DataStreamCache streamProvider) {
        super.setDataStreamProvider(streamProvider);

        if (rowListener != null) {
            rowListener.setStreamProvider(streamProvider);
        }
    }

    /**
     * Updates the adapter, toggles the empty message and scrolls so the current row is fully
     * visible.
     */
    @Override
    public void updateView(View viewContainer, Widget widget) {
        super.updateView(viewContainer, widget);

        Table table = (Table) widget;
        List<Row> rows = table.getRows();

        // Set first, so row callbacks refer to this table.
        rowListener.setTable(table);

        TableAdapter adapter = (TableAdapter) recyclerView.getAdapter();
        if (adapter != null) {
            adapter.setColumnsAndRows(table.getColumns(), table.getRows(), table.getColor());
            adapter.setSelectionEnabled(table.isClickableRows());
            adapter.setLocked(table.isReorderingAllowed());
            adapter.selectRow(table.getCurrentRowIndex());
        }

        // The message is shown for no rows and hidden again only if it was visible.
        if (rows.isEmpty()) {
            emptyText.setVisibility(View.VISIBLE);
        } else if (emptyText.getVisibility() == View.VISIBLE) {
            emptyText.setVisibility(View.GONE);
        }

        int currentRow = table.getCurrentRowIndex();
        if (currentRow >= 0) {
            // The tag remembers the row last scrolled to
            Object tag = recyclerView.getTag();
            // The same current row as last time causes no scroll, so the user's own scrolling is
            // not undone on every update.
            if (tag instanceof Integer && (int) tag == currentRow) {
                return;
            }

            // The tag is stored before the row is looked up, so an id missing from the rows is
            // also remembered.
            recyclerView.setTag(currentRow);

            // currentRow is matched against row ids, not list positions. For example, with ids 3,
            // 7, 9 and currentRow 7, pos becomes 1; with no match, pos equals the size and nothing
            // scrolls.
            int pos = 0;
            for (Row r : rows) {
                if (r.getId() == currentRow) {
                    break;
                }
                pos++;
            }

            if (pos < rows.size()) {
                LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
                // If no item is completely visible, both calls return -1, so pos > lastPos holds
                // and the list scrolls.
                int firstPos = llm.findFirstCompletelyVisibleItemPosition();
                int lastPos = llm.findLastCompletelyVisibleItemPosition();

                if (pos < firstPos || pos > lastPos) {
                    // An offset of 0 puts the row at the top of the list.
                    llm.scrollToPositionWithOffset(pos, 0);
                }
            }
        }
    }

    /**
     * Holds the current table, handler and provider between updateView and releaseView. It relays
     * row clicks and moves into the model and sends writes when possible.
     */
    private static final class TableRowListener
            implements RecyclerView.OnItemTouchListener, TableAdapter.RowListener, MoveCallback.ItemMoveListener {

        private Table table;
        private ActionListener actionHandler;
        private DataStreamCache streamProvider;

        @Override
        public void onRowClicked(Row row) {
            if (table == null) {
                return;
            }

            List<Row> rows = table.getRows();
            // indexOf uses equals, so the stored row matching the clicked one takes its selected
            // flag.
            int position = rows.indexOf(row);
            if (position >= 0 && position < rows.size()) {
                Row original = rows.get(position);
                original.setSelected(row.isSelected());
            }

            // A selection write needs a handler, a provider, a non-empty pin and a resolved
            // stream.
            if (actionHandler != null && streamProvider != null && table.isPinNotEmpty()) {
                ValueDataStream stream = streamProvider.getWidgetDataStream(table);
                if (stream != null) {
                    actionHandler.sendAction(Table.createSelectionWrite(table, stream, row));
                }
            }
        }

        @Override
        public void onRowsReordered(ArrayList<Row> reserved) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean reserved) {
        }

        /**
         * Returns false in all cases, so touches still reach the list and its rows; only the
         * parent's interception is toggled.
         */
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            if (!rv.isEnabled()) {
                return false;
            }

            // Keep the parent from intercepting while a touch on the table is in progress
            int action = e.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    rv.getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    rv.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                default:
            }

            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        /**
         * Mirrors a drag in the model's row list, then sends the original from and to positions.
         */
        @Override
        public void onItemMoved(int fromPosition, int toPosition) {
            if (table == null) {
                return;
            }

            List<Row> rows = table.getRows();
            Row row = rows.remove(fromPosition);

            // After the removal the list is one shorter. For example, moving row 0 to 3 among four
            // rows leaves size 3, so the row is appended and ends at index 3.
            if (toPosition < rows.size()) {
                rows.add(toPosition, row);
            } else {
                rows.add(row);
            }

            if (actionHandler != null && streamProvider != null && table.isPinNotEmpty()) {
                ValueDataStream stream = streamProvider.getWidgetDataStream(table);
                if (stream != null) {
                    actionHandler.sendAction(Table.createPositionChangeWrite(table, stream, fromPosition, toPosition));
                }
            }
        }

        void clear() {
            this.table = null;
            this.actionHandler = null;
            this.streamProvider = null;
        }

        void setActionHandler(ActionListener actionHandler) {
            this.actionHandler = actionHandler;
        }

        void setStreamProvider(DataStreamCache streamProvider) {
            this.streamProvider = streamProvider;
        }

        void setTable(Table widget) {
            this.table = widget;
        }
    }
}
