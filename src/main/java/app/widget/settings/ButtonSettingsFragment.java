/*
 * Edits a Button widget's on and off labels and its color. bindViews looks up the two label fields
 * and the color button, bindWidget copies the widget's values into them, and onSaveValues writes
 * them back to the widget. Tapping the color button opens a picker dialog built on the palette
 * from applyExtraTheme. The chosen color returns through onColorSelected, which only updates the
 * button until the next save.
 */
package app.widget.settings;

import android.view.View;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.themed.ThemedEditText;
import cc.zenbefen.widget.themed.color.ColorButton;

import app.dialog.ColorPickerDialog;
import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.theme2.ColorPalette;

import com.zenbefen.android.model.datastream.DataType;
import com.zenbefen.android.model.widget.controllers.Button;

public final class ButtonSettingsFragment
        extends PageButtonSettings<Button>
        implements ColorPickerDialog.ColorSelectionListener {

    private ColorButton colorButton;
    private ColorPalette colorPicker;
    private ThemedEditText onLabelField;
    private ThemedEditText offLabelField;

    public ButtonSettingsFragment() {
        super(LayoutIds.buttonSettings, DataType.INT, DataType.DOUBLE);
    }

    private void onColorClick(View view) {
        dismissKeyboard();
        ColorPickerDialog.showFor(this, colorButton, colorPicker);
    }

    @Override public void bindWidget(Button button) {
        super.bindWidget(button);

        onLabelField.setText(button.getOnLabel());
        offLabelField.setText(button.getOffLabel());
        colorButton.setColor(button.getColor());
    }

    /**
     * The rid is ignored because this screen has a single color button; the color reaches the
     * widget only in onSaveValues.
     */
    @Override public void onColorSelected(int rid, int color) {
        colorButton.setColor(color);
    }

    @Override protected void bindViews(View rootView) {
        super.bindViews(rootView);

        onLabelField = (ThemedEditText) rootView.findViewById(ViewIds.onLabelInput);
        offLabelField = (ThemedEditText) rootView.findViewById(ViewIds.offLabelInput);

        onLabelField.setHint(StringRes.on);
        offLabelField.setHint(StringRes.off);

        colorButton = (ColorButton) rootView.findViewById(ViewIds.colorButton);
        colorButton.setOnClickListener(view -> onColorClick(view));
    }

    @Override protected void onSaveValues() {
        super.onSaveValues();

        widget.setOnLabel(onLabelField.getText().toString());
        widget.setOffLabel(offLabelField.getText().toString());
        widget.setColor(colorButton.getColor());
        // The default-color flag is cleared on every save, even when the user left the color
        // unchanged.
        widget.setDefaultColor(false);
    }

    @Override protected void applyExtraTheme(View rootView, AppTheme theme) {
        super.applyExtraTheme(rootView, theme);

        colorPicker = new ColorPalette(theme, false);
    }

}
