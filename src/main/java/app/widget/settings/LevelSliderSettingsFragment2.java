/*
 * Edits a LevelSlider widget's settings. bindViews looks up and configures the controls once,
 * bindWidget copies the widget's values into them, and onSaveValues writes the control state back
 * to the widget. Colors picked in ColorPickerDialog come back through onColorSelected, which
 * updates the matching button and, for the two gradient ends, the gradientColors array that is
 * saved as the gradient. Switch and selector listeners show or collapse dependent sections as the
 * user edits. bindViews must run before bindWidget, and applyExtraTheme must run before any color
 * button is clicked so the picker receives a palette.
 */
package app.widget.settings;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import app.dialog.ColorPickerDialog;
import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.theme2.ColorPalette;
import app.widget.base.BaseWidgetEditFragment;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.themed.HintSeekBarLayout;
import cc.zenbefen.widget.themed.SegmentedTextSwitch;
import cc.zenbefen.widget.themed.color.ColorButton;
import cc.zenbefen.widget.themed.switcher.SwitchButton;
import cc.zenbefen.widget.themed.switcher.SwitchTextLayout;

import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.datastream.DataType;
import com.zenbefen.android.model.widget.controllers.LevelSlider;
import com.zenbefen.android.model.widget.controllers.StyledButton;

public class LevelSliderSettingsFragment2 extends BaseWidgetEditFragment<LevelSlider>
        implements ColorPickerDialog.ColorSelectionListener {

    private SwitchTextLayout sendOnReleaseSwitch;

    private HintSeekBarLayout segmentSeekBar;

    private SegmentedTextSwitch edgeSwitch;
    private View sendOnReleaseGroupA2;
    private View sendOnReleaseGroupB2;
    private HintSeekBarLayout cornerRadiusSeekBar;

    private SwitchTextLayout gradientSwitchLayout;
    private View solidColorGroup;
    private View gradientColorGroup2;
    private View gradientColorGroup1;
    private View gradientGroupA;
    private View gradientGroupB;

    private ColorButton gradientColorButton1;
    private ColorButton gradientColorButton2;
    private ColorButton solidColorButton;
    private ColorButton bottomSegmentColorButton;
    private ColorButton dragElementColorButton;

    /**
     * Mirrors the edge selector; onEdgeSelected updates it and onSaveValues stores it unchanged.
     */
    private StyledButton.Edge selectedEdge = StyledButton.Edge.ROUNDED;
    /**
     * Working copies of the gradient's start and end colors. They are filled even when the
     * gradient is off, so switching it on starts from seeded colors.
     */
    private final Color[] gradientColors = new Color[]{new Color(), new Color()};

    /**
     * Built in applyExtraTheme from the current theme and handed to every color picker opened from
     * this screen.
     */
    private ColorPalette colorPickerHelper;

    /**
     * Gives the base edit fragment this layout and the INT and DOUBLE data types.
     */
    public LevelSliderSettingsFragment2() {
        super(LayoutIds.fragment_level_slider_settings,
                DataType.INT, DataType.DOUBLE);
    }

    @Override
    public void bindWidget(LevelSlider widget) {
        super.bindWidget(widget);

        sendOnReleaseSwitch.setChecked(widget.isSendOnReleaseOn());
        // The listener is attached after setChecked, so the initial state does not pass through
        // onSendOnReleaseSwitchChanged and is applied by hand below.
        sendOnReleaseSwitch.setOnCheckedChangeListener(this::onSendOnReleaseSwitchChanged);
        // With send on release on, the frequency section views (held in gradientGroupA and
        // gradientGroupB) are collapsed by zeroing their heights, and the frequency button is
        // disabled.
        if (widget.isSendOnReleaseOn()) {
            gradientGroupA.getLayoutParams().height = 0;
            gradientGroupB.getLayoutParams().height = 0;
            getFrequencyButton().setEnabled(false);
        }

        // Inverse of the mapping in segmentLabel and onSaveValues. A count of 0 is progress 0, and
        // any other count s is progress s - 2, so 3 segments show as progress 1 and 10 as the
        // maximum of 8.
        int segments = widget.getSegments();
        if (segments == 0) {
            segmentSeekBar.setProgress(0);
        } else {
            segmentSeekBar.setProgress(segments - 2);
        }

        selectedEdge = widget.getEdge();
        // The selector index is the Edge ordinal, so the option order set in bindViews must match
        // the declaration order of StyledButton.Edge.
        edgeSwitch.setSelectedIndex(selectedEdge.ordinal());
        // Only the custom edge uses the corner radius controls. For any preset edge the corners
        // section (sendOnReleaseGroupA2 and sendOnReleaseGroupB2) is collapsed and the seek bar
        // disabled.
        if (selectedEdge != StyledButton.Edge.CUSTOM) {
            sendOnReleaseGroupA2.getLayoutParams().height = 0;
            sendOnReleaseGroupB2.getLayoutParams().height = 0;
            cornerRadiusSeekBar.setEnabled(false);
        }
        // The stored radius is restored even while the seek bar is disabled, and onSaveValues
        // always saves it, so it survives a switch to a preset edge and back.
        cornerRadiusSeekBar.setProgress(widget.getCustomCornersRadius());

        Color[] gradient = widget.getGradient();
        // A null array, or one with fewer than two colors, counts as no gradient; only the first
        // two entries are ever read.
        boolean gradientOn = gradient != null && gradient.length >= 2;
        gradientSwitchLayout.setChecked(gradientOn);

        int color = widget.getColor();
        // Gradient on: both ends go into the working array and their buttons, and the solid color
        // controls are hidden.
        if (gradientOn) {
            gradientColors[0].set(gradient[0]);
            gradientColors[1].set(gradient[1]);

            gradientColorButton1.setColor(gradient[0].getInt());
            gradientColorButton2.setColor(gradient[1].getInt());

            solidColorGroup.setVisibility(View.GONE);
            solidColorButton.setVisibility(View.GONE);
        } else {
            // Gradient off: both ends are seeded with the solid color so that enabling the
            // gradient later starts from it, and all four gradient views are hidden.
            gradientColors[0].set(color);
            gradientColors[1].set(color);

            gradientColorButton1.setColor(color);
            gradientColorButton2.setColor(color);

            gradientColorGroup2.setVisibility(View.GONE);
            gradientColorButton1.setVisibility(View.GONE);
            gradientColorGroup1.setVisibility(View.GONE);
            gradientColorButton2.setVisibility(View.GONE);
        }

        // The solid color is loaded in both cases, so it is still there if the gradient is turned
        // off again.
        solidColorButton.setColor(color);
        bottomSegmentColorButton.setColor(widget.getBottomSegmentColor());
        dragElementColorButton.setColor(widget.getDragElementColor());

        // Attached last, so binding does not trigger the handler and redo the visibility set
        // above.
        gradientSwitchLayout.setOnCheckedChangeListener(this::onGradientSwitchChanged);
    }

    @Override
    @SuppressLint("CutPasteId")
    protected void bindViews(View container) {
        super.bindViews(container);
        segmentSeekBar = container.findViewById(ViewIds.segments_seek_bar);
        // Progress runs from 0 to 8, which segmentLabel shows as "no segments" or as 3 to 10.
        segmentSeekBar.setMax(8);
        segmentSeekBar.setProgressFormatter(this::segmentLabel);

        View sendOnReleaseView = container.findViewById(ViewIds.send_on_release_layout);
        sendOnReleaseSwitch = sendOnReleaseView.findViewById(ViewIds.switch_text_layout);
        sendOnReleaseSwitch.setPromptLeft(StringRes.switch_prompt_left);
        sendOnReleaseSwitch.setPromptRight(StringRes.switch_prompt_right);
        TextView info = sendOnReleaseView.findViewById(ViewIds.switch_title);
        info.setText(StringRes.send_on_release);
        gradientGroupA = container.findViewById(ViewIds.frequency_section_start);
        gradientGroupB = container.findViewById(ViewIds.frequency_section_end);

        sendOnReleaseGroupA2 = container.findViewById(ViewIds.corners_section_start);
        sendOnReleaseGroupB2 = container.findViewById(ViewIds.corners_radius_layout);
        // Found inside the corners radius layout rather than the whole container.
        cornerRadiusSeekBar = sendOnReleaseGroupB2.findViewById(ViewIds.corners_radius_seek_bar);
        // Radius runs from 0 to 50 and is labeled as a percentage.
        cornerRadiusSeekBar.setMax(50);
        cornerRadiusSeekBar.setProgressFormatter(LevelSliderSettingsFragment2::percentLabel);

        edgeSwitch = container.findViewById(ViewIds.edge_switch);
        edgeSwitch.setOnSelectionChangedListener(this::onEdgeSelected);
        // Four options in Edge ordinal order; index 3, the custom edge, is the one onEdgeSelected
        // checks for.
        edgeSwitch.setOptions(new int[]{StringRes.first_edge, StringRes.second_edge,
                StringRes.third_edge, StringRes.custom_edge});

        View gradientSwitchView = container.findViewById(ViewIds.gradient_layout);
        TextView gradientLabel = gradientSwitchView.findViewById(ViewIds.switch_title);
        gradientLabel.setText(StringRes.gradient);
        gradientSwitchLayout = gradientSwitchView.findViewById(ViewIds.switch_text_layout);
        gradientSwitchLayout.setPromptLeft(StringRes.switch_prompt_left);
        gradientSwitchLayout.setPromptRight(StringRes.switch_prompt_right);

        gradientColorGroup1 = container.findViewById(ViewIds.gradient_start_color_group);
        gradientColorGroup2 = container.findViewById(ViewIds.gradient_end_color_group);
        solidColorGroup = container.findViewById(ViewIds.solid_color_group);

        gradientColorButton1 = container.findViewById(ViewIds.gradient_start_color);
        gradientColorButton2 = container.findViewById(ViewIds.gradient_end_color);
        solidColorButton = container.findViewById(ViewIds.color);
        bottomSegmentColorButton = container.findViewById(ViewIds.bottom_segment_color);
        dragElementColorButton = container.findViewById(ViewIds.drag_element_color);

        // One listener serves all five color buttons. The clicked button is handed to the picker,
        // and its id routes the result in onColorSelected.
        View.OnClickListener colorOnClickListener = this::onColorButtonClick;

        gradientColorButton1.setOnClickListener(colorOnClickListener);
        gradientColorButton2.setOnClickListener(colorOnClickListener);
        solidColorButton.setOnClickListener(colorOnClickListener);
        bottomSegmentColorButton.setOnClickListener(colorOnClickListener);
        dragElementColorButton.setOnClickListener(colorOnClickListener);
    }

    // progress 0 means no segments, any other progress maps to progress + 2 segments
    private String segmentLabel(int position) {
        if (position == 0) {
            return getString(StringRes.no_segments);
        } else {
            // position + 3 - 1 is position + 2, so progress 1 is labeled "3" and the maximum, 8,
            // is labeled "10".
            return String.valueOf(position + 3 - 1);
        }
    }

    /**
     * Labels corner radius progress; for example, 25 becomes "25%".
     */
    private static String percentLabel(int position) {
        return position + "%";
    }

    @Override
    protected void onSaveValues() {
        super.onSaveValues();
        widget.setSendOnReleaseOn(sendOnReleaseSwitch.isChecked());

        // The gradient is saved only while its switch is on, and null clears it otherwise. The
        // solid color below is saved in either case.
        if (gradientSwitchLayout.isChecked()) {
            widget.setGradient(gradientColors);
        } else {
            widget.setGradient(null);
        }

        widget.setColor(solidColorButton.getColor());
        widget.setBottomSegmentColor(bottomSegmentColorButton.getColor());
        widget.setDragElementColor(dragElementColorButton.getColor());

        widget.setEdge(selectedEdge);
        // Uses the same mapping as segmentLabel, so the saved count equals the label the user saw:
        // progress 0 saves 0 and progress 1 saves 3.
        if (segmentSeekBar.getProgress() == 0) {
            widget.setSegments(0);
        } else {
            widget.setSegments(segmentSeekBar.getProgress() + 3 - 1);
        }
        widget.setCustomCornersRadius(cornerRadiusSeekBar.getProgress());
    }

    private void onEdgeSelected(int position) {
        // Indexes Edge.values() directly, so it depends on the option order set in bindViews.
        selectedEdge = StyledButton.Edge.values()[position];
        // Position 3 is the custom edge, the only one that shows the corner radius controls.
        setSectionVisible(position == 3, sendOnReleaseGroupA2, sendOnReleaseGroupB2, cornerRadiusSeekBar);
    }

    /**
     * Only switches visibility between the solid color controls and the two gradient groups. The
     * colors are not touched, so toggling back and forth keeps them.
     */
    private void onGradientSwitchChanged(SwitchButton view, boolean checked) {
        if (checked) {
            solidColorGroup.setVisibility(View.GONE);
            solidColorButton.setVisibility(View.GONE);

            gradientColorGroup2.setVisibility(View.VISIBLE);
            gradientColorButton1.setVisibility(View.VISIBLE);

            gradientColorGroup1.setVisibility(View.VISIBLE);
            gradientColorButton2.setVisibility(View.VISIBLE);
        } else {
            solidColorGroup.setVisibility(View.VISIBLE);
            solidColorButton.setVisibility(View.VISIBLE);

            gradientColorGroup2.setVisibility(View.GONE);
            gradientColorButton1.setVisibility(View.GONE);

            gradientColorGroup1.setVisibility(View.GONE);
            gradientColorButton2.setVisibility(View.GONE);
        }
    }

    private void onColorButtonClick(View view) {
        // The keyboard is closed before the dialog opens. The cast holds because this listener is
        // set only on the five ColorButtons.
        dismissKeyboard();
        ColorPickerDialog.showFor(this, (ColorButton) view, colorPickerHelper);
    }

    private void onSendOnReleaseSwitchChanged(SwitchButton view, boolean checked) {
        dismissKeyboard();
        // Frequency controls matter only when values are sent continuously, so they are shown
        // exactly when send on release is off.
        setSectionVisible(!checked, gradientGroupA, gradientGroupB, getFrequencyButton());
    }

    @Override
    public void onColorSelected(int id, int color) {
        // Only the two gradient ends also update gradientColors; the other three colors are read
        // back from their buttons in onSaveValues. An id that matches none of the five is ignored.
        if (id == ViewIds.gradient_start_color) {
            gradientColorButton1.setColor(color);
            gradientColors[0].set(color);
        } else if (id == ViewIds.gradient_end_color) {
            gradientColorButton2.setColor(color);
            gradientColors[1].set(color);
        } else if (id == ViewIds.color) {
            solidColorButton.setColor(color);
        } else if (id == ViewIds.bottom_segment_color) {
            bottomSegmentColorButton.setColor(color);
        } else if (id == ViewIds.drag_element_color) {
            dragElementColorButton.setColor(color);
        }
    }

    @Override
    protected void applyExtraTheme(View container, AppTheme appTheme) {
        super.applyExtraTheme(container, appTheme);
        colorPickerHelper = new ColorPalette(appTheme, false);
    }

}
