package cc.zenbefen.themes.styles;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import app.core.FontManager;
import app.util.DimenUtils;
import cc.zenbefen.themes.AppTheme;

/**
 * A named text style of the theme: font key, colour, alpha (0..1), size in sp, line height in sp.
 */
public class TextStyle {

    private String font;
    private String color;
    private float alpha;
    private int size;
    private boolean uppercase;
    private int lineHeight;

    public String getColor() {
        return color;
    }

    public float getAlpha() {
        return alpha;
    }

    public int getSize() {
        return size;
    }

    public boolean isUppercase() {
        return uppercase;
    }

    public int getLineHeight() {
        return lineHeight;
    }

    public TextStyle() {
    }

    public TextStyle(TextStyle other) {
        this.font = other.font;
        this.color = other.color;
        this.alpha = other.alpha;
        this.size = other.size;
        this.uppercase = other.uppercase;
        this.lineHeight = other.lineHeight;
    }

    /**
     * The font key as written in the theme; getFont resolves it to a family name.
     */
    public String getFontName() {
        return font;
    }

    public String getFont(AppTheme theme) {
        return theme.getFont(font);
    }

    public void setUppercase(boolean uppercase) {
        this.uppercase = uppercase;
    }

    /**
     * Sets typeface, size (sp, as px) and colour of the paint.
     */
    public void applyToPaint(Context context, AppTheme theme, Paint paint) {
        Typeface typeface = FontManager.getInstance().getTypeface(context, getFont(theme));
        if (typeface != null) {
            paint.setTypeface(typeface);
        }
        paint.setTextSize(DimenUtils.spToPx(size, context));
        paint.setColor(theme.parseColor(color, alpha));
    }

    public Paint createPaint(Context context, AppTheme theme) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        applyToPaint(context, theme, paint);
        return paint;
    }
}
