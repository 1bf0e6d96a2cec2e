/*
 * Edit screen for a terminal widget: three switches for input, auto-scroll and new-line handling,
 * plus a background color button paired with a text color button. applyTheme builds the terminal
 * color palette and styles the title views; the color button's click opens a picker with that
 * palette, and the chosen color comes back through onColorSelected. bindWidget fills the controls
 * from the widget and onSaveValues writes them back.
 */
package app.ui.lcd;

import cc.zenbefen.widget.ThemeUtils;

import android.view.View;
import android.widget.TextView;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.themes.styles.WidgetSettings;
import cc.zenbefen.widget.themed.ThemedTextView;
import cc.zenbefen.widget.themed.color.ColorButton;
import cc.zenbefen.widget.themed.color.TextColorButton;
import cc.zenbefen.widget.themed.switcher.SwitchTextLayout;

import com.zenbefen.android.model.datastream.DataType;
import com.zenbefen.android.model.widget.displays.Terminal;

import app.dialog.ColorPickerDialog;
import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.theme2.ColorPalette;
import app.widget.base.BaseWidgetEditFragment;

/**
 * Receives picker results itself through ColorSelectionListener.
 */
public final class TerminalSettings extends BaseWidgetEditFragment<Terminal> implements ColorPickerDialog.ColorSelectionListener {

    private SwitchTextLayout inputSwitch;
    private SwitchTextLayout autoScrollSwitch;
    private SwitchTextLayout newLineSwitch;
    private ColorButton colorButton;
    private TextColorButton textColorButton;

    /**
     * Set in applyTheme; onColorClick hands it to the picker, so the theme must be applied before
     * the button is tapped.
     */
    private ColorPalette terminalPalette;
    private TextView subtitleView;
    private TextView titleView;

    public TerminalSettings() {
        // Accepts only STRING data streams.
        super(LayoutIds.edit_terminal, DataType.STRING);
    }

    @Override
    protected void bindViews(View rootView) {
        super.bindViews(rootView);

        textColorButton = rootView.findViewById(ViewIds.button_text_color);
        colorButton = rootView.findViewById(ViewIds.button_color);
        colorButton.bindTextButton(textColorButton);
        colorButton.setOnClickListener(this::onColorClick);

        titleView = rootView.findViewById(ViewIds.terminal_title);
        subtitleView = rootView.findViewById(ViewIds.terminal_subtitle);

        // Each switch and its title are looked up inside their own container, since all three use
        // the same switcher and switch_title ids.
        View inputView = rootView.findViewById(ViewIds.layout_input);

        inputSwitch = inputView.findViewById(ViewIds.switcher);
        inputSwitch.setPromptLeft(StringRes.switch_prompt_left);
        inputSwitch.setPromptRight(StringRes.switch_prompt_right);
        TextView textView = inputView.findViewById(ViewIds.switch_title);
        if (textView != null) {
            textView.setText(StringRes.title_terminal_input);
        }

        View autoScrollView = rootView.findViewById(ViewIds.layout_auto_scroll);

        autoScrollSwitch = autoScrollView.findViewById(ViewIds.switcher);
        autoScrollSwitch.setPromptLeft(StringRes.switch_prompt_left);
        autoScrollSwitch.setPromptRight(StringRes.switch_prompt_right);
        TextView autoScrollTextView = autoScrollView.findViewById(ViewIds.switch_title);
        if (autoScrollTextView != null) {
            autoScrollTextView.setText(StringRes.title_auto_scroll);
        }

        View lineSwitchView = rootView.findViewById(ViewIds.layout_new_line);

        newLineSwitch = lineSwitchView.findViewById(ViewIds.switcher);
        // The new-line switch uses its own prompt strings rather than the generic ones.
        newLineSwitch.setPromptLeft(StringRes.new_line_prompt_left);
        newLineSwitch.setPromptRight(StringRes.new_line_prompt_right);
        TextView lineTextView = lineSwitchView.findViewById(ViewIds.switch_title);
        if (lineTextView != null) {
            lineTextView.setText(StringRes.title_new_line);
        }
    }

    @Override
    protected void onSaveValues() {
        super.onSaveValues();

        widget.setColor(colorButton.getColor());
        // Every save marks the color as not the default, even when the user did not change it.
        widget.setDefaultColor(false);
        // Whether text is light comes from the text color button's flag, not from the color value.
        widget.setTextLightOn(textColorButton.isTextLight());
        widget.setTerminalInputOn(inputSwitch.isChecked());
        widget.setAutoScrollOn(autoScrollSwitch.isChecked());
        widget.setAttachNewLine(newLineSwitch.isChecked());
    }

    @Override
    protected void applyTheme(View rootView, AppTheme theme) {
        super.applyTheme(rootView, theme);

        WidgetSettings widgetSettings = theme.widgetSettings;
        // Rebuilt on each theme application from the theme's customized terminal palette.
        terminalPalette = new ColorPalette(theme, widgetSettings.terminal.getCustomizedPalette());

        // Title and subtitle take the LCD label text style, not a terminal-specific one.
        TextStyle textStyle = theme.getTextStyle(widgetSettings.lcd.getFontLabelTextStyle());
        ThemeUtils.applyTextStyle(subtitleView, theme, textStyle);
        ThemeUtils.applyTextStyle(titleView, theme, textStyle);
    }

    @Override
    public void bindWidget(Terminal appWidget) {
        super.bindWidget(appWidget);

        inputSwitch.setChecked(appWidget.isTerminalInputOn());
        autoScrollSwitch.setChecked(appWidget.isAutoScrollOn());
        newLineSwitch.setChecked(appWidget.isAttachNewLine());

        colorButton.setColor(appWidget.getColor());
        // Both buttons start from the widget's color; the text button also gets the stored
        // light-text flag.
        textColorButton.setColor(appWidget.getColor());
        textColorButton.setTextLight(appWidget.isTextLightOn());
    }

    private void onColorClick(View view) {
        hideKeyboard();

        // Always opens for colorButton, whichever view was clicked.
        ColorPickerDialog.showFor(this, colorButton, terminalPalette);
    }

    @Override
    public void onColorSelected(int viewId, int color) {
        // viewId is ignored: only colorButton opens the picker in this screen, so every result
        // belongs to it.
        colorButton.setColor(color);
    }

}
