/*
 * A button styled like the theme's input field, both text style and background, with its label
 * vertically centred at the start and not forced to capitals. It overrides ThemedButton's theme
 * handling without calling it, so on each theme load the look comes only from this method.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.settings.InputField;
import cc.zenbefen.widget.ThemeUtils;
import cc.zenbefen.widget.themed.drawable.EditTextBackgroundDrawable;

/**
 * Button that shows a picked value in the input field style; tapping it opens a picker.
 */
public class PickerButton extends ThemedButton {

    public PickerButton(Context context) {
        super(context);
    }

    public PickerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onThemeLoaded(AppTheme theme) {
        if (theme == null) {
            return;
        }
        InputField inputField = theme.widgetSettings.inputField;
        ThemeUtils.applyTextStyle(this, theme, theme.getTextStyle(inputField.getTextStyle()));
        // A new drawable is made on each theme load, so the background always matches the theme
        // just passed in.
        EditTextBackgroundDrawable background = new EditTextBackgroundDrawable(getContext());
        background.applyTheme(getContext(), theme, inputField);
        setBackground(background);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        setAllCaps(false);
    }
}
