/*
 * Edits an icon display widget: a list of icon strings, one per tile, plus an icon size slider.
 * Tapping a tile or the add footer opens the icon picker, and onIconSelected applies its answer.
 * The picker tag tells an add (no tag) from an edit of a given row. The slider runs from 0 to 50
 * and is shifted by 50 in both directions, and the bound or newly chosen data stream decides
 * whether the size container is shown and which header offset the list uses.
 */
package app.ui.lcd;

import android.text.TextUtils;
import android.view.View;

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

import cc.zenbefen.widget.themed.HintSeekBarLayout;

import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.datastream.DataType;
import com.zenbefen.android.model.datastream.EnumDataStream;
import com.zenbefen.android.model.datastream.datatype.IntValueType;
import com.zenbefen.android.model.widget.displays.Icon;

import java.util.ArrayList;
import java.util.Locale;

import org.apache.commons.lang3.ArrayUtils;

public final class IconEditor extends BaseWidgetEditFragment<Icon> implements IconPickerDialogFragment.IconSelectionListener {

    private HintSeekBarLayout iconSizeSeekBar;

    private ButtonTileAdapter iconList;
    private ItemTouchHelper touchHelper;

    private View sizeContainer;

    public IconEditor() {
        super(LayoutIds.edit_icon, DataType.INT);
    }

    /**
     * Drag-start callback handed to the adapter; touchHelper is null until bindViews creates it.
     */
    private void startItemDrag(RecyclerView.ViewHolder holder) {
        if (touchHelper != null) {
            touchHelper.startDrag(holder);
        }
    }

    /**
     * Tile tap callback: the text argument is ignored and the picker opens for the tapped row.
     */
    private void onIconSelected(String text, int position) {
        showIconPicker(position);
    }

    private void showAddIconPicker() {
        showIconPicker(-1);
    }

    private void showIconPicker(int position) {
        // An existing row opens the picker with its current label and its index as the tag. A
        // negative position opens a blank picker with a null tag, which onIconSelected treats as
        // an add.
        if (position >= 0) {
            TileItem tileItem = iconList.getItem(position);
            IconPickerDialogFragment.newInstanceWithImages(tileItem.label, String.valueOf(position), false)
                    .show(getChildFragmentManager(), "IconPicker");
        } else {
            IconPickerDialogFragment.newInstance(null, null).show(getChildFragmentManager(), "IconPicker");
        }
    }

    @Override
    public void onIconSelected(String s, String tag) {
        // With no tag, the chosen icon is inserted at the top. Otherwise the tag is parsed back to
        // a row index, or -1 if it is not a number. An index outside the list is ignored, an empty
        // choice deletes the row, and any other choice replaces the row's text.
        if (tag == null) {
            iconList.addItem(0, s);
        } else {
            int index = NumberParser.parseInt(tag, -1);
            if (index >= 0 && index < iconList.getItemCount()) {
                if (TextUtils.isEmpty(s)) {
                    iconList.removeItem(index);
                } else {
                    iconList.setItemText(index, s);
                }
            }
        }
    }

    /**
     * Slider progress 0..50 is shown as 50%..100%; for example, progress 20 prints 70%.
     */
    private static String formatPercent(int value) {
        return String.format(Locale.ENGLISH, "%d%%", value + 50);
    }

    private void updateRangeForStream(DataStream stream) {
        // Enum streams hide the size controls. Other streams show them: an integer value type
        // passes its minimum as the adapter's header offset, and a null stream or any other type
        // uses 0.
        if (stream instanceof EnumDataStream) {
            sizeContainer.setVisibility(View.GONE);
        } else {
            if (stream != null && stream.getValueType() instanceof IntValueType) {
                sizeContainer.setVisibility(View.VISIBLE);
                iconList.setHeaderOffset(((IntValueType) stream.getValueType()).getMin());
            } else {
                sizeContainer.setVisibility(View.VISIBLE);
                iconList.setHeaderOffset(0);
            }
        }
    }

    @Override
    public void bindWidget(Icon widget) {
        super.bindWidget(widget);

        updateRangeForStream(getDataStreamForWidget(productId, widget));

        IconListAdapter adapter = new IconListAdapter(widget);
        iconList.setItems(adapter);

        // The stored size is shifted down by 50 to fit the slider range, so a size of 75 sets
        // progress 25; onSaveValues adds the 50 back.
        iconSizeSeekBar.setProgress(widget.getIconSize() - 50);
    }

    @Override
    public void onDataStreamChanged(DataStream dataStream, int nextDataStreamType) {
        super.onDataStreamChanged(dataStream, nextDataStreamType);

        updateRangeForStream(dataStream);
    }

    @Override
    protected void onSaveValues() {
        super.onSaveValues();

        // Labels are collected in the adapter's current order, so the saved array follows the list
        // as shown.
        ArrayList<TileItem> tileItems = iconList.getItems();
        String[] urls = new String[tileItems.size()];
        int index = 0;
        for (TileItem item : tileItems) {
            urls[index++] = item.label;
        }
        widget.setIcons(urls);
        widget.setIconSize(iconSizeSeekBar.getProgress() + 50);
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);

        sizeContainer = view.findViewById(ViewIds.container);

        RecyclerView recyclerView = view.findViewById(ViewIds.list);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        iconList = new ButtonTileAdapter(2, StringRes.add_icon, this::onIconSelected, this::startItemDrag);
        iconList.setFooterVisible(true);
        iconList.setAddListener(this::showAddIconPicker);

        recyclerView.setAdapter(iconList);

        touchHelper = new ItemTouchHelper(new SwipeCallback(iconList));
        touchHelper.attachToRecyclerView(recyclerView);

        iconSizeSeekBar = view.findViewById(ViewIds.seek_icon_size);

        // A max of 50 together with the 50 shift gives icon sizes from 50 to 100.
        iconSizeSeekBar.setMax(50);
        iconSizeSeekBar.setProgressFormatter(IconEditor::formatPercent);
    }

    private static final class IconListAdapter implements TileSource {

        private final String[] icons;

        public IconListAdapter(Icon icon) {
            // Works on a copy of the widget's icon array.
            icons = ArrayUtils.clone(icon.getIcons());
        }

        @Override
        public int getCount() {
            return icons.length;
        }

        @Override
        public TileItem getItem(int position) {
            // Each icon string becomes the label of a new TileItem built with 0 as its first
            // argument.
            return new TileItem(0, icons[position]);
        }
    }
}
