/*
 * Replaces a text range with a filled circle ringed by a thin stroke, one text size wide. Both
 * paints are configured once in the constructors and reused for every draw, while the stroke width
 * is recomputed on each draw from the current text size.
 */
package app.ui.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.ThemesManager;

public class CircleSpan extends ReplacementSpan {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleSpan(@ColorInt int fillColor) {
        // Without an explicit stroke colour, the stroke uses what the current theme's getDarkColor
        // returns for 0.5f.
        this(fillColor, ThemesManager.getInstance().findCurrentTheme().getDarkColor(0.5f));
    }

    public CircleSpan(@ColorInt int fillColor, @ColorInt int strokeColor) {
        this.fillPaint.setColor(fillColor);
        this.fillPaint.setStyle(Paint.Style.FILL);

        this.strokePaint.setColor(strokeColor);
        this.strokePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        // The width equals the text size whatever characters the range holds. fm is not changed,
        // so line height stays with the surrounding text.
        return (int) paint.getTextSize();
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        // The radius is half the text size and the stroke a tenth of the radius, but at least 2px;
        // text size 60 gives radius 30 and stroke 3. The stroke circle sits half a stroke inside,
        // so its outer edge meets the fill's edge.
        float width = paint.getTextSize() / 2f;
        float strokeWidth = Math.max(2, width / 10);
        strokePaint.setStrokeWidth(strokeWidth);

        x += width;
        float centerY = (top + bottom) / 2f;
        canvas.drawCircle(x, centerY, width, fillPaint);
        canvas.drawCircle(x, centerY, width - strokeWidth / 2, strokePaint);
    }

}
