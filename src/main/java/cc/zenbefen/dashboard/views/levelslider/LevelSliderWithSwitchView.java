/*
 * A custom Android view that combines a vertical level slider with an on/off switch drawn as a
 * knob in a strip along the bottom of the view. Touches pass from onTouchEvent into a gesture
 * detector. Taps and long presses inside the bottom strip toggle the switch. Taps, scrolls and
 * flings above the strip map the touch y to a progress value, either continuous or stepped by
 * segments, and move the fill, directly or through a short progress animation. The switch and the
 * slider are coupled: moving the slider by touch turns the switch on, and when the bottom segment
 * is connected, toggling the switch slides the fill to the top or to zero. Geometry is computed in
 * updateLayout and reused by onDraw; set() applies colors, segments and corner style from a model,
 * and onThemeLoaded sets the theme-dependent paints.
 */
package cc.zenbefen.dashboard.views.levelslider;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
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
import android.widget.Checkable;

import androidx.core.view.GestureDetectorCompat;

import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.widget.controllers.LevelSliderWithSwitch;
import com.zenbefen.android.model.widget.controllers.StyledButton;

import android.view.animation.AccelerateDecelerateInterpolator;

import app.core.ThemeCallback;
import app.core.ThemesManager;


import app.util.ColorUtils;
import app.util.DimenUtils;

import view.listener.ViewSlideListener;
import view.listener.ViewToggleListener;

/**
 * Y grows downward, so progress maxProgress sits at y 0 and progress 0 sits at trackRect.top. The
 * strip from trackRect.top to the bottom of the view holds the switch knob.
 */
public class LevelSliderWithSwitchView extends View implements ThemeCallback, Checkable {

    /**
     * Opacity of the fill, indicator and segment lines while checked; onDraw draws those through a
     * saveLayerAlpha layer whenever alpha is below this.
     */
    private final static int MAX_ALPHA = 255;
    /**
     * Opacity used for the same layer while unchecked.
     */
    private final static int MIN_ALPHA = 150;

    private StyledButton.Edge edge = StyledButton.Edge.SHARP;
    private int customCornersRadius = 0;
    private float cornerRadius;

    /**
     * Width of the drag indicator bar, recomputed in updateLayout as the smaller of a fifth of the
     * width and 32dp.
     */
    private int barWidth;

    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF indicatorRect = new RectF();

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF backgroundRect = new RectF();

    /**
     * Paints the bottom switch strip (trackPath); set() gives it the model's bottom segment color.
     */
    private final Paint bottomSegmentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Bottom switch strip: it spans the full width and runs from the top computed in
     * updateTrackTop to the view's bottom.
     */
    private final RectF trackRect = new RectF();
    /**
     * Filled part of the slider: its top follows progress, and its bottom sits one pixel below
     * trackRect.top.
     */
    private final RectF fillRect = new RectF();
    private final Path trackPath = new Path();
    private final Path fillPath = new Path();
    /**
     * Model gradient colors in reversed order; kept so updateLayout can rebuild the shader when
     * trackRect.top changes.
     */
    private int[] gradientColors = null;

    /**
     * When true, the lowest segment counts as a progress step, and toggling the switch slides the
     * fill to the top or to zero.
     */
    private boolean connectBottomSegment = false;

    private final Paint segmentLightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint segmentDarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    /**
     * Number of segments; below 3 the slider is continuous.
     */
    private int segments;
    /**
     * Y of each segment boundary; the last entry equals trackRect.top, so only the first segments
     * - 1 entries are drawn as lines.
     */
    private float[] segmentPositions = new float[0];

    /**
     * True when the bottom strip is shorter than the corner radius; onDraw then clips everything
     * to clipPath, because the rounded corners reach above the strip.
     */
    private boolean isCompactHeight = false;

    private float progress;
    private float maxProgress;
    private ViewSlideListener sliderListener;
    private ValueAnimator progressAnimator;
    private ValueAnimator.AnimatorUpdateListener progressUpdateListener;
    private ValueAnimator.AnimatorUpdateListener progressUpdateNoSwitchListener;
    private Animator.AnimatorListener progressAnimatorListener;
    /**
     * Set while a finger is down so that setValues does not move the fill under the user's touch.
     */
    private boolean isTouching = false;

    private boolean checked = false;
    private ViewToggleListener checkListener;
    private AnimatorSet stateAnimatorSet;
    private ValueAnimator alphaAnimator;
    private ValueAnimator positionAnimator;
    private ValueAnimator colorAnimator;

    private final GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return handleFling(e2, velocityX, velocityY);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return handleScroll(e2);
        }

        // A long press acts like a single tap: inside the bottom strip it toggles the switch with
        // animation, and above it it animates the slider to the pressed point.
        @Override
        public void onLongPress(MotionEvent e) {
            if (e.getY() > trackRect.top) {
                checked = !checked;
                animateCheckedState(checked, true);
                if (checkListener != null) {
                    checkListener.onViewToggled(LevelSliderWithSwitchView.this, checked);
                }
            } else {
                handleTap(e);
            }
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (e.getY() > trackRect.top) {
                checked = !checked;
                animateCheckedState(checked, true);
                if (checkListener != null) {
                    checkListener.onViewToggled(LevelSliderWithSwitchView.this, checked);
                }
                return true;
            }
            return handleTap(e);
        }

        // Returning true on down claims the gesture, without which later scroll, fling and tap
        // callbacks would not arrive.
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }
    };
    private GestureDetectorCompat gestureDetector;

    /**
     * Applies the animated opacity of the fill layer; redraws each frame.
     */
    private final ValueAnimator.AnimatorUpdateListener alphaUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            alpha = (int) animation.getAnimatedValue();
            invalidate();
        }
    };

    /**
     * Applies the animated knob fill color, which moves between uncheckedColor and checkedColor.
     */
    private final ValueAnimator.AnimatorUpdateListener colorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            knobFillPaint.setColor((Integer) animation.getAnimatedValue());
            invalidate();
        }
    };

    /**
     * Moves the inner knob circle horizontally between the left (unchecked) and right (checked)
     * ends of knobRect.
     */
    private final ValueAnimator.AnimatorUpdateListener positionUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            knobX = (float) animation.getAnimatedValue();
            invalidate();
        }
    };

    private String themeName;
    private float thumbMinSize;
    private float knobPadding;
    private float knobRadius;
    private float knobInnerRadius;
    private float knobY;
    private float knobX;
    private int checkedColor;
    private int uncheckedColor;
    private int alpha = MAX_ALPHA;

    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knobFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knobStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF knobRect = new RectF();

    public LevelSliderWithSwitchView(Context context) {
        super(context);
        initView(context);
    }

    public LevelSliderWithSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Update callback for progress animations that may switch on: the animated value is a pixel y,
     * truncated to int and passed through setProgressFromPixel.
     */
    private void onSwitchProgressUpdate(ValueAnimator animation) {
        int value = (int) ((float) animation.getAnimatedValue());
        setProgressFromPixel(value);
    }

    /**
     * Update callback for slides driven by a toggle: it moves progress and the fill but never
     * changes checked, so the slide cannot toggle the switch again.
     */
    private void onNoSwitchProgressUpdate(ValueAnimator animation) {
        int value = (int) ((float) animation.getAnimatedValue());
        progress = positionToProgress(value);
        updateIndicatorPosition();
    }

    /**
     * Vertical flings faster than 4000 px/s jump to an edge, with negative velocity (upward) going
     * to the top and full progress. Slower vertical flings are treated as a scroll to the last
     * point, and flings that are mostly horizontal are not consumed.
     */
    private boolean handleFling(MotionEvent e2, float velocityX, float velocityY) {
        if (Math.abs(velocityY) > Math.abs(velocityX)) {
            if (velocityY < -4000) {
                animateToEdge(true);
                return true;
            } else if (velocityY > 4000) {
                animateToEdge(false);
                return true;
            } else {
                return handleScroll(e2);
            }
        } else {
            return false;
        }
    }

    /**
     * Scrolling into the bottom strip unchecks the switch, and also drops progress to 0 when the
     * bottom segment is connected. That drop reports slide start and end at once, because no
     * animation follows. Scrolling above the strip sets progress straight from the finger's y.
     */
    private boolean handleScroll(MotionEvent e) {
        cancelProgressAnimation();
        int y = clampToHeight((int) e.getY());
        if (y > trackRect.top) {
            if (connectBottomSegment && progress != 0) {
                progress = 0;
                updateIndicatorPosition();
                if (sliderListener != null) {
                    sliderListener.onViewSlideStart(this, progress);
                    sliderListener.onViewSlideEnd(this, progress);
                }
            }
            if (checked) {
                checked = false;
                animateCheckedState(false, true);
                if (checkListener != null) {
                    checkListener.onViewToggled(LevelSliderWithSwitchView.this, false);
                }
            }
        } else {
            progress = positionToProgress(y);
            updateAfterScroll();
        }
        return true;
    }

    /**
     * Taps in the slider area animate from the current fill position to the tapped y, with
     * switch-on enabled.
     */
    private boolean handleTap(MotionEvent e) {
        cancelProgressAnimation();
        int position = clampToHeight((int) e.getY());
        animateToPosition(position, true);
        return true;
    }

    /**
     * The bottom strip takes one of segments + 1 equal parts, or a tenth of the height when the
     * slider is continuous. For example, height 400 with 4 segments gives top 400 - 80 = 320; a
     * continuous slider gives 400 - 40 = 360.
     */
    private void updateTrackTop(int heightPx) {
        int segmentSize;
        if (segments >= 3) {
            segmentSize = segments + 1;
        } else {
            segmentSize = 10;
        }

        float top = heightPx - (1f * heightPx) / segmentSize;
        trackRect.top = top;
        // The fill bottom is one pixel below the strip top. A target of fillRect.bottom therefore
        // lies inside the strip and maps to progress 0 in positionToProgress.
        fillRect.bottom = top + 1;
    }

    private void updateTrackPath() {
        trackPath.reset();
        if (cornerRadius > 0) {
            // Radii go clockwise from top-left: the top corners stay square where the strip meets
            // the slider, and only the bottom two are rounded.
            trackPath.addRoundRect(trackRect, new float[]{
                    0, 0, 0, 0,
                    cornerRadius, cornerRadius, cornerRadius, cornerRadius
            }, Path.Direction.CW);
        } else {
            trackPath.addRect(trackRect, Path.Direction.CW);
        }
        trackPath.close();

        isCompactHeight = trackRect.height() < cornerRadius;
    }

    /**
     * Snaps the knob position, layer opacity and knob color to the current checked value without
     * animation; used after layout and when state is set from outside.
     */
    private void applyCheckedState() {
        float x;
        if (checked) {
            x = knobRect.right - knobPadding - knobInnerRadius;
            alpha = MAX_ALPHA;
        } else {
            x = knobRect.left + knobPadding + knobInnerRadius;
            alpha = MIN_ALPHA;
        }
        knobX = x;
        knobFillPaint.setColor(checked ? checkedColor : uncheckedColor);
    }

    /**
     * Corner radius depends on the edge style: 4dp for ROUNDED, half of sizePx for PILL, and
     * customCornersRadius percent of sizePx for CUSTOM (for example 25 on width 80 gives 20). Any
     * other style stays at 0.
     */
    private void updateCornerRadius(int sizePx) {
        cornerRadius = 0;
        if (edge == StyledButton.Edge.ROUNDED) {
            cornerRadius = DimenUtils.dpToPx(4, getContext());
        } else if (edge == StyledButton.Edge.PILL) {
            cornerRadius = sizePx / 2f;
        } else if (edge == StyledButton.Edge.CUSTOM) {
            cornerRadius = (sizePx * customCornersRadius) / 100f;
        }

        // The track path and clip path both depend on the radius, so they are rebuilt here; the
        // outline is invalidated because the outline provider reads cornerRadius.
        updateTrackPath();

        clipPath.reset();
        clipPath.addRoundRect(backgroundRect, cornerRadius, cornerRadius, Path.Direction.CW);
        clipPath.close();

        invalidateOutline();
        postInvalidate();
    }

    /**
     * Must run after the view has a size: it derives the strip, the fill, the knob, the indicator
     * and the segment boundaries from widthPx and heightPx. The corner radius is set last, because
     * updateTrackPath reads the final trackRect.
     */
    private void updateLayout(int widthPx, int heightPx) {
        backgroundRect.set(0, 0, widthPx, heightPx);
        trackRect.set(0, 0, widthPx, heightPx);
        fillRect.set(0, 0, widthPx, heightPx);
        updateTrackTop(heightPx);

        if (gradientColors != null) {
            // The gradient runs from y 0 to the strip top with MIRROR tiling, so the shader must
            // be rebuilt whenever trackRect.top moves.
            fillPaint.setShader(new LinearGradient(0, 0, 0, trackRect.top, gradientColors, null, Shader.TileMode.MIRROR));
        }

        // Knob height is half the strip height, or two thirds of it when half would be below
        // thumbMinSize. For example, a 40px strip gives a 20px knob with knobRadius 10.
        float knobSize = trackRect.height() / 2;
        if (knobSize < thumbMinSize) {
            knobSize = trackRect.height() * 2 / 3f;
        }
        knobRadius = knobSize / 2;

        float centerX = trackRect.centerX();
        float centerY = trackRect.centerY();
        // knobRect is twice as wide as it is tall (2 * knobSize by knobSize) and centered in the
        // strip, giving a pill-shaped switch.
        knobRect.set(
                centerX - knobSize,
                centerY - knobRadius,
                centerX + knobSize,
                centerY + knobRadius
        );

        // The inner white circle is inset by knobPadding on every side; the checked and unchecked
        // x positions keep it that far from the right or left end.
        knobInnerRadius = knobRadius - knobPadding;
        knobY = centerY;

        knobX = checked ? knobRect.right - knobPadding - knobInnerRadius : knobRect.left + knobPadding + knobInnerRadius;

        barWidth = (int) Math.min(widthPx / 5f, DimenUtils.dpToPx(32, getContext()));
        indicatorRect.left = (widthPx - barWidth) / 2f;
        indicatorRect.right = indicatorRect.left + barWidth;

        updateSegmentPositions(heightPx);
        updateCornerRadius(widthPx);
        updateIndicatorPosition();
    }

    /**
     * The fill gets rounded top corners only at full progress, when its top meets the view's
     * rounded top edge; otherwise its top edge is a straight line across the slider.
     */
    private void updateFillPath() {
        fillPath.reset();
        if (cornerRadius > 0) {
            if (progress == maxProgress) {
                fillPath.addRoundRect(fillRect, new float[]{
                        cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                        0, 0, 0, 0
                }, Path.Direction.CW);
            } else {
                fillPath.addRect(fillRect, Path.Direction.CW);
            }
        } else {
            fillPath.addRect(fillRect, Path.Direction.CW);
        }
        fillPath.close();
    }

    /**
     * Continuous sliders keep an empty array and never read it. For example, height 400 with 4
     * segments gives 5 parts of 80, so the boundaries are 80, 160, 240 and 320.
     */
    private void updateSegmentPositions(int heightPx) {
        if (segments < 3) return;
        if (segmentPositions.length != segments) {
            segmentPositions = new float[segments];
        }
        int parts = segments + 1;
        float partStep = heightPx * 1f / parts;
        int idx = 0;
        while (idx < segments) {
            segmentPositions[idx] = (idx + 1) * partStep;
            idx += 1;
        }
    }

    /**
     * Used by animations that may switch on: once progress is above 0 the switch turns on without
     * a slider re-slide, and the toggle listener is told.
     */
    private void setProgressFromPixel(int y) {
        progress = positionToProgress(y);
        updateIndicatorPosition();
        if (progress > 0 && !checked) {
            checked = true;
            animateCheckedState(true, false);
            if (checkListener != null) {
                checkListener.onViewToggled(LevelSliderWithSwitchView.this, true);
            }
        }
    }

    /**
     * Listeners are created once and reused, so removeAllUpdateListeners and re-adding them on
     * each new animator is cheap.
     */
    private ValueAnimator.AnimatorUpdateListener getProgressUpdateListener() {
        if (progressUpdateListener == null) {
            progressUpdateListener = animation -> onSwitchProgressUpdate(animation);
        }
        return progressUpdateListener;
    }

    /**
     * Animates the fill top to y 0 (full progress) or to fillRect.bottom (progress 0). Through the
     * switch listener, reaching any progress above 0 turns the switch on.
     */
    private void animateToEdge(boolean toTop) {
        cancelProgressAnimation();

        progressAnimator = ValueAnimator.ofFloat(fillRect.top, toTop ? 0 : fillRect.bottom);
        progressAnimator.addUpdateListener(getProgressUpdateListener());
        progressAnimator.addListener(getProgressAnimatorListener());
        progressAnimator.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
        progressAnimator.start();
    }

    /**
     * Starts an animation only when the target y maps to a different progress than the current
     * one. A tap on the already-selected value just switches on, if the switch is off.
     */
    private void animateToPosition(float position, boolean switchEnabled) {
        cancelProgressAnimation();

        float currentProgress = positionToProgress((int) position);
        if (progress != currentProgress) {
            // The animation starts from the y of the current progress, not from fillRect.top, so a
            // segmented slider animates from its snapped boundary.
            progressAnimator = ValueAnimator.ofFloat(progressToPosition(progress), position);
            if (switchEnabled) {
                progressAnimator.addUpdateListener(getProgressUpdateListener());
            } else {
                progressAnimator.addUpdateListener(getProgressUpdateNoSwitchListener());
            }
            progressAnimator.addListener(getProgressAnimatorListener());
            progressAnimator.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            progressAnimator.start();
        } else if (!checked) {
            checked = true;
            animateCheckedState(true, false);
            if (checkListener != null) {
                checkListener.onViewToggled(LevelSliderWithSwitchView.this, true);
            }
        }
    }

    /**
     * The checked parameter shadows the field, and callers set the field before calling. The knob
     * opacity, color and position animate together over the short animation time, starting from
     * their current values so that an interrupted toggle continues smoothly.
     */
    private void animateCheckedState(boolean checked, boolean animateSlider) {

        cancelStateAnimations();

        stateAnimatorSet = new AnimatorSet();

        alphaAnimator = ValueAnimator.ofInt(alpha, checked ? MAX_ALPHA : MIN_ALPHA);
        alphaAnimator.addUpdateListener(alphaUpdateListener);

        colorAnimator = ValueAnimator.ofArgb(knobFillPaint.getColor(), checked ? checkedColor : uncheckedColor);
        colorAnimator.addUpdateListener(colorUpdateListener);

        positionAnimator = ValueAnimator.ofFloat(
                knobX,
                checked ? (knobRect.right - knobPadding - knobInnerRadius) : (knobRect.left + knobPadding + knobInnerRadius));
        positionAnimator.addUpdateListener(positionUpdateListener);

        stateAnimatorSet.playTogether(alphaAnimator, positionAnimator, colorAnimator);
        stateAnimatorSet.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
        stateAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        stateAnimatorSet.start();

        // With a connected bottom segment, turning on from 0 slides the fill to the top, and
        // turning off from full slides it to the strip, which gives progress 0. The no-switch
        // listener is used so that these slides do not re-toggle the switch.
        if (animateSlider && connectBottomSegment) {
            if (checked && progress == 0) {
                animateToPosition(0, false);
            } else if (!checked && progress == maxProgress) {
                animateToPosition(fillRect.bottom, false);
            }
        }
    }

    /**
     * Listeners are removed before cancel, so a cancelled progress animation does not fire
     * onAnimationEnd and does not report slide start and end.
     */
    private void cancelProgressAnimation() {
        if (progressAnimator != null) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.removeAllListeners();
            progressAnimator.cancel();
        }
    }

    /**
     * Cancelling the set stops all three child animators; their values stay where they were, and
     * the next animateCheckedState starts from those values.
     */
    private void cancelStateAnimations() {
        if (alphaAnimator != null) {
            alphaAnimator.removeAllListeners();
        }
        if (positionAnimator != null) {
            positionAnimator.removeAllListeners();
        }
        if (colorAnimator != null) {
            colorAnimator.removeAllListeners();
        }
        if (stateAnimatorSet != null) {
            stateAnimatorSet.removeAllListeners();
            stateAnimatorSet.cancel();
        }
    }

    /**
     * Init widget view
     *
     * @param context Context reference
     */
    protected void initView(Context context) {
        setFadingEdgeLength(0);
        setPaddingRelative(0, 0, 0, 0);
        // The outline is inset 2dp at the left, top and right and 4dp at the bottom, with corners
        // matching cornerRadius unless the edge is SHARP.
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int padding = DimenUtils.dpToPx(2, view.getContext());
                if (edge == StyledButton.Edge.SHARP) {
                    outline.setRect(padding, padding, getWidth() - padding, getHeight() - padding * 2);
                } else {
                    outline.setRoundRect(padding, padding, getWidth() - padding, getHeight() - padding * 2, cornerRadius);
                }
            }
        });
        barWidth = DimenUtils.dpToPx(32, context);
        indicatorHeight = DimenUtils.dpToPx(5, context);
        indicatorRadius = indicatorHeight / 2f;
        indicatorMargin = DimenUtils.dpToPx(6, context);

        knobPadding = DimenUtils.dpToPx(2, context);
        thumbMinSize = DimenUtils.dpToPx(16, context);

        gestureDetector = new GestureDetectorCompat(getContext(), gestureListener);
        gestureDetector.setIsLongpressEnabled(true);

        // Applies the current theme's paints right away, so the view can draw before any later
        // theme callback.
        onThemeLoaded(ThemesManager.getInstance().findCurrentTheme());
    }

    private int indicatorMargin;
    private float indicatorRadius;
    private int indicatorHeight;

    /**
     * Any scroll in the slider area turns the switch on if it is off. Progress from
     * positionToProgress is never negative for a non-negative maxProgress, so only checked decides
     * the outcome here.
     */
    protected void updateAfterScroll() {
        updateIndicatorPosition();
        if (sliderListener != null) {
            sliderListener.onViewSlideStart(this, progress);
        }
        if (progress >= 0 && !checked) {
            checked = true;
            animateCheckedState(true, false);
            if (checkListener != null) {
                checkListener.onViewToggled(LevelSliderWithSwitchView.this, true);
            }
        }
    }

    /**
     * Set current progress and max progress
     *
     * @param value progress value
     * @param max   max progress
     */
    public void setValues(float value, float max) {
        // The new maximum is kept even during a touch, but the progress value is dropped then, so
        // the user's drag wins over outside updates.
        maxProgress = max;
        if (isTouching) return;
        progress = value;
        updateIndicatorPosition();
    }

    /**
     * Update indicator position
     */
    protected void updateIndicatorPosition() {
        // The indicator bar sits indicatorMargin below the fill top; the fill top itself is the y
        // for the current progress.
        int position = progressToPosition(progress);
        indicatorRect.top = position + indicatorMargin;
        indicatorRect.bottom = indicatorRect.top + indicatorHeight;
        fillRect.top = position;
        updateFillPath();
        invalidate();
    }

    @Override
    public void onThemeLoaded(AppTheme theme) {

        // Returns early when the theme name is unchanged, so repeated theme callbacks do not reset
        // the paints.
        if (themeName != null && themeName.equals(theme.getName())) return;

        themeName = theme.getName();

        bottomSegmentPaint.setStyle(Paint.Style.FILL);
        bottomSegmentPaint.setStrokeWidth(0);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(0);

        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setStrokeWidth(0);
        backgroundPaint.setColor(theme.isLight() ? theme.getLightColor() : theme.getDarkColor());

        indicatorPaint.setStyle(Paint.Style.FILL);
        indicatorPaint.setStrokeWidth(0);

        int pixels = DimenUtils.dpToPx(1, getContext());
        segmentLightPaint.setStrokeWidth(pixels);
        segmentLightPaint.setColor(theme.getLightColor(0.25f));

        segmentDarkPaint.setStrokeWidth(pixels);
        segmentDarkPaint.setColor(theme.getDarkColor(0.05f));

        knobPaint.setStyle(Paint.Style.FILL);
        knobPaint.setColor(android.graphics.Color.WHITE);

        knobStrokePaint.setStyle(Paint.Style.STROKE);
        knobStrokePaint.setColor(android.graphics.Color.WHITE);
        knobStrokePaint.setStrokeWidth(DimenUtils.dpToPx(1, getContext()));

        knobFillPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * On a natural end, the progress animation reports one slide start and one slide end with the
     * final progress; this listener is created once and reused.
     */
    public Animator.AnimatorListener getProgressAnimatorListener() {
        if (progressAnimatorListener == null) {
            progressAnimatorListener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (sliderListener != null) {
                        sliderListener.onViewSlideStart(LevelSliderWithSwitchView.this, progress);
                        sliderListener.onViewSlideEnd(LevelSliderWithSwitchView.this, progress);
                    }
                }
            };
        }
        return progressAnimatorListener;
    }

    public ValueAnimator.AnimatorUpdateListener getProgressUpdateNoSwitchListener() {
        if (progressUpdateNoSwitchListener == null) {
            progressUpdateNoSwitchListener = animation -> onNoSwitchProgressUpdate(animation);
        }
        return progressUpdateNoSwitchListener;
    }

    public String getThemeName() {
        return themeName;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops running animators so that their listeners do not keep touching a detached view.
        super.onDetachedFromWindow();
        cancelProgressAnimation();
        cancelStateAnimations();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Compact strips clip the whole drawing to the rounded view shape. The indicator is drawn
        // only while it stays above the strip, because the clipped corners would otherwise cut it
        // off.
        if (isCompactHeight) {
            canvas.save();

            canvas.clipPath(clipPath);

            canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, backgroundPaint);

            // An off-screen layer at reduced opacity dims the fill, indicator and segment lines
            // together while unchecked; the matching restore comes before the strip is drawn, so
            // the strip stays fully opaque.
            if (alpha < MAX_ALPHA) {
                canvas.saveLayerAlpha(backgroundRect, alpha);
            }

            canvas.drawPath(fillPath, fillPaint);

            if (checked && indicatorRect.bottom < trackRect.top) {
                canvas.drawRoundRect(indicatorRect, indicatorRadius, indicatorRadius, indicatorPaint);
            }

            if (segments >= 3) {
                float segmentsWidth = getWidth();
                for (int index = 0; index < segments - 1; index += 1) {
                    // Each boundary is drawn as a light line one stroke width above a dark line,
                    // which reads as an engraved groove between segments.
                    float y = segmentPositions[index] - segmentLightPaint.getStrokeWidth();
                    canvas.drawLine(0, y, segmentsWidth, y, segmentLightPaint);
                    canvas.drawLine(0, segmentPositions[index], segmentsWidth, segmentPositions[index], segmentDarkPaint);
                }
            }

            if (alpha < MAX_ALPHA) {
                canvas.restore();
            }

            canvas.drawPath(trackPath, bottomSegmentPaint);

            canvas.restore();
        } else {
            canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, backgroundPaint);

            if (alpha < MAX_ALPHA) {
                canvas.saveLayerAlpha(backgroundRect, alpha);
            }

            canvas.drawPath(fillPath, fillPaint);

            if (checked) {
                canvas.drawRoundRect(indicatorRect, indicatorRadius, indicatorRadius, indicatorPaint);
            }

            // In normal height only the segment lines are clipped to the rounded shape, because
            // they span the full width and would cross the corners.
            if (segments >= 3) {
                canvas.save();
                canvas.clipPath(clipPath);

                float segmentsWidth = getWidth();
                for (int index = 0; index < segments - 1; index += 1) {
                    float y = segmentPositions[index] - segmentLightPaint.getStrokeWidth();
                    canvas.drawLine(0, y, segmentsWidth, y, segmentLightPaint);
                    canvas.drawLine(0, segmentPositions[index], segmentsWidth, segmentPositions[index], segmentDarkPaint);
                }

                canvas.restore();
            }

            if (alpha < MAX_ALPHA) {
                canvas.restore();
            }

            canvas.drawPath(trackPath, bottomSegmentPaint);
        }


        // The knob is drawn last, on top of the strip: a pill filled with the animated color, a
        // white outline, and the white inner circle at knobX.
        canvas.drawRoundRect(knobRect, knobRadius, knobRadius, knobFillPaint);
        canvas.drawRoundRect(knobRect, knobRadius, knobRadius, knobStrokePaint);
        canvas.drawCircle(knobX, knobY, knobInnerRadius, knobPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        updateLayout(w, h);
        // A size change rebuilds every geometry value, so any running knob animation position is
        // replaced by the settled checked position.
        applyCheckedState();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isTouching = true;
                // While a finger is down, parents such as scroll containers may not take the
                // gesture, so vertical drags stay with the slider.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isTouching = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                // On release, slide end is reported unless the switch is on and the finger lifted
                // inside the strip, where a toggle, not a slide, was the gesture.
                if (sliderListener != null && (!checked || event.getY() < trackRect.top)) {
                    sliderListener.onViewSlideEnd(this, progress);
                }
                break;
        }

        return gestureDetector.onTouchEvent(event);
    }

    public void set(LevelSliderWithSwitch levelSliderWithSwitch) {
        cancelProgressAnimation();
        cancelStateAnimations();

        // Fewer than two gradient colors means a solid fill color, and the shader is cleared so
        // the color takes effect.
        Color[] gradient = levelSliderWithSwitch.getGradient();
        if (gradient == null || gradient.length < 2) {
            fillPaint.setColor(levelSliderWithSwitch.getColor());
            fillPaint.setShader(null);
            gradientColors = null;
        } else {
            int size = gradient.length;
            if (gradientColors == null || gradientColors.length != size) {
                gradientColors = new int[size];
            }
            int index = 0;
            for (Color color : gradient) {
                // Colors are stored in reverse, so the model's last color lands at y 0 (the top of
                // the slider) and its first at the strip top.
                gradientColors[size - 1 - index] = color.getInt();
                index += 1;
            }
            fillPaint.setShader(new LinearGradient(
                    0, 0, 0, trackRect.top,
                    gradientColors, null, Shader.TileMode.MIRROR
            ));
        }

        int bottomSegmentColor = levelSliderWithSwitch.getBottomSegmentColor();
        bottomSegmentPaint.setColor(bottomSegmentColor);

        // The knob color is the darkened strip color when checked and the plain strip color when
        // unchecked.
        checkedColor = ColorUtils.darkenColor(bottomSegmentColor);
        uncheckedColor = bottomSegmentColor;

        applyCheckedState();

        int indicatorColor = levelSliderWithSwitch.getDragElementColor();
        // The indicator color is applied at full opacity first, and then the model color's own
        // alpha is set on the paint.
        indicatorPaint.setColor(colors.ColorUtils.withAlpha(indicatorColor, MAX_ALPHA));
        indicatorPaint.setAlpha(android.graphics.Color.alpha(indicatorColor));

        connectBottomSegment = !levelSliderWithSwitch.isUnconnectBottomSegment();

        // Changing the segment count needs a full relayout because the strip top and boundaries
        // depend on it. Otherwise only the corner radius is redone on an edge change, or just the
        // strip top. The fill is always repositioned afterwards.
        int newSegments = levelSliderWithSwitch.getSegments();
        if (this.segments == newSegments) {
            if (edge == levelSliderWithSwitch.getEdge()
                    && customCornersRadius == levelSliderWithSwitch.getCustomCornersRadius()) {
                updateTrackTop(getHeight());
            } else {
                edge = levelSliderWithSwitch.getEdge();
                customCornersRadius = levelSliderWithSwitch.getCustomCornersRadius();
                updateCornerRadius(getWidth());
            }
        } else {
            edge = levelSliderWithSwitch.getEdge();
            customCornersRadius = levelSliderWithSwitch.getCustomCornersRadius();
            segments = newSegments;
            updateLayout(getWidth(), getHeight());
        }

        updateIndicatorPosition();
    }

    @Override
    public void setChecked(boolean value) {
        // Sets the state with no animation and no toggle listener call; the knob snaps to place.
        checked = value;
        applyCheckedState();
        invalidate();
    }

    public void setOnCheckChangedListener(ViewToggleListener listener) {
        checkListener = listener;
    }

    public void setOnSliderChangedListener(ViewSlideListener sliderListener) {
        this.sliderListener = sliderListener;
    }

    @Override
    public void toggle() {
        // Flips the state the same way as setChecked, without animation or listener.
        checked = !checked;
        applyCheckedState();
        invalidate();
    }

    /**
     * Clamps to the view's height range: -5 becomes 0 and getHeight() + 10 becomes getHeight().
     */
    protected int clampToHeight(int y) {
        if (y < 0) {
            return 0;
        }
        return y > getHeight() ? getHeight() : y;
    }

    /**
     * Any y inside the bottom strip maps to 0. In segmented mode, the index of the first boundary
     * below y picks the step.
     */
    protected float positionToProgress(int y) {
        if (segments >= 3) {
            if (y > trackRect.top) {
                return 0;
            }
            // With a connected bottom segment every segment is a step; otherwise the lowest
            // segment above the strip also maps to 0. For example, 4 segments and max 100 give
            // steps of 25 (y 200 gives 50), or about 33.3 when unconnected.
            int usingSegments = segments - (connectBottomSegment ? 0 : 1);
            float fractionStep = maxProgress / usingSegments;
            int segmentIndex = 0;
            while (segmentIndex < segments) {
                if (y < (int) segmentPositions[segmentIndex]) {
                    return maxProgress - fractionStep * segmentIndex;
                }
                segmentIndex += 1;
            }
            // Reached only when y equals the last boundary, which is the strip top.
            return 0;
        } else {
            if (y > trackRect.top) {
                return 0;
            }
            // For example, strip top 360 and max 100: y 90 gives (360 - 90) * 100 / 360 = 75.
            float progress = Math.min((trackRect.top - y) * maxProgress / trackRect.top, maxProgress);
            if (progress < 0) progress = 0;
            else if (progress > maxProgress) progress = maxProgress;
            return progress;
        }
    }

    /**
     * Inverse of positionToProgress: full progress always maps to y 0.
     */
    protected int progressToPosition(float value) {
        if (Float.compare(value, maxProgress) >= 0) {
            return 0;
        }
        if (segments >= 3) {
            float segmentPosition;
            if (Float.compare(value, 0) > 0) {
                int usingSegments = segments - (connectBottomSegment ? 0 : 1);
                float fractionStep = maxProgress / usingSegments;
                // The step index is the whole number of steps in value. For example, 75 with step
                // 25 gives 3, which picks boundary segments - 1 - 3 = 0, so y is 80 when height is
                // 400.
                int targetSegmentIndex = Math.max((int) (value / fractionStep), 0);
                if (targetSegmentIndex >= segments) {
                    return 0;
                }
                // Boundaries are counted from the bottom: the connected case starts at the strip
                // top, and the unconnected case starts one boundary higher, so progress 0 there
                // still shows the lowest segment filled.
                segmentPosition = segmentPositions[segments - (connectBottomSegment ? 1 : 2) - targetSegmentIndex];
            } else {
                segmentPosition = segmentPositions[segments - (connectBottomSegment ? 1 : 2)];
            }
            return (int) segmentPosition;
        } else {
            // For example, strip top 360 and max 100: value 75 gives (100 - 75) * 360 / 100 = 90;
            // a max of 0 maps everything below full to y 0.
            return (int) (maxProgress != 0 ? (maxProgress - value) * trackRect.top / maxProgress : 0);
        }
    }
}
