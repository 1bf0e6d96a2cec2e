/*
 * Styles an input field from the theme's InputField settings: a text style, a hint colour derived
 * from it, and a background drawable built anew on each theme load. The label, helper text and
 * trailing text are not separate views but small text drawables placed in the compound drawable
 * slots around the text. Their colour comes from an AlertLevel resolved against the theme that is
 * current when they are set, and onThemeLoaded does not recolour them.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import app.core.ThemeCallback;
import app.core.ThemesManager;

import cc.zenbefen.themes.AlertLevel;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.themes.styles.settings.InputField;
import cc.zenbefen.widget.ThemeUtils;
import cc.zenbefen.widget.themed.drawable.EditTextBackgroundDrawable;

/**
 * EditText in the theme's input field style: text style, hint alpha and the field background.
 * A label, helper text and trailing text can be drawn above, below and after the text.
 */
public class ThemedEditText extends AppCompatEditText implements ThemeCallback {

    /**
     * Stays 0 until a theme whose input field has a text style is applied.
     */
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
            // The hint takes the input text colour with the field's hint alpha, so it reads as a
            // faded version of the typed text.
            hintTextColor = theme.parseColor(textStyle.getColor(), inputField.getHintAlpha());
            setHintTextColor(hintTextColor);
        }
        // Built anew for each theme, and applyTheme runs before it becomes the background, so the
        // view never shows an unthemed field.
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

    public void setLabel(String text, AlertLevel level) {
        // Slot 1 of the relative drawables is the top, so the label sits above the text.
        setSideText(1, text, level);
    }

    public void setHelperText(String text, AlertLevel level) {
        // Slot 3 is the bottom, so the helper text sits below the field.
        setSideText(3, text, level);
    }

    public void setTrailingText(String text, AlertLevel level) {
        // Slot 2 is the end side, after the text.
        setSideText(2, text, level);
    }

    private void setSideText(int side, String text, AlertLevel level) {
        // The array holds start, top, end and bottom; reading the current slots first keeps the
        // drawables on the other sides, so only one slot is replaced.
        Drawable[] d = getCompoundDrawablesRelative();
        // A null text clears that slot. The side text is 80 percent of the field's text size, so
        // 20px field text gives 16px side text.
        d[side] = text == null ? null
                : new TextDrawable(text, level.getColor(ThemesManager.getInstance().findCurrentTheme()), getTextSize() * 0.8f);
        setCompoundDrawablesRelativeWithIntrinsicBounds(d[0], d[1], d[2], d[3]);
    }

    /**
     * Draws one line of text as a drawable, sized to fit the text exactly.
     */
    private static final class TextDrawable extends Drawable {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final String text;

        TextDrawable(String text, int color, float size) {
            this.text = text;
            paint.setColor(color);
            paint.setTextSize(size);
        }

        @Override
        public void draw(Canvas canvas) {
            // The baseline sits one descent above the bottom edge, so descenders stay within the
            // bounds.
            canvas.drawText(text, getBounds().left, getBounds().bottom - paint.descent(), paint);
        }

        @Override
        public int getIntrinsicWidth() {
            // Rounded up so the last glyph is not cut off.
            return (int) Math.ceil(paint.measureText(text));
        }

        @Override
        public int getIntrinsicHeight() {
            // Ascent is negative, so this is the full line height from the top of the ascent to
            // the bottom of the descent.
            return (int) Math.ceil(paint.descent() - paint.ascent());
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Translucent because only the glyph pixels are painted.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
