/*
 * Edits a two-axis joystick widget with X and Y channels, plus auto-return, portrait lock, write
 * frequency and color. bindViews labels the two switch rows and wires the frequency and color
 * buttons. The frequency and color dialogs report back through onFrequencySelected and
 * onColorSelected, which only update local state, and onSaveValues then writes frequency, switches
 * and color to the widget.
 */
package app.widget.settings;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.themed.color.ColorButton;
import cc.zenbefen.widget.themed.switcher.SwitchTextLayout;

import app.dialog.ColorPickerDialog;
import app.dialog.FrequencyDialog;
import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.theme2.ColorPalette;
import app.util.TextFormats;
import app.widget.base.BaseSettingsFragment;

import com.zenbefen.android.model.datastream.DataType;
import com.zenbefen.android.model.widget.controllers.TwoAxisJoystick;

public final class TwoAxisJoystickSettingsFragment
        extends BaseSettingsFragment<TwoAxisJoystick>
        implements FrequencyDialog.FrequencyListener,
                   ColorPickerDialog.ColorSelectionListener {

    private SwitchTextLayout autoReturnSwitch;
    private SwitchTextLayout portraitLockSwitch;
    private Button frequencyButton;
    private ColorButton colorButton;

    /**
     * Palette for the color dialog, rebuilt on each applyExtraTheme call.
     */
    private ColorPalette colorPicker;

    /**
     * Frequency held between the dialog and the save; 0 until bindWidget or the dialog sets it.
     */
    private int frequency = 0;

    public TwoAxisJoystickSettingsFragment() {
        super(LayoutIds.twoAxisJoystickSettings, 2, new String[]{"X", "Y"},
                new DataType[]{DataType.INT, DataType.DOUBLE}, new DataType[]{DataType.STRING});
    }

    private void onFrequencyClick(View view) {
        // The dialog opens at the current frequency and reports the choice through
        // onFrequencySelected.
        FrequencyDialog.newInstance(frequency)
                .show(getChildFragmentManager(), "WriteFrequencyPicker");
    }

    private void onColorClick(View view) {
        dismissKeyboard();
        ColorPickerDialog.showFor(this, colorButton, colorPicker);
    }

    /**
     * The rid is ignored because this screen has only one color button.
     */
    @Override public void onColorSelected(int rid, int color) {
        colorButton.setColor(color);
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);

        View autoReturnSetting = view.findViewById(ViewIds.autoReturnRow);
        ((TextView) autoReturnSetting.findViewById(ViewIds.rowTitle)).setText(StringRes.autoReturnTitle);
        autoReturnSwitch = (SwitchTextLayout) autoReturnSetting.findViewById(ViewIds.rowSwitch);
        autoReturnSwitch.setPromptLeft(StringRes.off);
        autoReturnSwitch.setPromptRight(StringRes.on);

        View portraitLockSetting = view.findViewById(ViewIds.portraitLockRow);
        ((TextView) portraitLockSetting.findViewById(ViewIds.rowTitle)).setText(StringRes.portraitLockTitle);
        portraitLockSwitch = (SwitchTextLayout) portraitLockSetting.findViewById(ViewIds.rowSwitch);
        portraitLockSwitch.setPromptLeft(StringRes.off);
        portraitLockSwitch.setPromptRight(StringRes.on);

        frequencyButton = (Button) view.findViewById(ViewIds.frequencyButton);
        frequencyButton.setOnClickListener(button -> onFrequencyClick(button));

        colorButton = (ColorButton) view.findViewById(ViewIds.colorButton);
        colorButton.setOnClickListener(button -> onColorClick(button));
    }

    @Override
    protected void onSaveValues() {
        super.onSaveValues();

        widget.setFrequency(frequency);
        widget.setAutoReturn(autoReturnSwitch.isChecked());
        // The portrait-lock switch is inverted: checked means not locked, matching the negation in
        // bindWidget.
        widget.setPortraitLocked(!portraitLockSwitch.isChecked());

        widget.clear();
        // The color is written after clear(), and the default-color flag is cleared on every save.
        widget.setColor(colorButton.getColor());
        widget.setDefaultColor(false);
    }

    @Override public void onFrequencySelected(int frequency) {
        this.frequency = frequency;
        // The null check lets this run before bindViews has found the button; the frequency is
        // still kept.
        if (frequencyButton != null) {
            frequencyButton.setText(TextFormats.formatDuration(requireContext(), frequency));
        }
    }

    @Override
    protected void applyExtraTheme(View rootView, AppTheme theme) {
        super.applyExtraTheme(rootView, theme);

        colorPicker = new ColorPalette(theme, false);
    }

    @Override public void bindWidget(TwoAxisJoystick joystick) {
        // Binds shared settings through bindCommonSettings, not super.bindWidget, then fills this
        // screen's controls.
        super.bindCommonSettings(joystick);

        autoReturnSwitch.setChecked(joystick.isAutoReturnOn());
        // Negated to match the inverted save in onSaveValues, so a locked widget shows the switch
        // off.
        portraitLockSwitch.setChecked(!joystick.isPortraitLocked());
        frequency = joystick.getFrequency();
        frequencyButton.setText(TextFormats.formatDuration(requireContext(), frequency));
        colorButton.setColor(joystick.getColor());
    }
}
