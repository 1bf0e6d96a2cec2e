/*
 * Shows a value as centred text over a GaugeProgressDrawable background, mapping progress within
 * the min..max range onto the drawable's 260-degree arc. Setters store the range and progress.
 * applyProgress clamps the progress and converts it to a sweep angle, then either sets it directly
 * or runs a ValueAnimator whose listener forwards each frame to the drawable. The colour from
 * setColor is kept in a field so a theme reload can reapply it to both the arc and the text.
 */
package cc.zenbefen.dashboard.views.gauge;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import cc.zenbefen.dashboard.views.FontSizeDependentTextView;
import cc.zenbefen.themes.AppTheme;

import app.core.ThemeCallback;
import app.core.ThemesManager;

public class GaugeView extends FontSizeDependentTextView implements ThemeCallback {
    private GaugeProgressDrawable progressDrawable;
    private int maxAnimationDuration;

    private float sweepAngle = 0;
    /**
     * Float.MIN_VALUE marks that no progress has been set; while it holds, the sweep is driven to
     * zero.
     */
    private float progress = Float.MIN_VALUE;
    private float maxValue;
    private float minValue;

    private int color = 0;
    private ValueAnimator animator;
    private String themeName;

    /**
     * A single shared listener lets cancelAnimation detach it. Each frame is also stored in
     * sweepAngle, so a cancelled animation leaves sweepAngle at the angle it reached and the next
     * animation starts from there.
     */
    private final ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            sweepAngle = (float) animation.getAnimatedValue();
            progressDrawable.setProgressSweepAngle(sweepAngle);
        }
    };

    public GaugeView(Context context) {
        super(context);
    }

    public GaugeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Any running animation is cancelled first, so two animators never feed the drawable. An empty
     * range or unset progress collapses the sweep to zero; when animated and already at zero,
     * nothing happens.
     */
    private void applyProgress(boolean animated) {
        cancelAnimation();

        if (maxValue == minValue || Float.compare(progress, Float.MIN_VALUE) == 0) {
            if (animated) {
                if (sweepAngle != 0) {
                    animateSweepTo(0);
                }
            } else {
                sweepAngle = 0;
                progressDrawable.setProgressSweepAngle(0);
            }
        } else {
            // Clamp progress into the range between min and max
            if (minValue < maxValue) {
                if (progress < minValue) {
                    progress = minValue;
                } else if (progress > maxValue) {
                    progress = maxValue;
                }
            } else if (minValue > maxValue) {
                if (progress > minValue) {
                    progress = minValue;
                } else if (progress < maxValue) {
                    progress = maxValue;
                }
            }

            float newSweepAngle = Math.abs(GaugeProgressDrawable.SWEEP_ANGLE * (progress - minValue) / (maxValue - minValue));

            // An unchanged angle starts no animation and causes no redraw.
            if (sweepAngle != newSweepAngle) {
                if (animated) {
                    animateSweepTo(newSweepAngle);
                } else {
                    sweepAngle = newSweepAngle;
                    progressDrawable.setProgressSweepAngle(sweepAngle);
                }
            }
        }
    }

    private void animateSweepTo(float newSweepAngle) {
        animator = ValueAnimator.ofFloat(sweepAngle, newSweepAngle);
        animator.addUpdateListener(animatorUpdateListener);
        //different value for each measure difference
        final int time = (int) (Math.abs(newSweepAngle - sweepAngle) * 40);
        animator.setDuration(Math.min(maxAnimationDuration, time));
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            // The listener is removed before cancel so the cancelled animator no longer writes
            // sweepAngle or the drawable.
            animator.removeUpdateListener(animatorUpdateListener);
            animator.cancel();
        }
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);

        setGravity(Gravity.CENTER);

        maxAnimationDuration = getResources().getInteger(android.R.integer.config_mediumAnimTime);

        // The drawable must exist before onThemeLoaded, which configures it.
        progressDrawable = new GaugeProgressDrawable();
        setBackground(progressDrawable);

        onThemeLoaded(ThemesManager.getInstance().findCurrentTheme());
    }

    @Override
    public boolean isFontScalable() {
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimation();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // Padding is a sixth of the width and an eighth of the height on each side; 240x160
            // gives 40 and 20, keeping the text inside the arc.
            final int horizontalPadding = (right - left) / 6;
            final int verticalPadding = (bottom - top) / 8;
            setPaddingRelative(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        }
    }

    @Override
    public void onThemeLoaded(AppTheme appTheme) {
        // Loading a theme with the same name as the current one is a no-op.
        if (TextUtils.equals(appTheme.getName(), themeName)) {
            return;
        }
        themeName = appTheme.getName();
        applyTextStyle(appTheme, appTheme.getTextStyle(appTheme.widget.gauge.getValueLabelTextStyle()));
        progressDrawable.applyTheme(appTheme, getContext());
        // The stored colour is applied after the theme's text style, so the arc and value text
        // keep the colour last passed to setColor.
        progressDrawable.setProgressColor(color);
        setTextColor(color);
    }

    public void setProgressAnimated(float progress, boolean animated) {
        this.progress = progress;
        applyProgress(animated);
    }

    public void setWidgetSize(int currentWidth, int currentHeight, int minWidth, int minHeight) {
        progressDrawable.setWidgetSize(currentWidth, currentHeight, minWidth, minHeight);
    }

    public void setColor(int color) {
        this.color = color;
        progressDrawable.setProgressColor(color);
        setTextColor(color);
    }

    /**
     * Range setters do not redraw the arc; a new range takes effect on the next setProgress or
     * setProgressAnimated.
     */
    public void setMax(float maxValue) {
        this.maxValue = maxValue;
        progressDrawable.setMax(maxValue);
    }

    public void setMaxAnimationDuration(int maxdur) {
        this.maxAnimationDuration = maxdur;
    }

    public void setMin(float minValue) {
        this.minValue = minValue;
        progressDrawable.setMin(minValue);
        // If no progress has been set yet, progress starts at the minimum.
        if (Float.compare(progress, Float.MIN_VALUE) == 0) {
            this.progress = minValue;
        }
    }

    public void setProgress(float progress) {
        setProgressAnimated(progress, true);
    }

    public String getThemeName() {
        return themeName;
    }
}
