/*
 * Settings screen for a widget bound to one datastream, in three steps: bindViews finds the
 * optional views and wires their clicks, bindWidget copies the widget's stream, frequency and
 * colour into fields and views, and onSaveValues writes the fields back to the widget. bindViews
 * has to run before bindWidget, or the null-checked views are still null and bindWidget leaves
 * them blank. The picker and dialogs report back through onDataStreamSelected, onFrequencySelected
 * and onColorSelected, which change only the fields and views until a save.
 */
package app.widget.base;

import android.view.View;

import androidx.annotation.Nullable;

import app.dialog.ColorPickerDialog;
import app.dialog.FrequencyDialog;
import app.picker.DataStreamPickerFragment;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.theme2.ColorPalette;
import app.util.TextFormats;

import cc.zenbefen.constructor.widget.datastream.DataStreamBlock;
import cc.zenbefen.widget.ThemeUtils;
import cc.zenbefen.widget.themed.PickerButton;
import cc.zenbefen.widget.themed.color.ColorButton;

import com.google.android.material.snackbar.Snackbar;
import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.datastream.DataType;
import com.zenbefen.android.model.widget.ColorOnePinWidget;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.WriteFrequencyWidget;

/**
 * Settings of a widget with one datastream: the datastream block (picker limited to the given
 * types, info button) and, where the layout has them, the write frequency picker and the send-step
 * row. Subclasses hear about a newly picked stream through onDataStreamChanged.
 */
public abstract class BaseWidgetEditFragment<T extends Widget> extends BaseWidgetSettingsFragment<T>
        implements DataStreamPickerFragment.OnDataStreamSelectedListener, FrequencyDialog.FrequencyListener,
        ColorPickerDialog.ColorSelectionListener {

    /**
     * Passed unchanged to every DataStreamPickerFragment this screen opens.
     */
    private final DataType[] dataTypes;

    /**
     * A view stays null when the layout lacks it; uses check for null or, like the info button,
     * run only from a listener that was set on a non-null view.
     */
    private DataStreamBlock dataStreamBlock;
    private PickerButton frequencyButton;
    private View sendStepView;
    private ColorButton colorButton;
    private ColorPalette colorPalette;

    /**
     * Working choice, kept apart from the widget until onSaveValues copies it over.
     */
    private DataStream selectedDataStream;
    /**
     * Set by bindWidget and by the dialog, and saved even when the layout has no frequency button.
     */
    private int frequency;

    public BaseWidgetEditFragment(int layoutId, DataType... dataTypes) {
        super(layoutId);
        this.dataTypes = dataTypes;
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);

        dataStreamBlock = view.findViewById(ViewIds.data_stream_block);
        if (dataStreamBlock != null) {
            dataStreamBlock.setDataStreamOnClickListener(v -> showDataStreamPicker());
            dataStreamBlock.setInfoOnClickListener(v -> showDataStreamInfo());
        }

        frequencyButton = view.findViewById(ViewIds.frequencyButton);
        if (frequencyButton != null) {
            // The dialog opens on the frequency held in the field, not the one stored in the
            // widget.
            frequencyButton.setOnClickListener(v -> FrequencyDialog.newInstance(frequency)
                    .show(getChildFragmentManager(), "WriteFrequencyPicker"));
        }

        sendStepView = view.findViewById(ViewIds.sendStepLayout);

        colorButton = view.findViewById(ViewIds.button_color);
        if (colorButton != null) {
            // The palette is passed in, so the picker's first opening builds it for the current
            // theme.
            colorButton.setOnClickListener(v -> ColorPickerDialog.showFor(this, colorButton, getColorPalette()));
        }
    }

    @Override
    public void bindWidget(T widget) {
        super.bindWidget(widget);

        if (widget instanceof OnePinWidget) {
            // productId comes from the superclass; the stream it gives is shown in the block,
            // possibly null.
            selectedDataStream = getDataStreamForWidget(productId, (OnePinWidget) widget);
            if (dataStreamBlock != null) {
                dataStreamBlock.setDataStream(selectedDataStream);
            }
        }
        if (widget instanceof WriteFrequencyWidget) {
            // Goes through the listener method so the field and the button text change together.
            onFrequencySelected(((WriteFrequencyWidget) widget).getFrequency());
        }
        if (widget instanceof ColorOnePinWidget && colorButton != null) {
            colorButton.setColor(((ColorOnePinWidget) widget).getColor());
        }
    }

    /**
     * Stores the picked stream and the frequency in the widget.
     */
    @Override
    protected void onSaveValues() {
        // With no stream chosen, the widget keeps its stored stream id, pin type and pin index.
        if (widget instanceof OnePinWidget && selectedDataStream != null) {
            OnePinWidget onePinWidget = (OnePinWidget) widget;
            onePinWidget.setDataStreamId(selectedDataStream.getId());
            onePinWidget.setPinType(selectedDataStream.getPinType());
            onePinWidget.setPinIndex(selectedDataStream.getPinIndex());
        }
        if (widget instanceof WriteFrequencyWidget) {
            ((WriteFrequencyWidget) widget).setFrequency(frequency);
        }
        if (widget instanceof ColorOnePinWidget && colorButton != null) {
            ((ColorOnePinWidget) widget).setColor(colorButton.getColor());
        }
    }

    /**
     * A product must be chosen first; without one a snackbar asks for it.
     */
    private void showDataStreamPicker() {
        if (productId > 0) {
            // -1 tells the picker there is no current stream.
            int dataStreamId = selectedDataStream == null ? -1 : selectedDataStream.getId();
            DataStreamPickerFragment.newInstance(productId, dataStreamId, 0, isActionAllowed(), dataTypes)
                    .show(getChildFragmentManager(), "DataStreamPicker");
        } else {
            // The snackbar is anchored to the superclass's container view.
            Snackbar snackbar = Snackbar.make(container, StringRes.SELECT_PRODUCT, Snackbar.LENGTH_LONG);
            ThemeUtils.styleSnackbar(snackbar);
            snackbar.show();
        }
    }

    private void showDataStreamInfo() {
        // Only a host activity that implements WidgetSettingsListener hears this tap; any other
        // host ignores it.
        if (getActivity() instanceof WidgetSettingsListener) {
            ((WidgetSettingsListener) getActivity()).onItemMoved(productId, dataStreamBlock.getDataStreamId());
        }
    }

    @Override
    public void onDataStreamSelected(DataStream dataStream, int tag) {
        selectedDataStream = dataStream;
        if (dataStreamBlock != null) {
            dataStreamBlock.setDataStream(dataStream);
        }
        // The picker's tag reaches subclasses as the pinIndex argument.
        onDataStreamChanged(dataStream, tag);
    }

    /**
     * Empty hook; subclasses override it to react to a new stream, for example by updating their
     * own rows.
     */
    public void onDataStreamChanged(DataStream dataStream, int pinIndex) {
    }

    @Override
    public void onFrequencySelected(int frequency) {
        this.frequency = frequency;
        if (frequencyButton != null) {
            frequencyButton.setText(TextFormats.formatDuration(requireContext(), frequency));
        }
    }

    /**
     * The base colour button's result sets it; any other tag is a stop position of a ramp.
     */
    @Override
    public void onColorSelected(int tag, int color) {
        // A tag equal to the button_color id recolours the base button; any other tag, such as 2,
        // becomes onRampValueChanged(2, color). The button_color tag also goes to the ramp hook
        // when the layout has no colour button.
        if (tag == ViewIds.button_color && colorButton != null) {
            colorButton.setColor(color);
        } else {
            onRampValueChanged(tag, color);
        }
    }

    /**
     * Empty hook for subclasses that edit colour ramps.
     */
    public void onRampValueChanged(int position, int value) {
    }

    protected ColorPalette getColorPalette() {
        // Built once from the current theme and reused, so a theme change afterwards leaves the
        // palette unchanged.
        if (colorPalette == null) {
            colorPalette = new ColorPalette(getCurrentTheme());
        }
        return colorPalette;
    }

    @Nullable
    protected DataStream getSelectedDataStream() {
        return selectedDataStream;
    }

    protected PickerButton getFrequencyButton() {
        return frequencyButton;
    }

    /**
     * Null when the layout has no send-step row.
     */
    protected View getSendStepView() {
        return sendStepView;
    }
}
