/*
 * Edits a level slider widget: two data streams, the segment count, the edge shape with a custom
 * corner radius, a gradient or solid color, and the bottom segment and drag element colors.
 * bindViews finds the views and wires their listeners, and bindWidget then copies the widget's
 * state into them. Edits are held in the controls and in working fields (edge, gradientColors,
 * dataStreams) until onSaveValues writes everything back. The color buttons open ColorPickerDialog
 * with the palette built in applyExtraTheme, and onColorSelected routes each picked color back by
 * view id. The stream blocks open DataStreamPickerFragment with tag 0 or 1, and the choice returns
 * through onDataStreamSelected.
 */
package app.widget.settings;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import app.widget.base.BaseWidgetSettingsFragment;
import app.widget.base.WidgetSettingsListener;
import cc.zenbefen.constructor.widget.datastream.DataStreamBlock;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.ThemeUtils;
import cc.zenbefen.widget.themed.HintSeekBarLayout;
import cc.zenbefen.widget.themed.SegmentedTextSwitch;
import cc.zenbefen.widget.themed.color.ColorButton;
import cc.zenbefen.widget.themed.switcher.SwitchButton;
import cc.zenbefen.widget.themed.switcher.SwitchTextLayout;
import app.theme2.ColorPalette;
import app.dialog.ColorPickerDialog;
import app.picker.DataStreamPickerFragment;
import resources.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;

import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.datastream.BaseDataStream;
import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.datastream.DataType;
import com.zenbefen.android.model.widget.controllers.LevelSliderWithSwitch;
import com.zenbefen.android.model.widget.controllers.StyledButton;
import com.google.android.material.snackbar.Snackbar;

public class LevelSliderSettingsFragment extends BaseWidgetSettingsFragment<LevelSliderWithSwitch>
        implements ColorPickerDialog.ColorSelectionListener, DataStreamPickerFragment.OnDataStreamSelectedListener {

    private SwitchTextLayout gradientSwitchLayout;
    private ColorPalette colorPalette;

    /**
     * Working copies of the two gradient ends. They are kept in step with the gradient buttons and
     * handed to the widget on save while the gradient switch is on.
     */
    private final Color[] gradientColors = new Color[]{new Color(), new Color()};

    private ColorButton bottomSegmentColorButton;
    private ColorButton solidColorButton;
    private ColorButton dragElementColorButton;
    private ColorButton gradientStartButton;
    private ColorButton gradientEndButton;

    private View gradientLabelRowLeft;
    private View gradientLabelRowRight;
    private View solidColorRow;

    private View segmentsRow;
    private HintSeekBarLayout segmentsSeekBar;

    private View cornersRow;
    private HintSeekBarLayout cornersSeekBar;

    private SegmentedTextSwitch edgeSwitch;
    /**
     * Stays ROUNDED until bindWidget loads the widget's edge.
     */
    private StyledButton.Edge edge = StyledButton.Edge.ROUNDED;

    private SwitchTextLayout unconnectBottomSegmentSwitch;

    /**
     * Index 0 is the level stream block and index 1 the switch stream block; the picker tag uses
     * the same index.
     */
    private final DataStreamBlock[] dataStreamBlocks = new DataStreamBlock[2];
    /**
     * Editable copies filled by set in bindWidget and copied into the widget's own streams only in
     * onSaveValues.
     */
    private final DataStream[] dataStreams = new DataStream[]{new DataStream(), new DataStream()};

    public LevelSliderSettingsFragment() {
        super(LayoutIds.WS_LEVEL_SLIDER_SETTINGS);
    }

    // Progress 0 stands for no segment count; any other progress maps to a count starting at 3
    private String getSegmentLabel(int segment) {
        if (segment == 0) {
            return getString(StringRes.UNLIMITED);
        }
        // For example, progress 1 gives "3" and progress 8, the seek bar's max, gives "10";
        // bindWidget and onSaveValues apply the same offset.
        return String.valueOf(segment + 3 - 1);
    }

    private static String getPercentLabel(int percent) {
        return percent + "%";
    }

    /**
     * The index is taken as an Edge ordinal, so the option order in bindViews must match the enum
     * order. Unlike the other settings here, the edge is written to the widget at once. The
     * segment and corner rows are passed on with isCustom, which is true only for CUSTOM.
     */
    private void onEdgeSelected(int index) {
        edge = StyledButton.Edge.values()[index];
        widget.setEdge(edge);

        boolean isCustom = edge == StyledButton.Edge.CUSTOM;
        setSectionVisible(isCustom, segmentsRow, cornersRow, cornersSeekBar);
    }

    private void onColorClick(View view) {
        dismissKeyboard();
        ColorButton colorButton = (ColorButton) view;
        // One palette, built in applyExtraTheme, serves all five color buttons.
        ColorPalette palette = colorPalette;
        ColorPickerDialog.showFor(this, colorButton, palette);
    }

    /**
     * Swaps the single solid color row for the two gradient rows; only visibility changes, and the
     * chosen colors stay.
     */
    private void onGradientToggled(SwitchButton switchButton, boolean isChecked) {
        if (isChecked) {
            solidColorRow.setVisibility(View.GONE);
            solidColorButton.setVisibility(View.GONE);

            gradientLabelRowLeft.setVisibility(View.VISIBLE);
            gradientStartButton.setVisibility(View.VISIBLE);

            gradientLabelRowRight.setVisibility(View.VISIBLE);
            gradientEndButton.setVisibility(View.VISIBLE);
        } else {
            solidColorRow.setVisibility(View.VISIBLE);
            solidColorButton.setVisibility(View.VISIBLE);

            gradientLabelRowLeft.setVisibility(View.GONE);
            gradientStartButton.setVisibility(View.GONE);

            gradientLabelRowRight.setVisibility(View.GONE);
            gradientEndButton.setVisibility(View.GONE);
        }
    }

    /**
     * The tag picks which working stream the picker starts from, and it comes back in
     * onDataStreamSelected. Without a product id above 0, a styled snackbar asks the user to
     * select a product instead.
     */
    private void showDataStreamPicker(int tag, DataType... allowDataTypes) {
        if (productId > 0) {
            DataStreamPickerFragment.newInstance(productId, dataStreams[tag].getId(), tag, isActionAllowed(), allowDataTypes)
                    .show(getChildFragmentManager(), "DataStreamPicker");
        } else {
            Snackbar snackbar = Snackbar.make(container, StringRes.SELECT_PRODUCT, Snackbar.LENGTH_LONG);
            ThemeUtils.styleSnackbar(snackbar);
            snackbar.show();
        }
    }

    private void onFirstDataStreamClick(View widgetView) {
        showDataStreamPicker(0, DataType.INT, DataType.DOUBLE);
    }

    /**
     * Hands the id shown in block 0 to the activity when it is a WidgetSettingsListener; otherwise
     * the click does nothing.
     */
    private void onFirstDataStreamInfoClick(View widgetView) {
        if (getActivity() instanceof WidgetSettingsListener) {
            ((WidgetSettingsListener) getActivity())
                    .onItemMoved(productId, dataStreamBlocks[0].getDataStreamId());
        }
    }

    private void onSecondDataStreamClick(View widgetView) {
        showDataStreamPicker(1, DataType.INT, DataType.DOUBLE);
    }

    private void onSecondDataStreamInfoClick(View widgetView) {
        if (getActivity() instanceof WidgetSettingsListener) {
            ((WidgetSettingsListener) getActivity())
                    .onItemMoved(productId, dataStreamBlocks[1].getDataStreamId());
        }
    }

    @Override
    public void bindWidget(LevelSliderWithSwitch widget) {
        super.bindWidget(widget);

        // Each stream is resolved against the product and placed in both the working copy and its
        // display block.
        for (int i = dataStreams.length - 1; i >= 0; i--) {
            BaseDataStream dataStream = getDataStreamForProduct(productId, widget.getDataStream(i));
            dataStreams[i].set(dataStream);
            dataStreamBlocks[i].setDataStream(dataStream);
        }

        int segments = widget.getSegments();
        // Progress 0 keeps 0 for unlimited; otherwise progress is segments minus 2, so 5 segments
        // give progress 3.
        if (segments == 0) {
            this.segmentsSeekBar.setProgress(0);
        } else {
            this.segmentsSeekBar.setProgress(segments + 1 - 3);
        }

        this.edge = widget.getEdge();
        this.edgeSwitch.setSelectedIndex(this.edge.ordinal());
        // For any edge except CUSTOM, the segment and corner rows collapse to zero height and the
        // corner seek bar is disabled.
        if (this.edge != StyledButton.Edge.CUSTOM) {
            segmentsRow.getLayoutParams().height = 0;
            cornersRow.getLayoutParams().height = 0;
            cornersSeekBar.setEnabled(false);
        }

        this.unconnectBottomSegmentSwitch.setChecked(widget.isUnconnectBottomSegment());
        this.cornersSeekBar.setProgress(widget.getCustomCornersRadius());

        boolean hasGradient = false;

        Color[] gradient = widget.getGradient();
        // A gradient counts only with at least two colors, and only the first two are used.
        if (gradient != null && gradient.length >= 2) {
            hasGradient = true;
        }

        gradientSwitchLayout.setChecked(hasGradient);

        int color = widget.getColor();
        // Without a gradient, both ends start at the solid color, so turning the gradient on
        // begins from that color.
        if (hasGradient) {
            gradientColors[0].set(gradient[0]);
            gradientColors[1].set(gradient[1]);

            gradientStartButton.setColor(gradient[0].getInt());
            gradientEndButton.setColor(gradient[1].getInt());

            solidColorRow.setVisibility(View.GONE);
            solidColorButton.setVisibility(View.GONE);
        } else {
            gradientColors[0].set(color);
            gradientColors[1].set(color);

            gradientStartButton.setColor(color);
            gradientEndButton.setColor(color);

            gradientLabelRowLeft.setVisibility(View.GONE);
            gradientStartButton.setVisibility(View.GONE);

            gradientLabelRowRight.setVisibility(View.GONE);
            gradientEndButton.setVisibility(View.GONE);
        }

        // The solid button always gets the widget color, even when hidden, so saving writes it
        // back unchanged.
        solidColorButton.setColor(color);

        bottomSegmentColorButton.setColor(widget.getBottomSegmentColor());
        dragElementColorButton.setColor(widget.getDragElementColor());
    }

    @Override
    public void onColorSelected(int viewId, int color) {
        // Gradient ends update both the button and the working array, because save reads the
        // array; the other colors are read from their buttons at save time.
        if (viewId == ViewIds.WS_LEVEL_SLIDER_GRADIENT_START_BUTTON) {
            gradientStartButton.setColor(color);
            gradientColors[0].set(color);
        } else if (viewId == ViewIds.WS_LEVEL_SLIDER_GRADIENT_END_BUTTON) {
            gradientEndButton.setColor(color);
            gradientColors[1].set(color);
        } else if (viewId == ViewIds.WS_LEVEL_SLIDER_SOLID_COLOR_BUTTON) {
            solidColorButton.setColor(color);
        } else if (viewId == ViewIds.WS_LEVEL_SLIDER_BOTTOM_SEGMENT_COLOR_BUTTON) {
            bottomSegmentColorButton.setColor(color);
        } else if (viewId == ViewIds.WS_LEVEL_SLIDER_DRAG_COLOR_BUTTON) {
            dragElementColorButton.setColor(color);
        }
    }

    @SuppressLint("CutPasteId")
    @Override
    protected void bindViews(View view) {
        super.bindViews(view);

        dataStreamBlocks[0] = view.findViewById(ViewIds.WS_LEVEL_SLIDER_FIRST_DATA_STREAM);
        dataStreamBlocks[0].setLabel(StringRes.level_slider_level_data_stream);
        dataStreamBlocks[0].setDataStreamOnClickListener(this::onFirstDataStreamClick);
        dataStreamBlocks[0].setInfoOnClickListener(this::onFirstDataStreamInfoClick);

        dataStreamBlocks[1] = view.findViewById(ViewIds.WS_LEVEL_SLIDER_SECOND_DATA_STREAM);
        dataStreamBlocks[1].setLabel(StringRes.level_slider_switch_data_stream);
        dataStreamBlocks[1].setDataStreamOnClickListener(this::onSecondDataStreamClick);
        dataStreamBlocks[1].setInfoOnClickListener(this::onSecondDataStreamInfoClick);

        segmentsSeekBar = view.findViewById(ViewIds.WS_LEVEL_SLIDER_SEGMENTS_SEEK_BAR);
        // Progress 0 means unlimited, and 1 to 8 map to 3 to 10 segments.
        segmentsSeekBar.setMax(8);
        segmentsSeekBar.setProgressFormatter(this::getSegmentLabel);

        segmentsRow = view.findViewById(ViewIds.WS_LEVEL_SLIDER_SEGMENTS_ROW);

        cornersRow = view.findViewById(ViewIds.WS_LEVEL_SLIDER_CORNERS_ROW);
        cornersSeekBar = cornersRow.findViewById(ViewIds.OLP_SEEK_BAR);
        // The corner radius runs from 0 to 50 and is labelled as a percent.
        cornersSeekBar.setMax(50);
        cornersSeekBar.setProgressFormatter(LevelSliderSettingsFragment::getPercentLabel);

        edgeSwitch = view.findViewById(ViewIds.EDGE_SWITCH);
        edgeSwitch.setOnSelectionChangedListener(this::onEdgeSelected);
        // The order must match the Edge ordinals used by onEdgeSelected and bindWidget.
        edgeSwitch.setOptions(new int[]{
                StringRes.STYLED_BUTTON_EDGE_ROUNDED,
                StringRes.STYLED_BUTTON_EDGE_SHARP,
                StringRes.STYLED_BUTTON_EDGE_PILL,
                StringRes.STYLED_BUTTON_EDGE_CUSTOM
        });

        // Gradient
        View gradientRow = view.findViewById(ViewIds.WS_LEVEL_SLIDER_GRADIENT_ROW);
        ((TextView) gradientRow.findViewById(ViewIds.OP_TEXT_TILE_TITLE_TEXT_VIEW))
                .setText(StringRes.LEVEL_SLIDER_USE_GRADIENT);
        gradientSwitchLayout = gradientRow.findViewById(ViewIds.OP_TEXT_TILE_RIGHT_VIEW);
        gradientSwitchLayout.setPromptLeft(StringRes.NO);
        gradientSwitchLayout.setPromptRight(StringRes.YES);

        // Unconnect
        View unconnectRow = view.findViewById(ViewIds.WS_LEVEL_SLIDER_UNCONNECT_BOTTOM_SEGMENT_ROW);
        unconnectBottomSegmentSwitch = unconnectRow.findViewById(ViewIds.OP_TEXT_TILE_RIGHT_VIEW);

        ((TextView) view.findViewById(ViewIds.OP_TEXT_TILE_TITLE_TEXT_VIEW))
                .setText(StringRes.SETTINGS_APPEARANCE);

        gradientLabelRowLeft = view.findViewById(ViewIds.WS_LEVEL_SLIDER_GRADIENT_LEFT_LABEL_ROW);
        gradientLabelRowRight = view.findViewById(ViewIds.WS_LEVEL_SLIDER_GRADIENT_RIGHT_LABEL_ROW);
        solidColorRow = view.findViewById(ViewIds.WS_LEVEL_SLIDER_SOLID_COLOR_ROW);

        gradientStartButton = view.findViewById(ViewIds.WS_LEVEL_SLIDER_GRADIENT_START_BUTTON);
        gradientEndButton = view.findViewById(ViewIds.WS_LEVEL_SLIDER_GRADIENT_END_BUTTON);
        solidColorButton = view.findViewById(ViewIds.WS_LEVEL_SLIDER_SOLID_COLOR_BUTTON);
        bottomSegmentColorButton = view.findViewById(ViewIds.WS_LEVEL_SLIDER_BOTTOM_SEGMENT_COLOR_BUTTON);
        dragElementColorButton = view.findViewById(ViewIds.WS_LEVEL_SLIDER_DRAG_COLOR_BUTTON);

        View.OnClickListener listener = this::onColorClick;
        gradientStartButton.setOnClickListener(listener);
        gradientEndButton.setOnClickListener(listener);
        solidColorButton.setOnClickListener(listener);
        bottomSegmentColorButton.setOnClickListener(listener);
        dragElementColorButton.setOnClickListener(listener);

        gradientSwitchLayout.setOnCheckedChangeListener(this::onGradientToggled);
    }

    @Override
    protected void onSaveValues() {
        // Copies each working stream into the widget's stream at the same index.
        for (int i = dataStreams.length - 1; i >= 0; i--) {
            widget.getDataStream(i).set(dataStreams[i]);
        }
        widget.setEdge(edge);
        widget.setUnconnectBottomSegment(unconnectBottomSegmentSwitch.isChecked());
        // With the switch off, the gradient is stored as null, which bindWidget reads as no
        // gradient.
        if (gradientSwitchLayout.isChecked()) {
            widget.setGradient(gradientColors);
        } else {
            widget.setGradient(null);
        }
        widget.setColor(solidColorButton.getColor());
        widget.setBottomSegmentColor(bottomSegmentColorButton.getColor());
        widget.setDragElementColor(dragElementColorButton.getColor());

        // The inverse of the bindWidget mapping: progress 3 saves 5 segments and progress 0 saves
        // 0.
        int segments = segmentsSeekBar.getProgress();
        if (segments == 0) {
            widget.setSegments(0);
        } else {
            widget.setSegments(segmentsSeekBar.getProgress() + 3 - 1);
        }

        widget.setCustomCornersRadius(cornersSeekBar.getProgress());
    }

    @Override
    public void onDataStreamSelected(DataStream dataStream, int tag) {
        // Updates the block for display and the working copy for save; the widget itself is
        // changed only in onSaveValues.
        dataStreamBlocks[tag].setDataStream(dataStream);
        dataStreams[tag].set(dataStream);
    }

    @Override
    protected void applyExtraTheme(View borderView, AppTheme theme) {
        super.applyExtraTheme(borderView, theme);

        // Rebuilt each time the theme is applied and read when a color button is clicked.
        this.colorPalette = new ColorPalette(theme, false);
    }
}
