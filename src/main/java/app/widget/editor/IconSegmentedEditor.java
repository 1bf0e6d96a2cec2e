/*
 * Edits a segmented control whose segments are icons. The widget's icon array is loaded into a
 * ButtonTileAdapter list, where each tile can open an icon picker, be dragged to a new place or be
 * removed, and the list is written back as the icon array on save. bindViews must run before
 * bindWidget, because bindWidget uses the adapter, list and value row that bindViews creates. The
 * chosen stream decides the value row and the header offset: an enum stream hides the row, and an
 * integer stream passes its minimum to the adapter.
 */
package app.widget.editor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.picker.IconPickerDialogFragment;
import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.swipe.SwipeCallback;
import app.ui.adapter.ButtonTileAdapter;
import app.ui.adapter.TileItem;
import app.ui.adapter.TileSource;
import app.util.NumberParser;
import app.widget.base.BaseWidgetEditFragment;

import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.datastream.DataType;
import com.zenbefen.android.model.datastream.EnumDataStream;
import com.zenbefen.android.model.datastream.datatype.IntValueType;
import com.zenbefen.android.model.widget.interfaces.IconSegmentedControl;

import java.util.ArrayList;

import org.apache.commons.lang3.ArrayUtils;

public final class IconSegmentedEditor extends BaseWidgetEditFragment<IconSegmentedControl>
        implements IconPickerDialogFragment.IconSelectionListener {

    /**
     * Hidden by updateValueRange for enum streams and made visible for every other stream.
     */
    private View valueRow;
    private RecyclerView recyclerView;
    private ButtonTileAdapter adapter;
    /**
     * Created in bindViews, so startDrag ignores drag requests that arrive before then.
     */
    private ItemTouchHelper touchHelper;

    public IconSegmentedEditor() {
        super(LayoutIds.fragment_segmented_control_edit, DataType.INT);
    }

    /**
     * The tile position travels to the picker as a string tag, and onIconSelected parses it back
     * to find which tile gets the chosen icon.
     */
    private void showIconPicker(String icon, int position) {
        IconPickerDialogFragment pickerFragment =
                IconPickerDialogFragment.newInstanceWithImages(icon, String.valueOf(position), false);
        pickerFragment.show(getChildFragmentManager(), "IconPicker");
    }

    private void startDrag(RecyclerView.ViewHolder viewHolder) {
        if (touchHelper != null) {
            touchHelper.startDrag(viewHolder);
        }
    }

    /**
     * Handles the adapter's remove listener. The list height animates using the reported position,
     * and the add footer is shown again so rows can be added after a removal.
     */
    private void onItemSelected(TileItem item, int index, int position) {
        animateListHeight(recyclerView, position);
        adapter.setFooterVisible(true);
    }

    /**
     * targetSize is the adapter count after one more row. With 5 rows, targetSize is 6, so the row
     * is added at once with no animation and the footer is hidden. With 3 rows, targetSize is 4,
     * so the list animates to 4 rows first and the row is inserted when the animation ends.
     */
    private void onAddClicked() {
        int targetSize = adapter.getItemCount() + 1;
        if (targetSize > 5) {
            adapter.addItem(0, "");
            adapter.setFooterVisible(false);
        } else {
            animateHeightWithListener(recyclerView, targetSize, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Inserting only at the end of the animation means the new top row appears
                    // after the list has grown to fit it; the footer then stays only while fewer
                    // than 5 rows exist.
                    adapter.addItem(0, "");
                    adapter.setFooterVisible(adapter.getItemCount() < 5);
                }
            });
        }
    }

    /**
     * Three cases. An enum stream hides the value row. A null stream or a non-integer value type
     * shows the row with header offset 0. An integer type shows the row and passes the type's
     * minimum, for example 1, as the header offset.
     */
    private void updateValueRange(DataStream dataStream) {
        if (dataStream instanceof EnumDataStream) {
            valueRow.setVisibility(View.GONE);
        } else if (dataStream == null || !(dataStream.getValueType() instanceof IntValueType)) {
            valueRow.setVisibility(View.VISIBLE);
            adapter.setHeaderOffset(0);
        } else {
            valueRow.setVisibility(View.VISIBLE);
            int min = ((IntValueType) dataStream.getValueType()).getMin();
            adapter.setHeaderOffset(min);
        }
    }

    @Override
    public void bindWidget(IconSegmentedControl widget) {
        super.bindWidget(widget);
        // productId is inherited; the stream found here sets the value row and offset before the
        // tiles are loaded.
        DataStream dataStream = getDataStreamForWidget(productId, widget);
        updateValueRange(dataStream);

        // The source pads to at least two icons, so a widget with no icons opens with two empty
        // tiles.
        IconItemSource source = new IconItemSource(widget);
        adapter.setItems(source);
        // Sized directly, without animation, to the loaded count; the footer stays only if fewer
        // than 5 items were loaded.
        setListHeight(recyclerView, adapter.getItemCount());
        adapter.setFooterVisible(adapter.getItemCount() < 5);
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

        this.adapter = new ButtonTileAdapter(2, StringRes.action_add_segment,
                (icon, position) -> showIconPicker(icon, position),
                viewHolder -> startDrag(viewHolder));
        adapter.setFooterVisible(true);
        adapter.setAddListener(() -> onAddClicked());
        adapter.setRemoveListener((item, index, position) -> onItemSelected(item, index, position));
        recyclerView.setAdapter(adapter);

        //Touch Helper
        this.touchHelper = new ItemTouchHelper(new SwipeCallback(adapter));
        touchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    protected void onSaveValues() {
        super.onSaveValues();

        // Padding to two keeps the saved icon array at least two long even after removals.
        ArrayList<TileItem> items = adapter.getItems();
        while (items.size() < 2) {
            items.add(new TileItem());
        }

        String[] dataStreams = new String[items.size()];
        int i = 0;
        for (TileItem item : items) {
            dataStreams[i] = item.label;
            i++;
        }
        // Labels are copied in list order, so a drag reorder is saved as the new segment order.
        widget.setIcons(dataStreams);
        widget.clear();
    }

    @Override
    public void onDataStreamChanged(final DataStream dataStream, final int dataStreamId) {
        super.onDataStreamChanged(dataStream, dataStreamId);
        updateValueRange(dataStream);
    }

    @Override
    public void onIconSelected(String icon, String position) {
        // The position string comes from showIconPicker; 0 is the fallback index handed to the
        // parser.
        int index = NumberParser.parseInt(position, 0);
        adapter.setItemText(index, icon);
    }

    /**
     * Read-only TileSource over a copy of the widget's icons, padded with empty strings to at
     * least two entries. For example, one icon becomes the icon followed by an empty string.
     */
    private static final class IconItemSource implements TileSource {
        private String[] icons;

        public IconItemSource(IconSegmentedControl control) {
            // Cloning keeps the padding off the widget's own array, and nullToEmpty turns a
            // missing array into a zero-length one that the loop then pads to two.
            icons = ArrayUtils.nullToEmpty(ArrayUtils.clone(control.getIcons()));
            while (icons.length < 2) {
                icons = ArrayUtils.add(icons, "");
            }
        }

        @Override
        public int getCount() {
            return icons.length;
        }

        @Override
        public TileItem getItem(int index) {
            // Each icon name becomes the tile label, which onSaveValues reads back.
            return new TileItem(0, icons[index]);
        }
    }
}
