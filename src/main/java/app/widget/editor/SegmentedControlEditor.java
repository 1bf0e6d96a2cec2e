/*
 * Edits a segmented control's text labels in a reorderable list backed by RuleListAdapter, where
 * the add footer is hidden once a fifth row is added. bindViews must run before bindWidget, which
 * loads the labels and sizes the list. onSaveValues writes the labels back in list order and
 * resets the widget's value. The chosen stream hides the value row for enums; otherwise it sets
 * the adapter's position offset from an integer minimum.
 */
package app.widget.editor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.swipe.SwipeCallback;
import app.ui.adapter.RuleListAdapter;
import app.ui.adapter.TileItem;
import app.ui.adapter.TileSource;
import app.widget.base.BaseWidgetEditFragment;

import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.datastream.DataType;
import com.zenbefen.android.model.datastream.EnumDataStream;
import com.zenbefen.android.model.datastream.datatype.IntValueType;
import com.zenbefen.android.model.widget.interfaces.SegmentedControl;

import java.util.ArrayList;

import org.apache.commons.lang3.ArrayUtils;

public final class SegmentedControlEditor extends BaseWidgetEditFragment<SegmentedControl> {

    private View valueRow;
    private RecyclerView recyclerView;
    private ItemTouchHelper touchHelper;

    private RuleListAdapter adapter;

    public SegmentedControlEditor() {
        super(LayoutIds.fragment_segmented_control_edit, DataType.INT);
    }

    private void startDrag(RecyclerView.ViewHolder viewHolder) {
        if (touchHelper != null) {
            touchHelper.startDrag(viewHolder);
        }
    }

    /**
     * Any removal shows the add footer again, so rows can be added back after dropping below five.
     */
    private void onItemSelected(TileItem item, int index, int position) {
        animateListHeight(recyclerView, position);
        adapter.setFooterVisible(true);
    }

    /**
     * The fifth row, the most allowed, is added at once and the footer is hidden. Otherwise the
     * row is inserted only after the height animation ends.
     */
    private void onAddClicked() {
        // With 4 rows, targetSize is 5, so the row is added at once and the footer is hidden. With
        // 2 rows, targetSize is 3, so the insert waits for the animation.
        int targetSize = adapter.getItemCount() + 1;
        if (targetSize >= 5) {
            adapter.addItem(0, "");
            adapter.setFooterVisible(false);
        } else {
            animateHeightWithListener(recyclerView, targetSize, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The footer stays visible after an animated add, since the count is still
                    // under five.
                    adapter.addItem(0, "");
                }
            });
        }
    }

    /**
     * An enum stream hides the value row. Other streams only update the offset, 0 for a null
     * stream or a non-integer type and the type minimum otherwise, and the row's visibility is
     * left as it was.
     */
    private void updateValueRange(DataStream dataStream) {
        if (dataStream instanceof EnumDataStream) {
            valueRow.setVisibility(View.GONE);
        } else if (dataStream == null || !(dataStream.getValueType() instanceof IntValueType)) {
            adapter.setPositionOffset(0);
        } else {
            if (dataStream.getValueType() instanceof IntValueType) {
                int min = ((IntValueType) dataStream.getValueType()).getMin();
                adapter.setPositionOffset(min);
            }
        }
    }

    @Override
    public void bindWidget(SegmentedControl widget) {
        super.bindWidget(widget);
        DataStream dataStream = getDataStreamForWidget(productId, widget);
        // The stream found for productId sets the offset before the labels are loaded.
        updateValueRange(dataStream);

        // Labels are padded to at least two, so a control without labels starts with two empty
        // rows.
        SegmentedItemSource source = new SegmentedItemSource(widget);
        adapter.setItems(source);
        setListHeight(recyclerView, adapter.getItemCount());
        // bindViews left the footer visible, so only a count of exactly five hides it here.
        if (adapter.getItemCount() == 5) {
            adapter.setFooterVisible(false);
        }
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        valueRow = view.findViewById(ViewIds.layout_value_row);

        TextView textView = view.findViewById(ViewIds.text_list_title);
        textView.setText(StringRes.title_segments);
        this.recyclerView = view.findViewById(ViewIds.list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        recyclerView.setNestedScrollingEnabled(false);
        // startDrag is reached through this callback and needs the touchHelper that is set just
        // below.
        this.adapter = new RuleListAdapter(2, StringRes.hint_segment, StringRes.action_add_segment, viewHolder -> startDrag(viewHolder));
        adapter.setFooterVisible(true);
        adapter.setAddListener(() -> onAddClicked());
        adapter.setItemListener((item, index, position) -> onItemSelected(item, index, position));
        recyclerView.setAdapter(adapter);

        //Touch Helper
        this.touchHelper = new ItemTouchHelper(new SwipeCallback(adapter));
        touchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    protected void onSaveValues() {
        super.onSaveValues();

        // Padding to two keeps at least two labels in the saved array after removals.
        ArrayList<TileItem> items = adapter.getItems();
        while (items.size() < 2) {
            items.add(new TileItem());
        }

        String[] labels = new String[items.size()];
        int i = 0;
        for (TileItem item : items) {
            labels[i] = item.label;
            i++;
        }
        widget.setLabels(labels);
        // The stored value is reset whenever the labels are saved, so a selection made against the
        // old labels is not carried over.
        widget.setValue(null);
    }

    @Override
    public void onDataStreamChanged(final DataStream dataStream, final int dataStreamId) {
        super.onDataStreamChanged(dataStream, dataStreamId);
        updateValueRange(dataStream);
    }

    /**
     * TileSource over a copy of the control's labels, padded with empty strings to at least two
     * entries; for example, one label becomes that label followed by an empty string.
     */
    private static final class SegmentedItemSource implements TileSource {
        private String[] labels;

        public SegmentedItemSource(SegmentedControl control) {
            labels = ArrayUtils.nullToEmpty(ArrayUtils.clone(control.getLabels()));
            while (labels.length < 2) {
                labels = ArrayUtils.add(labels, "");
            }
        }

        @Override
        public int getCount() {
            return labels.length;
        }

        @Override
        public TileItem getItem(int index) {
            return new TileItem(0, labels[index]);
        }
    }
}
