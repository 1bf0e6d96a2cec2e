/*
 * Edits a styled button: the text, text color and background color for its on and off states, plus
 * its edge shape, solid or outline style, and lock-size flag. It builds on PageButtonSettings with
 * INT and DOUBLE stream types. bindViews finds the views and wires the segmented switches, and
 * bindWidget loads the widget into them. Edge and style live in fields updated by the switches,
 * while every other value is read from its control in onSaveValues. Background buttons use one
 * palette and text buttons another, which adds the theme's light or dark color.
 */
package app.widget.settings;

import android.annotation.SuppressLint;
import android.view.View;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.themed.SegmentedTextSwitch;
import cc.zenbefen.widget.themed.ThemedEditText;
import cc.zenbefen.widget.themed.ThemedTextView;
import cc.zenbefen.widget.themed.color.ColorButton;
import cc.zenbefen.widget.themed.switcher.SwitchTextLayout;

import app.theme2.ColorPalette;
import app.dialog.ColorPickerDialog;
import resources.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;

import com.zenbefen.android.model.datastream.DataType;
import com.zenbefen.android.model.widget.controllers.StyledButton;

public final class StyledButtonSettingsFragment extends PageButtonSettings<StyledButton> implements ColorPickerDialog.ColorSelectionListener {

    /**
     * Working choices that hold these defaults until bindWidget; onSaveValues writes them to the
     * widget.
     */
    private StyledButton.Edge edge = StyledButton.Edge.ROUNDED;
    private StyledButton.ButtonStyle buttonStyle = StyledButton.ButtonStyle.SOLID;

    private ThemedEditText onTextEdit;
    private ThemedEditText offTextEdit;
    private SegmentedTextSwitch edgeSwitch;
    private SegmentedTextSwitch buttonStyleSwitch;
    private SwitchTextLayout lockSizeLayout;

    private ColorButton onTextColorButton;
    private ColorButton offTextColorButton;
    private ColorButton onBackgroundColorButton;
    private ColorButton offBackgroundColorButton;

    private ColorPalette backgroundPalette;
    private ColorPalette textPalette;

    public StyledButtonSettingsFragment() {
        super(LayoutIds.WS_STYLED_BUTTON, DataType.INT, DataType.DOUBLE);
    }

    /**
     * Index 0 maps to ROUNDED, 1 to SHARP and 2 to PILL, and any other index leaves the edge as it
     * was. Only three options exist here, so CUSTOM is never chosen from this switch.
     */
    private void selectEdge(int selectedIndex) {
        switch (selectedIndex) {
            case 1:
                setEdge(StyledButton.Edge.SHARP);
                break;
            case 2:
                setEdge(StyledButton.Edge.PILL);
                break;
            case 0:
                setEdge(StyledButton.Edge.ROUNDED);
                break;
        }
    }

    /**
     * Index 0 maps to SOLID and 1 to OUTLINE; other indices change nothing.
     */
    private void selectButtonStyle(int selectedIndex) {
        switch (selectedIndex) {
            case 1:
                setButtonStyle(StyledButton.ButtonStyle.OUTLINE);
                break;
            case 0:
                setButtonStyle(StyledButton.ButtonStyle.SOLID);
                break;
        }
    }

    /**
     * Shows the choice by ordinal, so this relies on the enum order matching the option order; for
     * example, PILL must have ordinal 2.
     */
    private void setEdge(StyledButton.Edge edge) {
        this.edge = edge;
        this.edgeSwitch.setSelectedIndex(edge.ordinal());
    }

    private void setButtonStyle(StyledButton.ButtonStyle buttonStyle) {
        this.buttonStyle = buttonStyle;
        this.buttonStyleSwitch.setSelectedIndex(buttonStyle.ordinal());
    }

    private void onColorClick(View view) {
        dismissKeyboard();

        // Text buttons get textPalette; only the two background button ids switch to
        // backgroundPalette.
        ColorPalette palette = textPalette;
        if (view.getId() == ViewIds.ON_BACKGROUND_COLOR_BUTTON || view.getId() == ViewIds.OFF_BACKGROUND_COLOR_BUTTON) {
            palette = backgroundPalette;
        }
        ColorPickerDialog.showFor(this, (ColorButton) view, palette);
    }

    @Override
    public void onColorSelected(int viewId, int color) {
        // The dialog reports the id of the button it was opened for, which picks the button that
        // takes the color.
        if (viewId == ViewIds.ON_BACKGROUND_COLOR_BUTTON) {
            onBackgroundColorButton.setColor(color);
        } else if (viewId == ViewIds.OFF_BACKGROUND_COLOR_BUTTON) {
            offBackgroundColorButton.setColor(color);
        } else if (viewId == ViewIds.WS_STYLED_BUTTON_ON_TEXT_COLOR) {
            onTextColorButton.setColor(color);
        } else if (viewId == ViewIds.WS_STYLED_BUTTON_OFF_TEXT_COLOR) {
            offTextColorButton.setColor(color);
        }
    }

    @Override
    public void bindWidget(StyledButton widget) {
        super.bindWidget(widget);

        lockSizeLayout.setChecked(widget.isLockSize());

        // Each state's text and colors are shown in its own edit field and buttons, and
        // onSaveValues writes them back into the same state objects.
        StyledButton.ButtonState onState = widget.getOnButtonState();
        onTextEdit.setText(onState.getText());
        onTextColorButton.setColor(onState.getTextColor());
        onBackgroundColorButton.setColor(onState.getBackgroundColor());

        StyledButton.ButtonState offState = widget.getOffButtonState();
        offTextEdit.setText(offState.getText());
        offTextColorButton.setColor(offState.getTextColor());
        offBackgroundColorButton.setColor(offState.getBackgroundColor());

        setEdge(widget.getEdge());
        setButtonStyle(widget.getButtonStyle());
    }

    @SuppressLint("CutPasteId")
    @Override
    protected void bindViews(View view) {
        super.bindViews(view);

        onTextEdit = view.findViewById(ViewIds.WS_STYLED_BUTTON_ON_TEXT_EDIT);
        offTextEdit = view.findViewById(ViewIds.WS_STYLED_BUTTON_OFF_TEXT_EDIT);

        edgeSwitch = view.findViewById(ViewIds.EDGE_SWITCH);
        edgeSwitch.setOnSelectionChangedListener(this::selectEdge);
        edgeSwitch.setOptions(
                new int[]{StringRes.STYLED_BUTTON_EDGE_ROUNDED, StringRes.STYLED_BUTTON_EDGE_SHARP, StringRes.STYLED_BUTTON_EDGE_PILL});

        buttonStyleSwitch = view.findViewById(ViewIds.WS_STYLED_BUTTON_SWITCH);
        buttonStyleSwitch.setOnSelectionChangedListener(this::selectButtonStyle);
        buttonStyleSwitch.setOptions(new int[]{StringRes.STYLED_BUTTON_SOLID, StringRes.STYLED_BUTTON_OUTLINE});

        View lockSizeView = view.findViewById(ViewIds.WS_STYLED_BUTTON_LOCK_SIZE_ROW);
        ((ThemedTextView) lockSizeView.findViewById(ViewIds.OP_TEXT_TILE_TITLE_TEXT_VIEW)).setText(StringRes.STYLED_BUTTON_LOCK_SIZE);
        lockSizeLayout = lockSizeView.findViewById(ViewIds.OP_TEXT_TILE_RIGHT_VIEW);
        lockSizeLayout.setPromptLeft(StringRes.NO);
        lockSizeLayout.setPromptRight(StringRes.YES);

        // The edit fields show YES and NO as hints while empty.
        onTextEdit.setHint(StringRes.YES);
        offTextEdit.setHint(StringRes.NO);

        onTextColorButton = view.findViewById(ViewIds.WS_STYLED_BUTTON_ON_TEXT_COLOR);
        offTextColorButton = view.findViewById(ViewIds.WS_STYLED_BUTTON_OFF_TEXT_COLOR);
        onBackgroundColorButton = view.findViewById(ViewIds.ON_BACKGROUND_COLOR_BUTTON);
        offBackgroundColorButton = view.findViewById(ViewIds.OFF_BACKGROUND_COLOR_BUTTON);

        View.OnClickListener listener = this::onColorClick;
        onTextColorButton.setOnClickListener(listener);
        offTextColorButton.setOnClickListener(listener);
        onBackgroundColorButton.setOnClickListener(listener);
        offBackgroundColorButton.setOnClickListener(listener);
    }

    @Override
    protected void onSaveValues() {
        super.onSaveValues();
        widget.setEdge(edge);
        widget.setButtonStyle(buttonStyle);
        widget.setLockSize(lockSizeLayout.isChecked());

        // Values are written into the state objects the widget returns rather than into new ones.
        StyledButton.ButtonState buttonState = widget.getOnButtonState();
        buttonState.setText(onTextEdit.getText().toString());
        buttonState.setTextColor(onTextColorButton.getColor());
        buttonState.setBackgroundColor(onBackgroundColorButton.getColor());

        buttonState = widget.getOffButtonState();
        buttonState.setText(offTextEdit.getText().toString());
        buttonState.setTextColor(offTextColorButton.getColor());
        buttonState.setBackgroundColor(offBackgroundColorButton.getColor());
    }

    @Override
    protected void applyExtraTheme(View borderView, AppTheme theme) {
        super.applyExtraTheme(borderView, theme);

        backgroundPalette = new ColorPalette(theme, false);
        textPalette = new ColorPalette(theme, false);
        // On a light theme the text palette gains the theme's light color, and on a dark theme its
        // dark color.
        if (theme.isLight()) {
            textPalette.addColor(theme.getLightColor());
        } else {
            textPalette.addColor(theme.getDarkColor());
        }
    }
}
