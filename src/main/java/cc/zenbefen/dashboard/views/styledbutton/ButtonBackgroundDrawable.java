/*
 * Paints a button background in one colour chosen by the selected flag, as a filled or stroked
 * rounded rectangle. The corner radius follows the edge setting. Each setter stores a value and
 * invalidates, and draw reads them all at once; the TEXT edge draws nothing.
 */
package cc.zenbefen.dashboard.views.styledbutton;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.zenbefen.android.model.widget.controllers.StyledButton;

/**
 * Background of a styled button: a rectangle with sharp, rounded or pill corners, filled (SOLID)
 * or outlined (OUTLINE) in the colour of the current state.
 */
public class ButtonBackgroundDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float stroke;
    private float cornersRadius;
    private boolean selected;
    private StyledButton.Edge edge = StyledButton.Edge.ROUNDED;
    private StyledButton.ButtonStyle style = StyledButton.ButtonStyle.SOLID;
    /**
     * The colour used while selected; offColor is used otherwise.
     */
    private int onColor;
    private int offColor;

    public void setStroke(float stroke) {
        this.stroke = stroke;
        invalidateSelf();
    }

    public void setCornersRadius(float cornersRadius) {
        this.cornersRadius = cornersRadius;
        invalidateSelf();
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        invalidateSelf();
    }

    public void setEdge(StyledButton.Edge edge) {
        this.edge = edge;
        invalidateSelf();
    }

    public void setStyle(StyledButton.ButtonStyle style) {
        this.style = style;
        invalidateSelf();
    }

    public void setColors(int onColor, int offColor) {
        this.onColor = onColor;
        this.offColor = offColor;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (edge == StyledButton.Edge.TEXT) {
            return;
        }
        boolean outline = style == StyledButton.ButtonStyle.OUTLINE;
        paint.setColor(selected ? onColor : offColor);
        paint.setStyle(outline ? Paint.Style.STROKE : Paint.Style.FILL);
        paint.setStrokeWidth(stroke);
        // A stroke is centred on its path, so insetting by half its width keeps an outline inside
        // the bounds. Filled shapes use the full bounds.
        float inset = outline ? stroke / 2f : 0;
        rect.set(getBounds());
        rect.inset(inset, inset);
        float radius;
        if (edge == StyledButton.Edge.SHARP) {
            radius = 0;
        } else if (edge == StyledButton.Edge.PILL) {
            // Pill corners are half the shorter side. Example: 100 x 40 bounds with an outline
            // stroke of 4 give a 96 x 36 rectangle and radius 18.
            radius = Math.min(rect.width(), rect.height()) / 2f;
        } else {
            // ROUNDED, and any other edge not handled above, uses the set corner radius.
            radius = cornersRadius;
        }
        canvas.drawRoundRect(rect, radius, radius, paint);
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
        return PixelFormat.TRANSLUCENT;
    }
}
