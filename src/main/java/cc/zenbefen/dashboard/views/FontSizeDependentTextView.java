package cc.zenbefen.dashboard.views;

import android.content.Context;
import android.util.AttributeSet;

import app.textsize.TextSizeController;
import app.util.FontScale;

import cc.zenbefen.dashboard.WidgetGridLayout;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.enums.FontSize;

/**
 * Themed text whose size follows the widget grid: the grid's max text size for the text style's
 * font, scaled by the FontSize.
 */
public class FontSizeDependentTextView extends ThemedTextView implements WidgetGridLayout.ThemeFontWidget {

    private TextSizeController textSizeController;
    private String themeFont;

    public FontSizeDependentTextView(Context context) {
        super(context);
    }

    public FontSizeDependentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private TextSizeController getTextSizeController() {
        // init runs from the super constructor, before field initializers.
        if (textSizeController == null) {
            textSizeController = new TextSizeController(this);
        }
        return textSizeController;
    }

    @Override
    public void applyTextStyle(AppTheme theme, TextStyle textStyle) {
        super.applyTextStyle(theme, textStyle);
        if (textStyle != null) {
            themeFont = textStyle.getFontName();
        }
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
