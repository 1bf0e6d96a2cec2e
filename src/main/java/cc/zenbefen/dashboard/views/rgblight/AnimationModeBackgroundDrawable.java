/*
 * Paints a rectangular tile and, centred on it, an outlined circle showing an animation palette.
 * setModeAndColors picks the palette object and hands it the colours. draw fills the bounds, moves
 * the origin to the centre of the bounds, and lets the palette paint inside the circle rectangle
 * before stroking the circle.
 */
package cc.zenbefen.dashboard.views.rgblight;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Tile of an animation palette: the colours in a centred, outlined circle of the cut size on the
 * tile colour; mode 0 (cycle) draws them as a sweep, any other mode as segments.
 */
public class AnimationModeBackgroundDrawable extends Drawable {

    private final Paint tilePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circle = new RectF();
    private ColoredPalette palette;
    private float cutSize;

    public AnimationModeBackgroundDrawable() {
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    public void setCutSize(float cutSize) {
        this.cutSize = cutSize;
        invalidateSelf();
    }

    public void setStrokeColor(int color, float width) {
        strokePaint.setColor(color);
        strokePaint.setStrokeWidth(width);
        invalidateSelf();
    }

    public void setTileColor(int color) {
        tilePaint.setColor(color);
        invalidateSelf();
    }

    public void setModeAndColors(int mode, int[] colors) {
        palette = mode == 0 ? new SweepPalette() : new SegmentPalette();
        palette.setColors(colors);
        invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        final Rect bounds = getBounds();
        canvas.drawRect(bounds, tilePaint);
        // The circle never exceeds the smaller side. Example: 100 x 80 bounds with cut size 60
        // give radius 30, and with cut size 200 they give 40. The default cut size of 0 gives an
        // empty circle.
        final float radius = Math.min(cutSize, Math.min(bounds.width(), bounds.height())) / 2f;
        circle.set(-radius, -radius, radius, radius);
        canvas.save();
        // After the translate, the circle rectangle is centred on the origin; restore undoes the
        // move.
        canvas.translate(bounds.exactCenterX(), bounds.exactCenterY());
        // The palette is null until setModeAndColors is first called; until then only the tile and
        // the outline are drawn.
        if (palette != null) {
            palette.drawSelected(canvas, circle);
        }
        canvas.drawOval(circle, strokePaint);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        // Only the tile paint is affected, not the outline or the palette; the same holds for the
        // colour filter.
        tilePaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        tilePaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
