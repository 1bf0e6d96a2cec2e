package cc.zenbefen.dashboard.views;

import android.content.Context;
import android.util.AttributeSet;

import app.textsize.TextSizeController;
import app.util.FontScale;

import cc.zenbefen.dashboard.WidgetGridLayout;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.themes.styles.settings.InputField;
import cc.zenbefen.widget.ThemeUtils;
import cc.zenbefen.widget.themed.ThemedEditText;
import cc.zenbefen.widget.themed.drawable.EditTextBackgroundDrawable;

import com.zenbefen.android.model.enums.FontSize;

/**
 * Input field whose text size follows the widget grid, like FontSizeDependentTextView.
 */
public class FontSizeDependentEditText extends ThemedEditText implements WidgetGridLayout.ThemeFontWidget {

    private TextSizeController textSizeController;
    private String themeFont;

    public FontSizeDependentEditText(Context context) {
        super(context);
    }

    public FontSizeDependentEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private TextSizeController getTextSizeController() {
        if (textSizeController == null) {
            textSizeController = new TextSizeController(this);
        }
        return textSizeController;
    }

    /**
     * Styles text, hint and background from the given input field style.
     */
    public void applyInputFieldStyle(AppTheme theme, InputField inputField) {
        TextStyle textStyle = theme.getTextStyle(inputField.getTextStyle());
        ThemeUtils.applyTextStyle(this, theme, textStyle);
        if (textStyle != null) {
            themeFont = textStyle.getFontName();
            setHintTextColor(theme.parseColor(textStyle.getColor(), inputField.getHintAlpha()));
        }
        EditTextBackgroundDrawable background = new EditTextBackgroundDrawable(getContext());
        background.applyTheme(getContext(), theme, inputField);
        setBackground(background);
        // The field keeps its side padding only: a widget one cell high still shows the text.
        setPadding(getPaddingLeft(), 0, getPaddingRight(), 0);
        getTextSizeController().update();
    }

    @Override
    public String getThemeFont() {
        return themeFont;
    }

    @Override
    public void setFontSizeFactorHelper(FontScale factor) {
        getTextSizeController().setScaler(factor);
    }

    @Override
    public void setTextSizeMax(float textSizeMax) {
        getTextSizeController().setScale(textSizeMax);
    }

    @Override
    public boolean isFontScalable() {
        return false;
    }

    public FontSize getFontSize() {
        return getTextSizeController().getFontSize();
    }

    public void setFontSize(FontSize fontSize) {
        getTextSizeController().setFontSize(fontSize);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getTextSizeController().cancelPending();
    }
}
