/*
 * Shows a value as centred text over a RadialGaugeProgressDrawable, mapping progress within the
 * min..max range onto a full 360-degree circle. setMin and setMax update the range and recompute
 * the sweep immediately without animation. setProgress animates through a ValueAnimator whose
 * listener forwards each frame to the drawable and posts an invalidate. Theme loading uses the
 * radial gauge style, and falls back to the plain gauge style when the theme has none.
 */
package cc.zenbefen.dashboard.views.gauge;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import cc.zenbefen.dashboard.views.FontSizeDependentTextView;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.themes.styles.widgets.RadialGaugeStyle;

import app.core.ThemeCallback;
import app.core.ThemesManager;

import app.util.DimenUtils;

public class RadialGaugeView extends FontSizeDependentTextView implements ThemeCallback {
    private RadialGaugeProgressDrawable progressDrawable;
    private int maxAnimationDuration;

    private float sweepAngle;
    /**
     * Float.MIN_VALUE marks that no progress has been set. The default min and max are
     * placeholders that init replaces.
     */
    private float progress = Float.MIN_VALUE;
    private float maxValue = Float.MAX_VALUE;
    private float minValue = Float.MIN_VALUE;

    private ValueAnimator animator;
    private String themeName;

    /**
     * Each frame is stored in sweepAngle, so a cancelled animation leaves the reached angle as the
     * start of the next one.
     */
    private final ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            sweepAngle = (float) animation.getAnimatedValue();
            progressDrawable.setProgressArc(sweepAngle);
            postInvalidate();
        }
    };

    public RadialGaugeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadialGaugeView(Context context) {
        super(context);
    }

    private void applyProgress(boolean animated) {
        cancelAnimation();

        // The animated path runs even when the sweep is already zero; that case is a zero-length
        // animation.
        if (maxValue == minValue || Float.compare(progress, Float.MIN_VALUE) == 0) {
            if (animated) {
                animateSweepTo(0);
            } else {
                setSweepAngle(0);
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

            // START_ANGLE × 2 is 360, so the clamped progress maps onto a full circle. Example:
            // min 0, max 255, progress 64 gives 360 × 64 / 255 ≈ 90.4 degrees.
            float newSweepAngle = Math.abs(RadialGaugeProgressDrawable.START_ANGLE * 2
                    * (progress - minValue) / (maxValue - minValue));

            if (animated) {
                animateSweepTo(newSweepAngle);
            } else {
                setSweepAngle(newSweepAngle);
            }
            invalidate();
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
            // The listener is removed first so the cancelled animator stops writing sweepAngle.
            animator.removeUpdateListener(animatorUpdateListener);
            animator.cancel();
        }
    }

    private void setSweepAngle(float angle) {
        sweepAngle = angle;
        if (progressDrawable != null) {
            progressDrawable.setProgressArc(angle);
        }
    }

    @Override
    public boolean isFontScalable() {
        return true;
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);

        setGravity(Gravity.CENTER);

        maxAnimationDuration = getResources().getInteger(android.R.integer.config_mediumAnimTime);

        int padding = DimenUtils.dpToPx(8f, getContext());
        setPaddingRelative(padding, padding, padding, padding);

        // These run before the drawable exists. The non-animated path of applyProgress skips
        // progressDrawable while it is null, so they work here. The default range is 0–255.
        setMin(0);
        setMax(255);

        progressDrawable = new RadialGaugeProgressDrawable(context);
        setBackground(progressDrawable);
        // Pushes the angle the range setters computed, replacing the drawable's own 180-degree
        // starting value.
        progressDrawable.setProgressArc(sweepAngle);

        // onThemeLoaded uses the drawable, so the theme is applied only after the drawable is
        // created.
        onThemeLoaded(ThemesManager.getInstance().findCurrentTheme());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimation();
    }

    /**
     * After applyProgress runs, this returns the clamped value, which may differ from the value
     * last passed in.
     */
    public float getProgress() {
        return progress;
    }

    @Override
    public void onThemeLoaded(AppTheme appTheme) {
        if (TextUtils.equals(appTheme.getName(), themeName)) {
            return;
        }
        themeName = appTheme.getName();
        TextStyle textStyle;
        final RadialGaugeStyle radialGaugeStyle = appTheme.widget.radialGauge;

        // Themes without a radial gauge style take the value text style and background alpha from
        // the plain gauge style.
        if (radialGaugeStyle == null) {
            textStyle = appTheme.getTextStyle(appTheme.widget.gauge.getValueLabelTextStyle());
            progressDrawable.setBackgroundAlpha(appTheme.widget.gauge.getPathBackgroundAlpha());
        } else {
            textStyle = appTheme.getTextStyle(radialGaugeStyle.getValueLabelTextStyle());
            progressDrawable.setBackgroundAlpha(radialGaugeStyle.getPathBackgroundAlpha());
        }
        applyTextStyle(appTheme, textStyle);
    }

    public void setProgressAnimated(float progress, boolean animated) {
        this.progress = progress;
        applyProgress(animated);
    }

    public void setMax(float maxValue) {
        // An unchanged value returns early. Otherwise any running animation is cancelled and the
        // sweep is recomputed at once without animation.
        if (Float.compare(this.maxValue, maxValue) == 0) {
            return;
        }
        this.maxValue = maxValue;
        applyProgress(false);
    }

    public void setProgress(float progress) {
        setProgressAnimated(progress, true);
    }

    public void setProgressColor(int color) {
        // Sets the arc, the background tint and the value text from one colour. The drawable is
        // created in init, so this needs init to have run.
        progressDrawable.setProgressColor(color);
        setTextColor(color);
    }

    public void setMaxAnimationDuration(int maxdur) {
        this.maxAnimationDuration = maxdur;
    }

    public void setMin(float minValue) {
        if (Float.compare(this.minValue, minValue) == 0) {
            return;
        }

        this.minValue = minValue;
        // If no progress has been set yet, progress starts at the new minimum.
        if (Float.compare(progress, Float.MIN_VALUE) == 0) {
            this.progress = minValue;
        }
        applyProgress(false);
    }

    public String getThemeName() {
        return themeName;
    }
}
