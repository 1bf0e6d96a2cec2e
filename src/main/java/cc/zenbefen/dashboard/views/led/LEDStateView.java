/*
 * Draws a single indicator circle centred in the padded area. The circle is filled with the LED
 * colour at a brightness level and outlined with the theme's border stroke. applyTheme sets the
 * outline, while setColor and setAlpha set the fill, and each of them asks for a redraw.
 */
package cc.zenbefen.dashboard.views.led;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cc.zenbefen.themes.AppTheme;

/**
 * A round LED: an outlined circle filled with the LED colour at the given brightness (0-255).
 */
public class LEDStateView extends View {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = Color.GREEN;
    /**
     * Ranges from 0 to 255 and is applied to the fill paint only.
     */
    private int ledAlpha = 255;

    public LEDStateView(Context context) {
        super(context);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    public LEDStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    public void applyTheme(AppTheme theme) {
        strokePaint.setColor(theme.parseColor(theme.widget.getBorderStrokeColor()));
        // The stroke is at least 1 px wide. Before applyTheme runs, the stroke paint keeps its
        // default width and colour.
        strokePaint.setStrokeWidth(Math.max(1, theme.widget.getBorderStrokeWidth()));
        invalidate();
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    /**
     * Brightness from 0 (off) to 255 (full colour); the view itself stays opaque.
     */
    @Override
    public void setAlpha(float alpha) {
        // This overrides View.setAlpha, so the view's own alpha is never changed. The float is
        // cast, not scaled: 0.5f gives 0 and 127.9f gives 127.
        this.ledAlpha = Math.max(0, Math.min(255, (int) alpha));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f - strokePaint.getStrokeWidth();
        if (radius <= 0) {
            return;
        }
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        fillPaint.setColor(color);
        // This must come after setColor, because setColor replaces the paint's alpha with the
        // colour's own alpha.
        fillPaint.setAlpha(ledAlpha);
        canvas.drawCircle(cx, cy, radius, fillPaint);
        // The outline is drawn last so it sits over the edge of the fill.
        canvas.drawCircle(cx, cy, radius, strokePaint);
    }
}
