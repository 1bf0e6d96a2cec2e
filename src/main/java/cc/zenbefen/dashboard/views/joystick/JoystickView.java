/*
 * Turns touch drags into handle positions, stored as fractions of the movement radius, and reports
 * them to a listener as integer offsets scaled by each axis's range. onTouchEvent and track write
 * the fractions and onDraw reads them. report converts the fractions, applying inversion and the y
 * flip, and drops moves smaller than the resolution. moveTo converts the other way without
 * notifying.
 */
package cc.zenbefen.dashboard.views.joystick;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cc.zenbefen.themes.AppTheme;

import app.util.OrientationConstants;
import joystick.JoystickListener;

/**
 * Two-axis joystick: a handle dragged inside a round base. Handle offsets are reported in the
 * movement ranges' units (x to the right, y upwards), from -range to +range on each axis.
 */
public class JoystickView extends View {

    private final Paint basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private JoystickListener listener;
    private OrientationConstants.Orientation screenOrientation = OrientationConstants.Orientation.PORTRAIT;
    private float movementRangeX = 1;
    private float movementRangeY = 1;
    /**
     * A non-centred move is reported only if at least one axis changes by this many range units or
     * more.
     */
    private float moveResolution = 1;
    private boolean xAxisInverted;
    private boolean yAxisInverted;
    private boolean autoReturnToCenter = true;
    private boolean largePadding;
    private int handleColor = Color.WHITE;
    // handle position as a fraction of the movement radius, -1..1 on each axis (y downwards)
    private float handleX;
    private float handleY;
    /**
     * Last offsets sent to the listener or set by moveTo; report measures the resolution against
     * these.
     */
    private int reportedX;
    private int reportedY;

    public JoystickView(Context context) {
        super(context);
        basePaint.setColor(Color.GRAY);
        handlePaint.setColor(handleColor);
    }

    public JoystickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        basePaint.setColor(Color.GRAY);
        handlePaint.setColor(handleColor);
    }

    public void applyTheme(AppTheme theme) {
        basePaint.setColor(theme.getLightColor());
        basePaint.setAlpha(64);
        invalidate();
    }

    public int getHandleColor() {
        return handleColor;
    }

    public void setHandleColor(int handleColor) {
        this.handleColor = handleColor;
        handlePaint.setColor(handleColor);
        invalidate();
    }

    public OrientationConstants.Orientation getScreenOrientation() {
        return screenOrientation;
    }

    public void setScreenOrientation(OrientationConstants.Orientation screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public void setMoveResolution(float moveResolution) {
        this.moveResolution = moveResolution;
    }

    public void setOnJoystickMovedListener(JoystickListener listener) {
        this.listener = listener;
    }

    public void setLargePadding(boolean largePadding) {
        this.largePadding = largePadding;
        invalidate();
    }

    public void setXAxisInverted(boolean xAxisInverted) {
        this.xAxisInverted = xAxisInverted;
    }

    public void setYAxisInverted(boolean yAxisInverted) {
        this.yAxisInverted = yAxisInverted;
    }

    public float getMovementRangeX() {
        return movementRangeX;
    }

    public void setMovementRangeX(float movementRangeX) {
        this.movementRangeX = movementRangeX;
    }

    public float getMovementRangeY() {
        return movementRangeY;
    }

    public void setMovementRangeY(float movementRangeY) {
        this.movementRangeY = movementRangeY;
    }

    public void setAutoReturnToCenter(boolean autoReturnToCenter) {
        this.autoReturnToCenter = autoReturnToCenter;
    }

    /** Places the handle at the given offsets (range units, y upwards) without reporting. */
    public void moveTo(int x, int y) {
        // Inverse of report: divides by the range and flips y to screen direction. For example,
        // range 100 and y 50, not inverted, gives handleY -0.5; clamping keeps larger inputs on
        // the rim.
        handleX = clamp((xAxisInverted ? -x : x) / movementRangeX);
        handleY = clamp((yAxisInverted ? y : -y) / movementRangeY);
        reportedX = x;
        reportedY = y;
        invalidate();
    }

    public void moveToCenter() {
        moveTo(0, 0);
    }

    private static float clamp(float value) {
        return Math.max(-1f, Math.min(1f, value));
    }

    private float handleRadius() {
        // One sixth of the smaller side, or one eighth with large padding; a 240 px side gives 40
        // or 30 px.
        return Math.min(getWidth(), getHeight()) / (largePadding ? 8f : 6f);
    }

    private float movementRadius() {
        // How far the handle centre may travel while the handle stays inside the view; 240 px
        // gives 120-40=80 px, or 120-30-15=75 px with large padding.
        return Math.min(getWidth(), getHeight()) / 2f - handleRadius() - (largePadding ? handleRadius() / 2f : 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = movementRadius();
        // The base reaches one handle radius beyond the movement radius, so at full deflection the
        // handle's edge meets the rim.
        canvas.drawCircle(cx, cy, radius + handleRadius(), basePaint);
        canvas.drawCircle(cx + handleX * radius, cy + handleY * radius, handleRadius(), handlePaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the drag until up or cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onPress(this);
                }
                track(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                track(event);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                // Without auto return the handle stays where it was released, and no further move
                // is reported.
                if (autoReturnToCenter) {
                    handleX = 0;
                    handleY = 0;
                    // A centred position skips the resolution check, so a listener gets a final
                    // (0,0) move before onRelease.
                    report();
                }
                if (listener != null) {
                    listener.onRelease(this);
                }
                invalidate();
                return true;
            default:
                return false;
        }
    }

    private void track(MotionEvent event) {
        float radius = movementRadius();
        // A view too small for the handle, or not yet laid out, has no usable radius to divide by,
        // so the touch is ignored.
        if (radius <= 0) {
            return;
        }
        float dx = (event.getX() - getWidth() / 2f) / radius;
        float dy = (event.getY() - getHeight() / 2f) / radius;
        float length = (float) Math.sqrt(dx * dx + dy * dy);
        // Touches outside the circle are pulled back to its edge in the same direction; dx 2, dy 0
        // becomes 1, 0.
        if (length > 1) {
            dx /= length;
            dy /= length;
        }
        handleX = dx;
        handleY = dy;
        invalidate();
        report();
    }

    private void report() {
        int x = Math.round((xAxisInverted ? -handleX : handleX) * movementRangeX);
        // Screen y grows downwards, so y is negated unless inverted; handleY -0.5 with range 100
        // reports 50.
        int y = Math.round((yAxisInverted ? handleY : -handleY) * movementRangeY);
        boolean centered = x == 0 && y == 0;
        // For example, with resolution 5 and last (10,10), a move to (13,12) is dropped but
        // (15,10) is reported.
        if (!centered && Math.abs(x - reportedX) < moveResolution && Math.abs(y - reportedY) < moveResolution) {
            return;
        }
        reportedX = x;
        reportedY = y;
        if (listener != null) {
            listener.onMove(this, x, y);
        }
    }
}
