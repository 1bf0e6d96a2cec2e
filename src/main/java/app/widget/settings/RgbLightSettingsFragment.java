/*
 * Edits an RgbLightControl: four data stream slots, send on release, white-only mode, write
 * frequency and icon. bindViews wires the four DataStreamBlock views and the picker triggers.
 * bindWidget loads the widget's values into local fields and views, and onSaveValues copies that
 * local state back into the widget. Picker results arrive through onDataStreamSelected,
 * onFrequencySelected and onIconSelected, each updating both a local field and its view, so the
 * widget itself changes only on save. bindViews must run before bindWidget, which writes into the
 * blocks that bindViews fills.
 */
package app.widget.settings;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import app.dialog.FrequencyDialog;
import app.picker.DataStreamPickerFragment;
import app.picker.IconPickerDialogFragment;
import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.util.TextFormats;
import app.widget.base.BaseWidgetSettingsFragment;
import app.widget.base.WidgetSettingsListener;

import cc.zenbefen.constructor.widget.datastream.DataStreamBlock;
import cc.zenbefen.widget.ThemeUtils;
import cc.zenbefen.widget.themed.ImageSelectionView;
import cc.zenbefen.widget.themed.PickerButton;
import cc.zenbefen.widget.themed.SegmentedTextSwitch;
import cc.zenbefen.widget.themed.switcher.SwitchButton;
import cc.zenbefen.widget.themed.switcher.SwitchTextLayout;

import com.zenbefen.android.model.datastream.BaseDataStream;
import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.datastream.DataType;
import com.zenbefen.android.model.widget.controllers.RgbLightControl;
import com.google.android.material.snackbar.Snackbar;

public class RgbLightSettingsFragment extends BaseWidgetSettingsFragment<RgbLightControl>
        implements FrequencyDialog.FrequencyListener,
        IconPickerDialogFragment.IconSelectionListener,
        DataStreamPickerFragment.OnDataStreamSelectedListener {

    private PickerButton frequencyButton;
    private SwitchTextLayout sendOnReleaseSwitch;
    private SegmentedTextSwitch whiteOnlySwitch;
    private ImageSelectionView iconSelectionView;

    private View sendOnReleaseGroupA;
    private View sendOnReleaseGroupB;

    /**
     * Write interval chosen in FrequencyDialog; bindWidget loads it and onSaveValues stores it
     * unchanged.
     */
    private int frequency = 0;
    /**
     * The icon reference as returned by the icon picker (its uri). It is shown in
     * iconSelectionView and saved to the widget.
     */
    private String iconName;

    /**
     * Shared by the frequency button and the icon view. It compares the clicked view by identity,
     * opens the matching dialog seeded with the current value, and shows it in the child fragment
     * manager.
     */
    private final View.OnClickListener pickerClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View activatorView) {
                    if (activatorView == frequencyButton) {
                        FrequencyDialog.newInstanceWithPush(frequency, false)
                                .show(getChildFragmentManager(), "WriteFrequencyPicker");
                    } else if (activatorView == iconSelectionView) {
                        IconPickerDialogFragment.newInstance(iconName, null)
                                .show(getChildFragmentManager(), "IconPicker");
                    }
                }
            };

    /**
     * The index is the slot position: 0 string, 1 numeric, 2 and 3 int. These match the request
     * codes sent to the data stream picker.
     */
    private final DataStreamBlock[] dataStreamBlocks = new DataStreamBlock[4];
    /**
     * Local copies of the four slots edited through the picker. The widget's own data streams are
     * written only in onSaveValues.
     */
    private final DataStream[] dataStreams = {new DataStream(), new DataStream(), new DataStream(), new DataStream()};

    public RgbLightSettingsFragment() {
        super(LayoutIds.fragment_rgb_light_settings);
    }

    @Override
    public void bindWidget(RgbLightControl widget) {
        super.bindWidget(widget);

        // For each slot, the widget's stream is resolved against the current product, then stored
        // in the local copy and shown in its block.
        for (int dsPosition = dataStreams.length - 1; dsPosition >= 0; dsPosition--) {
            final BaseDataStream dataStream = getDataStreamForProduct(productId, widget.getDataStream(dsPosition));
            dataStreams[dsPosition].set(dataStream);
            dataStreamBlocks[dsPosition].setDataStream(dataStream);
        }

        sendOnReleaseSwitch.setChecked(widget.isSendOnReleaseOn());
        // The listener is attached after setChecked, so the initial state is applied by hand below
        // rather than by onSendOnReleaseChanged.
        sendOnReleaseSwitch.setOnCheckedChangeListener(this::onSendOnReleaseChanged);
        // When sending only on release, the frequency section is collapsed by zeroing its heights
        // and the frequency button is disabled.
        if (widget.isSendOnReleaseOn()) {
            sendOnReleaseGroupA.getLayoutParams().height = 0;
            sendOnReleaseGroupB.getLayoutParams().height = 0;
            frequencyButton.setEnabled(false);
        }

        // Option 1 means white-only mode is on, matching bindViews and onSaveValues.
        whiteOnlySwitch.setSelectedIndex(widget.isWhiteOnlyModeOn() ? 1 : 0);

        frequency = widget.getFrequency();
        // The button shows the frequency formatted as a duration; onFrequencySelected refreshes it
        // the same way.
        frequencyButton.setText(TextFormats.formatDuration(requireContext(), frequency));

        iconName = widget.getIconName();
        iconSelectionView.setZenbefenImageUri(iconName);
    }

    @Override
    @SuppressLint("CutPasteId")
    protected void bindViews(View view) {
        super.bindViews(view);

        // Each block gets its label, a pick handler and an info handler for its slot. The slot
        // order here fixes the indexes used by every other method.
        dataStreamBlocks[0] = view.findViewById(ViewIds.string_data_stream);
        dataStreamBlocks[0].setLabel(StringRes.string_data_stream_label);
        dataStreamBlocks[0].setDataStreamOnClickListener(this::pickStringDataStream);
        dataStreamBlocks[0].setInfoOnClickListener(this::showStringDataStreamInfo);

        dataStreamBlocks[1] = view.findViewById(ViewIds.numeric_data_stream);
        dataStreamBlocks[1].setLabel(StringRes.numeric_data_stream_label);
        dataStreamBlocks[1].setDataStreamOnClickListener(this::pickNumericDataStream);
        dataStreamBlocks[1].setInfoOnClickListener(this::showNumericDataStreamInfo);

        dataStreamBlocks[2] = view.findViewById(ViewIds.first_int_data_stream);
        dataStreamBlocks[2].setLabel(StringRes.first_int_data_stream_label);
        dataStreamBlocks[2].setDataStreamOnClickListener(this::pickIntDataStream);
        dataStreamBlocks[2].setInfoOnClickListener(this::showIntDataStreamInfo);

        dataStreamBlocks[3] = view.findViewById(ViewIds.second_int_data_stream);
        dataStreamBlocks[3].setLabel(StringRes.second_int_data_stream_label);
        dataStreamBlocks[3].setDataStreamOnClickListener(this::pickFourthDataStream);
        dataStreamBlocks[3].setInfoOnClickListener(this::showFourthDataStreamInfo);

        View sendOnReleaseView = view.findViewById(ViewIds.send_on_release_layout);
        sendOnReleaseSwitch = sendOnReleaseView.findViewById(ViewIds.switch_text_layout);
        sendOnReleaseSwitch.setPromptLeft(StringRes.switch_prompt_left);
        sendOnReleaseSwitch.setPromptRight(StringRes.switch_prompt_right);
        TextView info = sendOnReleaseView.findViewById(ViewIds.switch_title);
        info.setText(StringRes.send_on_release);

        whiteOnlySwitch = view.findViewById(ViewIds.white_only_mode_switch);
        // Index 0 is off and index 1 is on.
        whiteOnlySwitch.setOptions(new int[]{StringRes.white_only_mode_off, StringRes.white_only_mode_on});

        sendOnReleaseGroupA = view.findViewById(ViewIds.frequency_section_start);
        sendOnReleaseGroupB = view.findViewById(ViewIds.frequency_section_end);

        frequencyButton = view.findViewById(ViewIds.frequency_button);
        frequencyButton.setOnClickListener(pickerClickListener);

        iconSelectionView = view.findViewById(ViewIds.icon_selection);
        iconSelectionView.setOnClickListener(pickerClickListener);

        frequencyButton = view.findViewById(ViewIds.frequency_button);
        frequencyButton.setOnClickListener(pickerClickListener);
    }

    @Override
    protected void onSaveValues() {
        DataStream[] tmpDataStreams = dataStreams;
        // Copies each local slot into the widget's existing data stream object at the same
        // position instead of replacing that object.
        for (int dsPosition = tmpDataStreams.length - 1; dsPosition >= 0; dsPosition--) {
            widget.getDataStream(dsPosition).set(tmpDataStreams[dsPosition]);
        }

        widget.setSendOnReleaseOn(sendOnReleaseSwitch.isChecked());

        // Index 1 is the "on" option.
        widget.setWhiteOnlyModeOn(whiteOnlySwitch.getSelectedIndex() == 1);

        widget.setFrequency(frequency);
        widget.setIconName(iconName);
    }

    private void pickStringDataStream(View view) {
        pickDataStream(0, DataType.STRING);
    }

    private void showStringDataStreamInfo(View view) {
        // Passes the product id and this slot's stream id to the host activity's onItemMoved, and
        // does nothing if the activity is not a WidgetSettingsListener.
        if (getActivity() instanceof WidgetSettingsListener) {
            ((WidgetSettingsListener) getActivity()).onItemMoved(productId, dataStreamBlocks[0].getDataStreamId());
        }
    }

    private void pickNumericDataStream(View view) {
        // The numeric slot accepts INT or DOUBLE streams.
        pickDataStream(1, DataType.INT, DataType.DOUBLE);
    }

    private void showNumericDataStreamInfo(View view) {
        if (getActivity() instanceof WidgetSettingsListener) {
            ((WidgetSettingsListener) getActivity()).onItemMoved(productId, dataStreamBlocks[1].getDataStreamId());
        }
    }

    private void pickIntDataStream(View view) {
        pickDataStream(2, DataType.INT);
    }

    private void showIntDataStreamInfo(View view) {
        if (getActivity() instanceof WidgetSettingsListener) {
            ((WidgetSettingsListener) getActivity()).onItemMoved(productId, dataStreamBlocks[2].getDataStreamId());
        }
    }

    private void pickFourthDataStream(View view) {
        // The fourth slot, like the third, accepts INT only.
        pickDataStream(3, DataType.INT);
    }

    private void showFourthDataStreamInfo(View view) {
        if (getActivity() instanceof WidgetSettingsListener) {
            ((WidgetSettingsListener) getActivity()).onItemMoved(productId, dataStreamBlocks[3].getDataStreamId());
        }
    }

    private void onSendOnReleaseChanged(SwitchButton view, boolean checked) {
        dismissKeyboard();
        // Frequency controls are shown only while send on release is off.
        setSectionVisible(!checked, sendOnReleaseGroupA, sendOnReleaseGroupB, frequencyButton);
    }

    @Override
    public void onFrequencySelected(int frequency) {
        this.frequency = frequency;
        frequencyButton.setText(TextFormats.formatDuration(requireContext(), frequency));
    }

    @Override
    public void onDataStreamSelected(DataStream dataStream, int requestCode) {
        // requestCode is the slot index passed as dsPosition in pickDataStream, so it selects both
        // the block and the local copy.
        dataStreamBlocks[requestCode].setDataStream(dataStream);
        dataStreams[requestCode].set(dataStream);
    }

    private void pickDataStream(int dsPosition, DataType... types) {
        // A product id of zero or less means no product is chosen. In that case no picker opens,
        // and a styled long Snackbar asks for a product instead.
        if (productId > 0) {
            // The picker opens with the slot's current stream id, the position as request code and
            // only the given types allowed.
            DataStreamPickerFragment.newInstance(productId, dataStreams[dsPosition].getId(), dsPosition, isActionAllowed(), types)
                    .show(getChildFragmentManager(), "DataStreamPicker");
        } else {
            Snackbar tip = Snackbar.make(container, StringRes.no_product_selected, Snackbar.LENGTH_LONG);
            ThemeUtils.styleSnackbar(tip);
            tip.show();
        }
    }

    @Override
    public void onIconSelected(String uri, String name) {
        // The uri, not the display name, is kept as the icon name.
        iconName = uri;
        iconSelectionView.setZenbefenImageUri(iconName);
    }
}
