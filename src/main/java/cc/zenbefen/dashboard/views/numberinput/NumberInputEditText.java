package cc.zenbefen.dashboard.views.numberinput;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.NumberEditText;

import com.zenbefen.android.model.enums.FontSize;

import app.textsize.TextSizeController;

/**
 * Number field of the number input widget and of number meta fields: a {@link NumberEditText}
 * with a widget font size and a unit suffix drawn after the value (the suffix is not part of the
 * edited text, so parsing never sees it).
 */
public class NumberInputEditText extends NumberEditText {

    private TextSizeController textSizeController;
    private String suffix;

    public NumberInputEditText(Context context) {
        super(context);
    }

    public NumberInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private TextSizeController getTextSizeController() {
        if (textSizeController == null) {
            textSizeController = new TextSizeController(this);
        }
        return textSizeController;
    }

    public void applyTheme(AppTheme theme) {
        onThemeLoaded(theme);
    }

    public FontSize getFontSize() {
        return getTextSizeController().getFontSize();
    }

    public void setFontSize(FontSize fontSize) {
        getTextSizeController().setFontSize(fontSize);
    }

    public void setValueWithSuffix(float value, String suffix) {
        this.suffix = suffix;
        setValue(value);
        invalidate();
    }

    @Override
    public String getValueText() {
        return super.getValueText();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Layout layout = getLayout();
        if (TextUtils.isEmpty(suffix) || layout == null || getText().length() == 0) {
            return;
        }
        float x = getCompoundPaddingLeft() + layout.getLineRight(0) + getPaint().measureText(" ");
        getPaint().setColor(getCurrentTextColor());
        canvas.drawText(suffix, x, getBaseline(), getPaint());
    }
}
