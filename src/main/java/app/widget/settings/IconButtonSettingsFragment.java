/*
 * Edits an IconButton widget: button style, background shape, edge type with an optional custom
 * corner radius, and a text color, background color and icon for each of the on and off states.
 * Two IconSelectionView previews mirror the choices live, updated by the segmented switches, the
 * color dialogs and the icon picker through their own callbacks. Colors live on the ColorButtons
 * and icon names in onIconName and offIconName until onSaveValues copies everything into the
 * widget and its two ButtonState objects. bindViews must run before bindWidget, and
 * applyExtraTheme builds the two palettes the color dialogs need.
 */
package app.widget.settings;

import android.view.View;
import android.view.ViewGroup;

import app.picker.IconPickerDialogFragment;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.themed.HintSeekBarLayout;
import cc.zenbefen.widget.themed.IconSelectionView;
import cc.zenbefen.widget.themed.SegmentedTextSwitch;
import cc.zenbefen.widget.themed.color.ColorButton;

import app.dialog.ColorPickerDialog;
import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.theme2.ColorPalette;
import app.util.DimenUtils;

import com.zenbefen.android.model.datastream.DataType;
import com.zenbefen.android.model.widget.controllers.IconButton;
import com.zenbefen.android.model.widget.controllers.StyledButton.ButtonState;
import com.zenbefen.android.model.widget.controllers.StyledButton.ButtonStyle;
import com.zenbefen.android.model.widget.controllers.StyledButton.Edge;
import com.zenbefen.android.model.widget.weltera.tiles.Shape;

public final class IconButtonSettingsFragment
        extends PageButtonSettings<IconButton>
        implements ColorPickerDialog.ColorSelectionListener, IconPickerDialogFragment.IconSelectionListener {

    private SegmentedTextSwitch edgeSwitch;
    private SegmentedTextSwitch styleSwitch;
    private SegmentedTextSwitch shapeSwitch;

    private IconSelectionView onIconView;
    private IconSelectionView offIconView;
    private ColorButton onTextColorButton;
    private ColorButton offTextColorButton;
    private ColorButton onBackgroundColorButton;
    private ColorButton offBackgroundColorButton;

    private ColorPalette backgroundColorPicker;
    private ColorPalette textColorPicker;

    private View cornerRowTop;
    private View cornerRowBottom;
    private HintSeekBarLayout cornerRadiusSeekBar;

    /**
     * Icon names for the two states, set in bindWidget and onIconSelected and written to the
     * widget's states on save; null until bindWidget runs.
     */
    private String onIconName;
    private String offIconName;

    /**
     * Opens the icon picker at the tapped preview's current icon; the tag passed as the second
     * argument, stateOn or stateOff, comes back in onIconSelected to tell which state to update.
     */
    private final View.OnClickListener iconClickListener = new View.OnClickListener() {

        @Override public void onClick(View view) {
            if (view == onIconView) {
                IconPickerDialogFragment.newInstanceWithImages(onIconName, "stateOn", false)
                        .show(getChildFragmentManager(), "icon_picker");
            } else if (view == offIconView) {
                IconPickerDialogFragment.newInstanceWithImages(offIconName, "stateOff", false)
                        .show(getChildFragmentManager(), "icon_picker");
            }
        }
    };

    public IconButtonSettingsFragment() {
        super(LayoutIds.iconButtonSettings, DataType.INT, DataType.DOUBLE);
    }

    /**
     * Maps the shape switch position to the same shape on both previews: 0 circle, 1 rectangle, 2
     * square; any other index leaves them unchanged.
     */
    private void applyShape(int selectedIndex) {
        switch (selectedIndex) {
            case 0: { // circle
                onIconView.setBackgroundShape(Shape.CIRCLE);
                offIconView.setBackgroundShape(Shape.CIRCLE);
                break;
            }
            case 1: { // rectangle
                onIconView.setBackgroundShape(Shape.RECTANGLE);
                offIconView.setBackgroundShape(Shape.RECTANGLE);
                break;
            }
            case 2: { // square
                onIconView.setBackgroundShape(Shape.SQUARE);
                offIconView.setBackgroundShape(Shape.SQUARE);
                break;
            }
        }
    }

    /**
     * Only the custom edge, index 2, shows the corner rows and radius seek bar; rounded and sharp
     * hide them.
     */
    private void applyEdge(int selectedIndex) {
        switch (selectedIndex) {
            case 0: // rounded
            case 1: // sharp
                setSectionVisible(false, cornerRowTop, cornerRowBottom, cornerRadiusSeekBar);
                break;
            case 2: // custom
                setSectionVisible(true, cornerRowTop, cornerRowBottom, cornerRadiusSeekBar);
                break;
        }
    }

    /**
     * Index 0 is solid and every other index is outline, the same rule onSaveValues uses.
     */
    private void applyButtonStyle(int selectedIndex) {
        ButtonStyle buttonStyle = ButtonStyle.SOLID;
        if (selectedIndex != 0) {
            buttonStyle = ButtonStyle.OUTLINE;
        }
        // only the "on" preview follows the style; the "off" preview stays solid
        onIconView.setBackgroundStyle(buttonStyle);
    }

    /**
     * Background buttons open with the plain background palette, while both text buttons share
     * textColorPicker, which carries one extra theme color added in applyExtraTheme.
     */
    private void onColorButtonClick(View view) {
        dismissKeyboard();

        ColorPalette colorPicker;
        if (view.getId() == ViewIds.onBackgroundColorButton || view.getId() == ViewIds.offBackgroundColorButton) {
            colorPicker = backgroundColorPicker;
        } else {
            colorPicker = textColorPicker;
        }
        ColorPickerDialog.showFor(this, (ColorButton) view, colorPicker);
    }

    /**
     * Label for the corner radius seek bar; for example 25 becomes 25%.
     */
    private static String formatPercent(int value) {
        return value + "%";
    }

    /**
     * The rid is the id of the ColorButton handed to the dialog, so it picks both the swatch to
     * recolor and which preview and which layer, text or background, to repaint.
     */
    @Override public void onColorSelected(int rid, int color) {
        if (rid == ViewIds.onBackgroundColorButton) {
            onBackgroundColorButton.setColor(color);
            onIconView.setBackgroundColor(color);
        } else if (rid == ViewIds.offBackgroundColorButton) {
            offBackgroundColorButton.setColor(color);
            offIconView.setBackgroundColor(color);
        } else if (rid == ViewIds.onTextColorButton) {
            onTextColorButton.setColor(color);
            onIconView.setTextColor(color);
        } else if (rid == ViewIds.offTextColorButton) {
            offTextColorButton.setColor(color);
            offIconView.setTextColor(color);
        }
    }

    @Override
    protected void bindViews(View rootView) {
        super.bindViews(rootView);

        shapeSwitch = (SegmentedTextSwitch) rootView.findViewById(ViewIds.shapeSwitch);
        shapeSwitch.setOnSelectionChangedListener(selectedIndex -> applyShape(selectedIndex));
        // The option order on each switch is what the index cases in applyShape, applyEdge,
        // applyButtonStyle, onSaveValues and bindWidget rely on; reordering these arrays changes
        // what each index means.
        shapeSwitch.setOptions(new int[]{StringRes.shapeCircle, StringRes.shapeRectangle, StringRes.shapeSquare});

        edgeSwitch = (SegmentedTextSwitch) rootView.findViewById(ViewIds.edgeSwitch);
        edgeSwitch.setOnSelectionChangedListener(selectedIndex -> applyEdge(selectedIndex));
        edgeSwitch.setOptions(new int[]{StringRes.edgeRounded, StringRes.edgeSharp, StringRes.edgeCustom});

        styleSwitch = (SegmentedTextSwitch) rootView.findViewById(ViewIds.styleSwitch);
        styleSwitch.setOnSelectionChangedListener(selectedIndex -> applyButtonStyle(selectedIndex));
        styleSwitch.setOptions(new int[]{StringRes.styleSolid, StringRes.styleOutline});

        onIconView = (IconSelectionView) rootView.findViewById(ViewIds.onStateView);
        onIconView.setOnClickListener(iconClickListener);
        offIconView = (IconSelectionView) rootView.findViewById(ViewIds.offStateView);
        offIconView.setBackgroundStyle(ButtonStyle.SOLID);
        offIconView.setOnClickListener(iconClickListener);

        onTextColorButton = (ColorButton) rootView.findViewById(ViewIds.onTextColorButton);
        offTextColorButton = (ColorButton) rootView.findViewById(ViewIds.offTextColorButton);
        onBackgroundColorButton = (ColorButton) rootView.findViewById(ViewIds.onBackgroundColorButton);
        offBackgroundColorButton = (ColorButton) rootView.findViewById(ViewIds.offBackgroundColorButton);
        // One shared listener serves all four color buttons; onColorButtonClick tells them apart
        // by view id.
        View.OnClickListener listener = view -> onColorButtonClick(view);
        onTextColorButton.setOnClickListener(listener);
        offTextColorButton.setOnClickListener(listener);
        onBackgroundColorButton.setOnClickListener(listener);
        offBackgroundColorButton.setOnClickListener(listener);

        cornerRowTop = rootView.findViewById(ViewIds.cornerRowTop);
        cornerRowBottom = rootView.findViewById(ViewIds.cornerRowBottom);
        cornerRadiusSeekBar = (HintSeekBarLayout) cornerRowBottom.findViewById(ViewIds.rowSeekBar);
        // The radius range is 0 to 50, shown as a percent through formatPercent.
        cornerRadiusSeekBar.setMax(50);
        cornerRadiusSeekBar.setProgressFormatter(value -> formatPercent(value));
    }

    @Override protected void onSaveValues() {
        super.onSaveValues();

        ButtonStyle buttonStyle = ButtonStyle.SOLID;
        if (styleSwitch.getSelectedIndex() != 0) {
            buttonStyle = ButtonStyle.OUTLINE;
        }
        widget.setButtonStyle(buttonStyle);

        // The shape is taken by ordinal, so the shape switch's options must stay in the same order
        // as Shape's constants; an index past the end of Shape.values() would throw.
        widget.setShape(Shape.values()[shapeSwitch.getSelectedIndex()]);

        // A disabled seek bar, as bindWidget leaves it for non-custom edges, saves a radius of 0
        // instead of its progress.
        if (cornerRadiusSeekBar.isEnabled()) {
            widget.setCustomCornersRadius(cornerRadiusSeekBar.getProgress());
        } else {
            widget.setCustomCornersRadius(0);
        }

        // An index outside 0 to 2 leaves the widget's edge as it was.
        switch (edgeSwitch.getSelectedIndex()) {
            case 0: {
                widget.setEdge(Edge.ROUNDED);
                break;
            }
            case 1: {
                widget.setEdge(Edge.SHARP);
                break;
            }
            case 2: {
                widget.setEdge(Edge.CUSTOM);
                break;
            }
        }

        // Icon names come from the fields, so a state whose icon was never picked keeps the name
        // read in bindWidget.
        ButtonState onButtonState = widget.getOnButtonState();
        onButtonState.setTextColor(onTextColorButton.getColor());
        onButtonState.setBackgroundColor(onBackgroundColorButton.getColor());
        onButtonState.setIconName(onIconName);

        ButtonState offButtonState = widget.getOffButtonState();
        offButtonState.setTextColor(offTextColorButton.getColor());
        offButtonState.setBackgroundColor(offBackgroundColorButton.getColor());
        offButtonState.setIconName(offIconName);
    }

    @Override
    public void bindWidget(IconButton widget) {
        super.bindWidget(widget);

        // -- STATES
        ButtonState onButtonState = widget.getOnButtonState();
        onTextColorButton.setColor(onButtonState.getTextColor());
        onBackgroundColorButton.setColor(onButtonState.getBackgroundColor());
        onIconView.setBackgroundColor(onButtonState.getBackgroundColor());
        onIconView.setTextColor(onButtonState.getTextColor());
        // The assignment inside setIcon both records the name for saving and shows it in the
        // preview.
        onIconView.setIcon(onIconName = onButtonState.getIconName());
        onIconView.setBackgroundStyle(widget.getButtonStyle());
        onIconView.setBackgroundShape(widget.getShape());

        ButtonState offButtonState = widget.getOffButtonState();
        offTextColorButton.setColor(offButtonState.getTextColor());
        offBackgroundColorButton.setColor(offButtonState.getBackgroundColor());
        offIconView.setBackgroundColor(offButtonState.getBackgroundColor());
        offIconView.setTextColor(offButtonState.getTextColor());
        offIconView.setIcon(offIconName = offButtonState.getIconName());
        offIconView.setBackgroundShape(widget.getShape());

        // -- STYLE
        styleSwitch.setSelectedIndex(widget.getButtonStyle().ordinal());
        // Style and shape switches are positioned by enum ordinal, so their option order must
        // match the declaration order of ButtonStyle and Shape.
        shapeSwitch.setSelectedIndex(widget.getShape().ordinal());

        Edge edge = widget.getEdge();
        // Edge is mapped by hand rather than by ordinal; any value other than SHARP or CUSTOM
        // selects the rounded position.
        switch (edge) {
            case SHARP: {
                edgeSwitch.setSelectedIndex(1);
                break;
            }
            case CUSTOM: {
                edgeSwitch.setSelectedIndex(2);
                break;
            }
            case ROUNDED:
            default: {
                edgeSwitch.setSelectedIndex(0);
                break;
            }
        }
        // For a non-custom edge the corner rows are collapsed to zero height and the seek bar is
        // disabled here, which is the state onSaveValues reads to store a radius of 0.
        if (edge != Edge.CUSTOM) {
            ViewGroup.LayoutParams params = cornerRowTop.getLayoutParams();
            params.height = 0;
            params = cornerRowBottom.getLayoutParams();
            params.height = 0;
            cornerRadiusSeekBar.setEnabled(false);
        }
        // The stored radius is loaded whatever the edge, so the seek bar holds it even while
        // hidden.
        cornerRadiusSeekBar.setProgress(this.widget.getCustomCornersRadius());
    }

    /**
     * Tags match those set in iconClickListener; any other tag is ignored.
     */
    @Override public void onIconSelected(String iconId, String tag) {
        if ("stateOn".equals(tag)) {
            onIconView.setIcon(onIconName = iconId);
        } else if ("stateOff".equals(tag)) {
            offIconView.setIcon(offIconName = iconId);
        }
    }

    @Override protected void applyExtraTheme(View rootView, AppTheme theme) {
        super.applyExtraTheme(rootView, theme);

        backgroundColorPicker = new ColorPalette(theme, false);
        textColorPicker = new ColorPalette(theme, false);
        // The text palette gains one extra color, the theme's light color on light themes and its
        // dark color otherwise; the background palette gets none.
        if (theme.isLight()) {
            textColorPicker.addColor(theme.getLightColor());
        } else {
            textColorPicker.addColor(theme.getDarkColor());
        }

        // 32 dp is converted to pixels for this view's context and applied as equal relative
        // padding on both previews.
        int padding32 = DimenUtils.dpToPx(32, rootView.getContext());
        onIconView.setPaddingRelative(padding32, padding32, padding32, padding32);
        offIconView.setPaddingRelative(padding32, padding32, padding32, padding32);
    }

}
