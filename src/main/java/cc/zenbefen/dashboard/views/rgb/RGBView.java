/*
 * Renders a hue and saturation wheel with a draggable handle and turns touches into colours.
 * onDraw builds and caches a composed shader for the current radius, then places the handle from
 * the hsv array. onTouchEvent writes hue and saturation from the touch point back into that array
 * and into color, redraws, and informs the listener.
 */
package cc.zenbefen.dashboard.views.rgb;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour wheel: hue around the centre, saturation from the centre outwards, full brightness.
 * Dragging reports onColorChanged, releasing onColorSelected.
 */
public class RGBView extends View {

    public interface OnColorChangedListener {
        void onColorChanged(RGBView colorPickerView, int colorAlpha);

        void onColorSelected(RGBView colorPickerView, int colorAlpha);
    }

    private final Paint wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Holds hue, saturation and value in the layout Color.colorToHSV uses. setColor, onTouchEvent
     * and onDraw all share this array.
     */
    private final float[] hsv = {0f, 0f, 1f};
    private OnColorChangedListener onColorChangedListener;
    private int color = Color.WHITE;
    private float shaderRadius;

    public RGBView(Context context) {
        super(context);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    public RGBView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    public OnColorChangedListener getOnColorChangedListener() {
        return onColorChangedListener;
    }

    public void setOnColorChangedListener(OnColorChangedListener onColorChangedListener) {
        this.onColorChangedListener = onColorChangedListener;
    }

    public void setStrokeWidth(int strokeWidth) {
        strokePaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    public void setStrokeColor(int strokeColor) {
        strokePaint.setColor(strokeColor);
        invalidate();
    }

    public void setColor(int color) {
        this.color = color;
        Color.colorToHSV(color, hsv);
        invalidate();
    }

    private float radius() {
        // Leaves room for the border and the handle, so a handle on the rim is not cut off.
        // Example: a 320 x 320 view with a 2 px stroke gives a handle radius of 20 and a wheel
        // radius of 160 - 2 - 20 = 138.
        return Math.min(getWidth(), getHeight()) / 2f - strokePaint.getStrokeWidth() - handleRadius();
    }

    private float handleRadius() {
        return Math.min(getWidth(), getHeight()) / 16f;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The shader is centred on the old size's centre, so it must be rebuilt even if the radius
        // comes out the same.
        shaderRadius = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = radius();
        if (radius <= 0) {
            return;
        }
        if (shaderRadius != radius) {
            shaderRadius = radius;
            int[] hues = new int[7];
            for (int i = 0; i < hues.length; i++) {
                // Seven stops run from hue 0 down through 300, 240 ... 60 and back to 0. Hue
                // therefore rises anticlockwise on screen, matching the handle and touch angle
                // conventions.
                hues[i] = Color.HSVToColor(new float[]{(360f - i * 60f) % 360f, 1f, 1f});
            }
            Shader sweep = new SweepGradient(cx, cy, hues, null);
            // This gradient runs from white at the centre to transparent at the rim and is laid
            // over the sweep. The result is saturation 0 in the middle and 1 at the edge.
            Shader radial = new RadialGradient(cx, cy, radius, Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP);
            wheelPaint.setShader(new ComposeShader(sweep, radial, PorterDuff.Mode.SRC_OVER));
        }
        canvas.drawCircle(cx, cy, radius, wheelPaint);
        // The angle is negated because the y axis points down; hue 90 puts the handle straight
        // above the centre.
        double angle = Math.toRadians(-hsv[0]);
        float hx = cx + (float) Math.cos(angle) * hsv[1] * radius;
        float hy = cy + (float) Math.sin(angle) * hsv[1] * radius;
        // Forces the handle to be opaque, whatever alpha the set colour had.
        handlePaint.setColor(color | 0xFF000000);
        canvas.drawCircle(hx, hy, handleRadius(), handlePaint);
        canvas.drawCircle(hx, hy, handleRadius(), strokePaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Keeps scrolling parents from taking over the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE
                && action != MotionEvent.ACTION_UP) {
            // Cancel is consumed without telling the listener; any other action is left unhandled.
            return action == MotionEvent.ACTION_CANCEL;
        }
        float dx = event.getX() - getWidth() / 2f;
        float dy = event.getY() - getHeight() / 2f;
        float radius = radius();
        // dy is negated so that up is a positive angle. Example: a touch straight above the centre
        // at half the radius gives hue 90 and saturation 0.5. Touches outside the wheel clamp
        // saturation to 1.
        float hue = (float) Math.toDegrees(Math.atan2(-dy, dx));
        hsv[0] = hue < 0 ? hue + 360f : hue;
        hsv[1] = radius <= 0 ? 0 : Math.min(1f, (float) Math.hypot(dx, dy) / radius);
        // Replaces any lower brightness that setColor stored.
        hsv[2] = 1f;
        color = Color.HSVToColor(hsv);
        invalidate();
        if (onColorChangedListener != null) {
            if (action == MotionEvent.ACTION_UP) {
                onColorChangedListener.onColorSelected(this, color);
            } else {
                onColorChangedListener.onColorChanged(this, color);
            }
        }
        return true;
    }
}
