/*
 * Base settings screen for multi-pin widgets. bindViews wires up to three per-pin datastream
 * blocks and one merged block. bindCommonSettings loads each pin's stream into the local
 * dataStreams array and sets split. The picker reports choices through onDataStreamSelected into
 * the same array. onSaveValues writes them into the widget. bindViews must run before
 * bindCommonSettings so the blocks exist when updateBlocks fills them.
 */
package app.widget.base;

import android.view.View;

import app.picker.DataStreamPickerFragment;
import app.res2.StringRes;
import app.res2.ViewIds;

import cc.zenbefen.constructor.widget.datastream.DataStreamBlock;
import cc.zenbefen.widget.ThemeUtils;

import com.google.android.material.snackbar.Snackbar;
import com.zenbefen.android.model.datastream.BaseDataStream;
import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.datastream.DataType;
import com.zenbefen.android.model.widget.MultiPinWidget;
import com.zenbefen.android.model.widget.SplitMergeWidget;

/**
 * Settings of a widget with several pins (RGB, joystick). Split, each pin has its own datastream
 * block limited to splitTypes; merged, one block limited to mergeTypes carries all values.
 */
public abstract class BaseSettingsFragment<T extends MultiPinWidget> extends BaseWidgetSettingsFragment<T>
        implements DataStreamPickerFragment.OnDataStreamSelectedListener {

    /**
     * Only three ids exist, so pins beyond the third never get a split block.
     */
    private static final int[] SPLIT_BLOCK_IDS = {ViewIds.dataStreamBlock1, ViewIds.dataStreamBlock2, ViewIds.dataStreamBlock3};

    private final DataType[] splitTypes;
    private final DataType[] mergeTypes;
    private final String[] pinLabels;
    private final DataStreamBlock[] splitBlocks;
    /**
     * One picked stream per pin, indexed by pin and used as the picker's tag; null means none
     * picked.
     */
    private final DataStream[] dataStreams;
    private DataStreamBlock mergeBlock;
    /**
     * Decides which blocks are visible and whether pins after 0 are saved.
     */
    private boolean split = true;

    public BaseSettingsFragment(int layoutId, int pinCount, String[] pinLabels, DataType[] splitTypes, DataType[] mergeTypes) {
        super(layoutId);
        this.splitTypes = splitTypes;
        this.mergeTypes = mergeTypes;
        this.pinLabels = pinLabels;
        // Sized by pinCount; onSaveValues walks every pin even if it has no block.
        this.splitBlocks = new DataStreamBlock[pinCount];
        this.dataStreams = new DataStream[pinCount];
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        // Bounded by both lengths. For example, pinCount 2 binds the first two ids, and pinCount 4
        // leaves splitBlocks[3] null.
        for (int i = 0; i < splitBlocks.length && i < SPLIT_BLOCK_IDS.length; i++) {
            final int pin = i;
            splitBlocks[i] = view.findViewById(SPLIT_BLOCK_IDS[i]);
            // Layouts without this block are skipped; updateBlocks checks for null again.
            if (splitBlocks[i] != null) {
                // pinLabels needs an entry for every bound block.
                splitBlocks[i].setLabel(getString(StringRes.pin_data_stream_label, pinLabels[i]));
                splitBlocks[i].setDataStreamOnClickListener(v -> showDataStreamPicker(pin, splitTypes));
                splitBlocks[i].setInfoOnClickListener(v -> showDataStreamInfo(splitBlocks[pin]));
            }
        }
        mergeBlock = view.findViewById(ViewIds.data_stream_block);
        if (mergeBlock != null) {
            // The merged block picks with tag 0, so its choice lands in dataStreams[0].
            mergeBlock.setDataStreamOnClickListener(v -> showDataStreamPicker(0, mergeTypes));
            mergeBlock.setInfoOnClickListener(v -> showDataStreamInfo(mergeBlock));
        }
    }

    /**
     * Binds the common widget settings and the pins' datastreams.
     */
    protected void bindCommonSettings(T widget) {
        super.bindWidget(widget);
        // Widgets that are not SplitMergeWidget are always treated as split.
        split = !(widget instanceof SplitMergeWidget) || ((SplitMergeWidget) widget).isSplit();
        for (int i = 0; i < dataStreams.length; i++) {
            BaseDataStream dataStream = getDataStreamForProduct(productId, widget.getDataStream(i));
            // Cleared first so a stream from an earlier bind does not survive when the lookup
            // finds nothing.
            dataStreams[i] = null;
            if (dataStream != null) {
                // Loaded into a new DataStream, so the array never holds the looked-up object
                // itself.
                dataStreams[i] = new DataStream();
                dataStreams[i].set(dataStream);
            }
        }
        updateBlocks();
        updateSplitLayout(split);
    }

    private void updateBlocks() {
        for (int i = 0; i < splitBlocks.length; i++) {
            if (splitBlocks[i] != null) {
                // Split shows the per-pin blocks and hides the merged one; merged does the
                // opposite.
                splitBlocks[i].setVisibility(split ? View.VISIBLE : View.GONE);
                splitBlocks[i].setDataStream(dataStreams[i]);
            }
        }
        if (mergeBlock != null) {
            mergeBlock.setVisibility(split ? View.GONE : View.VISIBLE);
            // The merged block always shows pin 0's stream.
            mergeBlock.setDataStream(dataStreams[0]);
        }
    }

    /**
     * Hook for subclasses whose layout differs between split and merged pins.
     */
    protected void updateSplitLayout(boolean split) {
    }

    private void showDataStreamPicker(int pin, DataType[] types) {
        // With no product (productId 0 or less) there is nothing to pick from, so a snackbar asks
        // for a product instead.
        if (productId > 0) {
            // -1 tells the picker nothing is selected yet.
            int dataStreamId = dataStreams[pin] == null ? -1 : dataStreams[pin].getId();
            // pin travels as the tag and returns in onDataStreamSelected.
            DataStreamPickerFragment.newInstance(productId, dataStreamId, pin, isActionAllowed(), types)
                    .show(getChildFragmentManager(), "DataStreamPicker");
        } else {
            Snackbar snackbar = Snackbar.make(container, StringRes.SELECT_PRODUCT, Snackbar.LENGTH_LONG);
            ThemeUtils.styleSnackbar(snackbar);
            snackbar.show();
        }
    }

    private void showDataStreamInfo(DataStreamBlock block) {
        // Only hosts implementing WidgetSettingsListener are told; any other host is ignored.
        if (getActivity() instanceof WidgetSettingsListener) {
            ((WidgetSettingsListener) getActivity()).onItemMoved(productId, block.getDataStreamId());
        }
    }

    @Override
    public void onDataStreamSelected(DataStream dataStream, int tag) {
        // tag is the pin index. The pick replaces that slot, and the blocks are refreshed.
        dataStreams[tag] = dataStream;
        updateBlocks();
    }

    /**
     * Writes the picked streams into the widget's pins; merged, only pin 0 carries a stream.
     */
    @Override
    protected void onSaveValues() {
        for (int i = 0; i < dataStreams.length; i++) {
            DataStream target = widget.getDataStream(i);
            // A null target or null pick leaves the pin unchanged rather than clearing it. When
            // merged, only pin 0 is written; for example, a three-pin widget saves just one
            // stream.
            if (target != null && dataStreams[i] != null && (split || i == 0)) {
                target.set(dataStreams[i]);
            }
        }
    }
}
