/*
 * Draws a vertical level slider whose value rises from zero at the bottom band to maxValue at the
 * top edge, either continuously or snapped to equal segments, and reports changes to a
 * ViewSlideListener. Layout (onSizeChanged or set) computes the bottom band fillRect, the segment
 * offsets, the corner radius and the clip paths. updateThumb then maps the current value to a y
 * position for the thumb and the filled valueRect and redraws. Scrolls set the value directly,
 * while taps and fast vertical flings animate a y position whose every frame is mapped back to a
 * value.
 */
package cc.zenbefen.dashboard.views.levelslider;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.core.view.GestureDetectorCompat;

import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.widget.controllers.LevelSlider;
import com.zenbefen.android.model.widget.controllers.StyledButton;

import app.core.ThemeCallback;
import app.core.ThemesManager;

import app.util.DimenUtils;

import colors.ColorUtils;

import view.listener.ViewSlideListener;

/**
 * Implements ThemeCallback so onThemeLoaded can restyle the paints; init also calls it once with
 * the current theme.
 */
public class LevelSliderView extends View implements ThemeCallback {

    /**
     * Starts at 32dp in init, then layoutSlider narrows it to at most a fifth of the view width.
     */
    private int handleWidth;
    private int thumbHeight;
    /**
     * Half the thumb height, so the thumb's short ends are drawn fully rounded.
     */
    private float thumbRadius;
    /**
     * Gap between the value's y position and the top of the thumb, so the thumb sits just below
     * the fill edge.
     */
    private int padding;
    private ViewSlideListener sliderChangedListener;
    private GestureDetectorCompat gestureDetector;

    /**
     * Picks cornerRadius in updateClipPath and whether the outline is a plain or a rounded
     * rectangle.
     */
    private StyledButton.Edge edge = StyledButton.Edge.SHARP;
    /**
     * Used only for the CUSTOM edge, as a percentage of the view width.
     */
    private int customCornersRadius = 0;
    private float cornerRadius;

    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF thumbRect = new RectF();
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private String themeName;
    private final Paint bottomSegmentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint topPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Bottom band drawn with bottomSegmentPaint; its top is the y position of value zero.
     */
    private final RectF fillRect = new RectF();
    /**
     * Filled area from the current value's y down to one pixel below fillRect.top.
     */
    private final RectF valueRect = new RectF();
    private final Path fillPath = new Path();
    private final Path valuePath = new Path();

    /**
     * One less than the model's segment count; 3 or more switches to snapped values and evenly
     * spaced dividers.
     */
    private int segmentCount;

    /**
     * Set when the bottom band is shorter than the corner radius, so onDraw clips every shape to
     * the rounded bounds.
     */
    private boolean useClipPath = false;
    /**
     * Gradient colors in reverse model order; null means topPaint uses a solid color.
     */
    private int[] gradientColors = null;
    private final Paint dividerLightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerDarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();

    /**
     * segment level offsets
     */
    private float[] segmentOffsets = new float[0];

    private float value;
    private float maxValue;

    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL, so setValueAndMax cannot move the
     * value under the finger.
     */
    private boolean dragging = false;

    /**
     * Created once and added to every animator; cancelAnimation removes it from the old one.
     */
    private Animator.AnimatorListener progressAnimatorListener;

    ////////////////////////////////
    // PROGRESS ANIMATOR
    ////////////////////////////////
    private ValueAnimator animator;
    /**
     * Lazily created and shared by all animators, like progressAnimatorListener.
     */
    private ValueAnimator.AnimatorUpdateListener progressUpdateListener;

    public LevelSliderView(Context context) {
        super(context);
        init(context);
    }

    public LevelSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    protected void init(Context context) {
        setFadingEdgeLength(0);
        setPaddingRelative(0, 0, 0, 0);

        // The outline is inset 2dp on the left, top and right and 4dp at the bottom, and follows
        // cornerRadius for non-SHARP edges.
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int offset = DimenUtils.dpToPx(2, view.getContext());
                if (edge == StyledButton.Edge.SHARP)
                    outline.setRect(offset, offset, getWidth() - offset, getHeight() - offset * 2);
                else
                    outline.setRoundRect(offset, offset, getWidth() - offset, getHeight() - offset * 2, cornerRadius);
            }
        });

        handleWidth = DimenUtils.dpToPx(32, context);
        thumbHeight = DimenUtils.dpToPx(5, context);
        thumbRadius = thumbHeight / 2f;
        padding = DimenUtils.dpToPx(6, context);
        // gestureListener is a field initializer, so it already exists when init runs from the
        // constructor.
        gestureDetector = new GestureDetectorCompat(getContext(), gestureListener);
        // Applies the current theme's paints immediately, before any theme change callback
        // arrives.
        onThemeLoaded(ThemesManager.getInstance().findCurrentTheme());
    }

    //////////////////////
    // LISTENER
    ///////////////////
    protected void notifyValueChanged() {
        // Reports through onViewSlideStart on every scroll step; onViewSlideEnd comes only from
        // onTouchEvent or the end of an animation.
        updateThumb();
        if (sliderChangedListener != null) {
            sliderChangedListener.onViewSlideStart(this, value);
        }
    }

    public void setOnSliderChangedListener(ViewSlideListener sliderChangedListener) {
        this.sliderChangedListener = sliderChangedListener;
    }

    public void setValueAndMax(float value, float max) {
        // The max is stored even while dragging, but the value is kept so the touch position wins.
        this.maxValue = max;
        if (dragging) {
            return;
        }
        this.value = value;
        updateThumb();
    }

    /**
     * Values below zero become 0 and values past the height become the height, which
     * positionToValue maps to zero.
     */
    protected int clampToHeight(int y) {
        if (y < 0) {
            return 0;
        } else if (y > getHeight()) {
            return getHeight();
        }
        return y;
    }

    protected float positionToValue(int y) {
        float value;
        // Snapped mapping, e.g. height 400, segmentCount 3, maxValue 30: offsets are 100, 200, 300
        // and fillRect.top is 300. A y from 300 gives 0, [200, 300) gives 10, [100, 200) gives
        // 20, and y below 100 gives 30.
        if (segmentCount >= 3) {
            if (y > fillRect.top) {
                return 0;
            }
            // Each segment adds maxValue / segmentCount to the value.
            float step = maxValue / segmentCount;
            for (int i = 0; i < segmentCount; i++) {
                // Offsets are walked from the bottom one upward, so the first offset at or above y
                // gives the lowest matching level.
                if (y >= (int) segmentOffsets[segmentCount - 1 - i]) {
                    return i * step;
                }
            }
            return maxValue;
        }
        if (y > fillRect.top) {
            return 0;
        }
        // Continuous mapping, e.g. height 400 gives fillRect.top 360, so y 180 yields (360 - 180)
        // * maxValue / 360, half of maxValue.
        float fillHeight = fillRect.top;
        value = Math.min((fillHeight - y) * maxValue / fillHeight, maxValue);
        return Math.max(0, Math.min(value, maxValue));
    }

    protected int valueToPosition(float value) {
        // Any value at or above the max puts the fill at the very top.
        if (Float.compare(value, maxValue) >= 0) {
            return 0;
        }
        int y;
        if (segmentCount >= 3) {
            // Inverse of the snapped mapping, e.g. maxValue 30, segmentCount 3, offsets 100, 200,
            // 300: value 15 gives index 1 and y 200, value 0 gives index 0 and y 300
            // (fillRect.top).
            int segmentIndex = (int) (value / (maxValue / segmentCount));
            if (segmentIndex < segmentCount) {
                y = (int) segmentOffsets[(segmentCount - 1 - segmentIndex)];
            } else {
                y = 0;
            }
            return y;
        }
        // A zero max is guarded here to avoid dividing by it; e.g. value 0 maps to fillRect.top
        // and value maxValue to 0.
        y = (int) (maxValue != 0 ? ((maxValue - value) * fillRect.top / maxValue) : 0);
        return y;
    }

    /**
     * Offsets split the height into segmentCount + 1 equal levels, e.g. height 500 and
     * segmentCount 4 give 100, 200, 300, 400; the last one equals fillRect.top.
     */
    private void updateSegmentOffsets(int height) {
        if (segmentCount < 3) {
            return;
        }
        if (segmentOffsets.length != segmentCount) {
            segmentOffsets = new float[segmentCount];
        }

        int segmentsSize = segmentCount + 1;
        float segmentLevelHeight = 1f * height / segmentsSize;

        for (int i = 0; i < segmentCount; i++) {
            segmentOffsets[i] = (i + 1) * segmentLevelHeight;
        }
    }

    private void applyPosition(int y) {
        this.value = positionToValue(y);
        updateThumb();
    }

    /**
     * Lambda built once so every animator shares one update listener.
     */
    private ValueAnimator.AnimatorUpdateListener getProgressUpdateListener() {
        if (progressUpdateListener == null) {
            progressUpdateListener = animation ->
                    onProgressUpdate(animation);
        }
        return progressUpdateListener;
    }

    private void onProgressUpdate(ValueAnimator animation) {
        // Animated values are y positions in pixels, cut to int before the position-to-value
        // mapping.
        int y = (int) ((float) animation.getAnimatedValue());
        applyPosition(y);
    }

    private void animateToEdge(boolean top) {
        cancelAnimation();
        // The target valueRect.bottom lies one pixel below fillRect.top, so the animation ends at
        // value zero.
        this.animator = ValueAnimator.ofFloat(valueRect.top, top ? 0 : valueRect.bottom);
        animator.addUpdateListener(getProgressUpdateListener());
        animator.addListener(getProgressAnimatorListener());

        animator.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
        animator.start();
    }

    private void animateToValue(float value) {
        cancelAnimation();
        // Animates from the thumb's current y to the given pixel position, which handleTap
        // supplies as the tapped y.
        animator = ValueAnimator.ofFloat(valueToPosition(this.value), value);
        animator.addUpdateListener(getProgressUpdateListener());
        animator.addListener(getProgressAnimatorListener());

        animator.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            // Listeners are removed before cancel so the cancellation does not fire onAnimationEnd
            // and report a slide to the listener.
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimation();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);
        // Every size change recomputes all geometry that depends on the width or height.
        layoutSlider(width, height);
    }

    private void layoutSlider(int width, int height) {
        bounds.set(0, 0, width, height);
        fillRect.set(0, 0, width, height);
        valueRect.set(0, 0, width, height);
        // Fill rect first, since the gradient shader, the fill path and the thumb all read
        // fillRect.top.
        updateFillRect(height);

        if (gradientColors != null) {
            // The gradient spans from the top down to the zero line, so it must be rebuilt when
            // the height changes.
            topPaint.setShader(new LinearGradient(0f, 0, 0f, fillRect.top, gradientColors, null, Shader.TileMode.MIRROR));
        }

        // Thumb width is the smaller of a fifth of the width and 32dp, centered horizontally.
        handleWidth = (int) Math.min(width / 5f, DimenUtils.dpToPxFloat(32, getContext()));
        thumbRect.left = (width - handleWidth) / 2f;
        thumbRect.right = thumbRect.left + handleWidth;

        // Offsets must exist before updateThumb maps the value in snapped mode.
        updateSegmentOffsets(height);
        updateClipPath(width);
        updateThumb();
    }

    /**
     * The velocities are in pixels per second, passed from onFling. Upward is negative, so below
     * -4000 snaps to the top, the maximum.
     */
    private boolean handleFling(MotionEvent e2, float velocityX, float velocityY) {
        // a fast vertical fling snaps the slider to the top or bottom edge
        if (Math.abs(velocityY) > Math.abs(velocityX)) {
            // Flings that are mostly vertical and slower than 4000 pixels per second in both
            // directions fall back to placing the value at the release point.
            if (velocityY < -4000f) {
                animateToEdge(true);
                return true;
            } else if (velocityY > 4000f) {
                animateToEdge(false);
                return true;
            } else {
                return handleScroll(e2);
            }
        }
        return false;
    }

    private final GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true claims the gesture, so later scroll, fling and tap events reach this
            // listener.
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // onSingleTapUp fires on ACTION_UP, after onTouchEvent has already reported
            // onViewSlideEnd with the old value; the animation end reports again with the new one.
            return handleTap(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return handleScroll(e2);
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Runs on ACTION_UP, after dragging has already been cleared.
            return LevelSliderView.this.handleFling(e2, velocityX, velocityY);
        }
    };

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled slider leaves touch events to other views.
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                dragging = true;
                // Stops a scrolling parent from taking the vertical drag away from the slider.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                dragging = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                if (sliderChangedListener != null) {
                    // Reports the value as it stands at release; a tap or fling animation started
                    // by the same event ends later with its own report.
                    sliderChangedListener.onViewSlideEnd(this, value);
                }
                break;
            }
        }

        // The gesture detector sees every event, including the ones already handled by the switch
        // above.
        return gestureDetector.onTouchEvent(event);
    }

    private boolean handleScroll(MotionEvent e2) {
        // A manual drag stops any running tap or fling animation, so the finger position is not
        // overwritten.
        cancelAnimation();
        int y = clampToHeight((int) e2.getY());
        this.value = positionToValue(y);
        notifyValueChanged();
        return true;
    }

    private boolean handleTap(MotionEvent e) {
        cancelAnimation();
        int y = clampToHeight((int) e.getY());
        // The tapped pixel position becomes the animation target; the value follows frame by frame
        // through applyPosition.
        animateToValue(y);
        return true;
    }

    private void updateFillRect(int height) {
        // The bottom band is one of segmentCount + 1 equal levels in snapped mode and a tenth of
        // the height otherwise; e.g. height 400 without segments gives fillRect.top 360.
        float fillHeight = 1f * height / (segmentCount >= 3 ? segmentCount + 1 : 10);
        fillRect.top = height - fillHeight;
        // The value area reaches one pixel into the bottom band.
        valueRect.bottom = fillRect.top + 1;
    }

    private void updateFillPath() {
        fillPath.reset();
        if (cornerRadius > 0) {
            // Radii pairs run top-left, top-right, bottom-right, bottom-left, so only the bottom
            // corners of the band are rounded.
            fillPath.addRoundRect(fillRect, new float[]{
                    0f, 0f,
                    0f, 0f,
                    cornerRadius, cornerRadius,
                    cornerRadius, cornerRadius}, Path.Direction.CW);
        } else {
            fillPath.addRect(fillRect, Path.Direction.CW);
        }
        fillPath.close();
        // A band shorter than the radius cannot hold the rounded corners, so onDraw switches to
        // clipping everything.
        useClipPath = fillRect.height() < cornerRadius;
    }

    private void updateClipPath(int width) {
        // SHARP keeps a zero radius; ROUNDED is 4dp, PILL is half the width and CUSTOM is a
        // percentage, e.g. width 60 and 20 give 12.
        cornerRadius = 0f;

        if (edge == StyledButton.Edge.ROUNDED) {
            cornerRadius = DimenUtils.dpToPx(4, getContext());
        } else if (edge == StyledButton.Edge.PILL) {
            cornerRadius = width / 2f;
        } else if (edge == StyledButton.Edge.CUSTOM) {
            cornerRadius = (width * customCornersRadius) / 100f;
        }

        updateFillPath();

        clipPath.reset();
        // The clip follows the full view bounds with the same radius as the background.
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        clipPath.close();

        // Makes the outline provider rerun with the new cornerRadius.
        invalidateOutline();
    }

    private void updateValuePath() {
        valuePath.reset();
        if (cornerRadius > 0f) {
            // Only a full slider touches the rounded top of the view, so only then are the top
            // corners of the fill rounded.
            if (value == maxValue) {
                valuePath.addRoundRect(valueRect, new float[]{
                        cornerRadius, cornerRadius,
                        cornerRadius, cornerRadius,
                        0f, 0f,
                        0f, 0f}, Path.Direction.CW);
            } else {
                valuePath.addRect(valueRect, Path.Direction.CW);
            }
        } else {
            valuePath.addRect(valueRect, Path.Direction.CW);
        }

        valuePath.close();
    }

    public void set(LevelSlider levelSlider) {
        // Stops any animation before the model changes the geometry it was based on.
        cancelAnimation();

        Color[] gradient = levelSlider.getGradient();
        // LinearGradient needs at least two colors, so shorter arrays fall back to the solid
        // color.
        if (gradient != null && gradient.length >= 2) {
            int gradientSize = gradient.length;
            if (this.gradientColors == null || this.gradientColors.length != gradientSize) {
                this.gradientColors = new int[gradientSize];
            }
            int i = 0;
            for (Color color : gradient) {
                // Reversed, so the model's first color lands at the bottom (fillRect.top) and its
                // last at the top.
                gradientColors[gradientSize - 1 - i] = color.getInt();
                i++;
            }
            topPaint.setShader(new LinearGradient(0f, 0, 0f, fillRect.top, gradientColors, null, Shader.TileMode.MIRROR));
        } else {
            topPaint.setColor(levelSlider.getColor());
            topPaint.setShader(null);
            this.gradientColors = null;
        }

        bottomSegmentPaint.setColor(levelSlider.getBottomSegmentColor());
        int thumbColor = levelSlider.getDragElementColor();
        // The thumb color is set opaque and then gets the original alpha through setAlpha.
        thumbPaint.setColor(ColorUtils.withAlpha(thumbColor, 255));
        thumbPaint.setAlpha(android.graphics.Color.alpha(thumbColor));

        int segmentCount = levelSlider.getSegments() - 1;
        // With the same segment count only the corner shape or the fill band needs refreshing; a
        // new count needs a full relayout because offsets and the band height change.
        if (this.segmentCount == segmentCount) {
            if (edge != levelSlider.getEdge() || customCornersRadius != levelSlider.getCustomCornersRadius()) {
                edge = levelSlider.getEdge();
                customCornersRadius = levelSlider.getCustomCornersRadius();
                updateClipPath(getWidth());
            } else {
                updateFillRect(getHeight());
            }
        } else {
            edge = levelSlider.getEdge();
            customCornersRadius = levelSlider.getCustomCornersRadius();
            this.segmentCount = segmentCount;
            // Uses the current view size, which is zero before the first layout; onSizeChanged
            // lays out again later.
            layoutSlider(getWidth(), getHeight());
        }

        updateThumb();
    }

    @Override
    public void onThemeLoaded(AppTheme appTheme) {
        // The same theme applied twice is skipped.
        if (this.themeName != null && this.themeName.equals(appTheme.getName())) {
            return;
        }
        this.themeName = appTheme.getName();

        bottomSegmentPaint.setStyle(Paint.Style.FILL);
        bottomSegmentPaint.setStrokeWidth(0);

        topPaint.setStyle(Paint.Style.FILL);
        topPaint.setStrokeWidth(0);

        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setStrokeWidth(0);

        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setStrokeWidth(0);

        // Light themes use the theme's light color for the background, dark themes its dark color.
        backgroundPaint.setColor(appTheme.isLight() ? appTheme.getLightColor() : appTheme.getDarkColor());

        int strokeWidth = DimenUtils.dpToPx(1, getContext());
        dividerLightPaint.setStrokeWidth(strokeWidth);
        // Light and dark dividers are drawn one stroke width apart.
        dividerLightPaint.setColor(appTheme.getLightColor(0.25f));
        dividerDarkPaint.setStrokeWidth(strokeWidth);
        dividerDarkPaint.setColor(appTheme.getDarkColor(0.05f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // In clip mode every shape is clipped to the rounded bounds; otherwise only the dividers
        // are clipped.
        if (useClipPath) {
            canvas.save();
            canvas.clipPath(clipPath);
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, backgroundPaint);
            if (value > 0) {
                canvas.drawPath(valuePath, topPaint);
            }
            canvas.drawPath(fillPath, bottomSegmentPaint);

            if (segmentCount >= 3) {
                int width = getWidth();
                // segmentCount - 1 dividers are drawn, because the last offset equals fillRect.top
                // and is already marked by the bottom band's edge.
                for (int i = 0; i < segmentCount - 1; i++) {
                    float y1 = segmentOffsets[i] - dividerLightPaint.getStrokeWidth();
                    canvas.drawLine(0, y1, width, y1, dividerLightPaint);
                    canvas.drawLine(0, segmentOffsets[i], width, segmentOffsets[i], dividerDarkPaint);
                }
            }
            canvas.drawRoundRect(thumbRect, thumbRadius, thumbRadius, thumbPaint);
            canvas.restore();
        } else {
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, backgroundPaint);
            if (value > 0) {
                canvas.drawPath(valuePath, topPaint);
            }
            canvas.drawPath(fillPath, bottomSegmentPaint);
            if (segmentCount >= 3) {
                canvas.save();
                canvas.clipPath(clipPath);
                int width = getWidth();
                for (int i = 0; i < segmentCount - 1; i++) {
                    float y1 = segmentOffsets[i] - dividerLightPaint.getStrokeWidth();
                    canvas.drawLine(0, y1, width, y1, dividerLightPaint);
                    canvas.drawLine(0, segmentOffsets[i], width, segmentOffsets[i], dividerDarkPaint);
                }
                canvas.restore();
            }
            // The thumb is drawn last so it stays on top of the fill and the dividers.
            canvas.drawRoundRect(thumbRect, thumbRadius, thumbRadius, thumbPaint);
        }
    }

    protected void updateThumb() {
        // The value's y drives both the thumb position and the top edge of the filled area.
        int y = valueToPosition(value);
        thumbRect.top = y + padding;
        thumbRect.bottom = thumbRect.top + thumbHeight;
        valueRect.top = y;
        // The value path is rebuilt here because its corner shape depends on whether the value
        // equals the max.
        updateValuePath();
        invalidate();
    }

    public String getThemeName() {
        return themeName;
    }

    public Animator.AnimatorListener getProgressAnimatorListener() {
        if (progressAnimatorListener == null) {
            // Created once and shared by every tap and fling animation.
            progressAnimatorListener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (sliderChangedListener != null) {
                        // A finished animation reports both start and end with the final value, as
                        // a full slide would.
                        sliderChangedListener.onViewSlideStart(LevelSliderView.this, value);
                        sliderChangedListener.onViewSlideEnd(LevelSliderView.this, value);
                    }
                }
            };
        }
        return progressAnimatorListener;
    }
}
