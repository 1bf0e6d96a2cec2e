package cc.zenbefen.widget.themed;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import app.core.ThemeCallback;
import app.core.ThemesManager;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.themes.styles.settings.InputField;
import cc.zenbefen.widget.ThemeUtils;
import cc.zenbefen.widget.themed.drawable.EditTextBackgroundDrawable;

/**
 * EditText in the theme's input field style: text style, hint alpha and the field background.
 */
public class ThemedEditText extends AppCompatEditText implements ThemeCallback {

    private int hintTextColor;

    public ThemedEditText(Context context) {
        super(context);
        onThemeLoaded(ThemesManager.getInstance().findCurrentTheme());
    }

    public ThemedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        onThemeLoaded(ThemesManager.getInstance().findCurrentTheme());
    }

    @Override
    public void onThemeLoaded(AppTheme theme) {
        if (theme == null) {
            return;
        }
        InputField inputField = theme.widgetSettings.inputField;
        TextStyle textStyle = theme.getTextStyle(inputField.getTextStyle());
        ThemeUtils.applyTextStyle(this, theme, textStyle);
        if (textStyle != null) {
            hintTextColor = theme.parseColor(textStyle.getColor(), inputField.getHintAlpha());
            setHintTextColor(hintTextColor);
        }
        EditTextBackgroundDrawable background = new EditTextBackgroundDrawable(getContext());
        background.applyTheme(getContext(), theme, inputField);
        setBackground(background);
    }

    /**
     * The hint colour of the theme last applied.
     */
    public int getHintTextColor() {
        return hintTextColor;
    }
}
