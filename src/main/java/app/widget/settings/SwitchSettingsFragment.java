/*
 * Settings for a switch widget. It reuses the value range handling of
 * AbstractSwitchSettingsFragment and adds on background, off background and handle colors.
 * bindWidget loads the range settings and then the colors. A shared click listener opens
 * ColorPickerDialog, onColorSelected puts the picked color on the matching button, and
 * onSaveValues copies the button colors into the widget.
 */
package app.widget.settings;

import android.view.View;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.themed.color.ColorButton;

import app.theme2.ColorPalette;
import app.dialog.ColorPickerDialog;
import resources.LayoutIds;
import app.res2.ViewIds;

import com.zenbefen.android.model.datastream.DataType;
import com.zenbefen.android.model.widget.controllers.Switch;

public final class SwitchSettingsFragment extends AbstractSwitchSettingsFragment<Switch>
        implements ColorPickerDialog.ColorSelectionListener {

    private ColorPalette offPalette;
    private ColorPalette onPalette;

    private ColorButton onBackgroundColorButton;
    private ColorButton offBackgroundColorButton;
    private ColorButton handleColorButton;

    public SwitchSettingsFragment() {
        super(LayoutIds.WS_SWITCH, DataType.INT, DataType.DOUBLE);
    }

    @Override
    public void bindWidget(Switch widget) {
        // loadValueSettings binds through the base class's bindWidget, not this override, so there
        // is no loop, and the widget is bound before the colors are set.
        super.loadValueSettings(widget);
        this.handleColorButton.setColor(widget.getHandleColor());
        this.offBackgroundColorButton.setColor(widget.getOffBackgroundColor());
        this.onBackgroundColorButton.setColor(widget.getOnBackgroundColor());
    }

    @Override
    public void onColorSelected(int viewId, int color) {
        // Routes by the id of the button the dialog was opened for; any other id is ignored.
        if (viewId == ViewIds.OFF_BACKGROUND_COLOR_BUTTON) {
            this.offBackgroundColorButton.setColor(color);
        } else if (viewId == ViewIds.ON_BACKGROUND_COLOR_BUTTON) {
            this.onBackgroundColorButton.setColor(color);
        } else if (viewId == ViewIds.WS_SWITCH_HANDLE_COLOR_BUTTON) {
            this.handleColorButton.setColor(color);
        }
    }

    private final View.OnClickListener colorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismissKeyboard();

            // The handle button gets offPalette, and both background buttons get onPalette.
            ColorPalette palette = onPalette;
            if (view == SwitchSettingsFragment.this.handleColorButton) {
                palette = offPalette;
            }
            ColorPickerDialog.showFor(SwitchSettingsFragment.this, (ColorButton) view, palette);
        }
    };

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);

        handleColorButton = view.findViewById(ViewIds.WS_SWITCH_HANDLE_COLOR_BUTTON);
        offBackgroundColorButton = view.findViewById(ViewIds.OFF_BACKGROUND_COLOR_BUTTON);
        onBackgroundColorButton = view.findViewById(ViewIds.ON_BACKGROUND_COLOR_BUTTON);

        handleColorButton.setOnClickListener(colorClickListener);
        offBackgroundColorButton.setOnClickListener(colorClickListener);
        onBackgroundColorButton.setOnClickListener(colorClickListener);
    }

    @Override
    protected void onSaveValues() {
        // The override flag and limits are saved first, then the three colors.
        super.onSaveValues();
        widget.setOffBackgroundColor(offBackgroundColorButton.getColor());
        widget.setOnBackgroundColor(onBackgroundColorButton.getColor());
        widget.setHandleColor(this.handleColorButton.getColor());
    }

    @Override
    protected void applyExtraTheme(View borderView, AppTheme theme) {
        super.applyExtraTheme(borderView, theme);

        offPalette = new ColorPalette(theme, false);
        // offPalette is a plain palette for the theme, while onPalette comes from the theme's
        // widget settings.
        onPalette = theme.widget.welteRa.getPalette(theme);
    }
}
