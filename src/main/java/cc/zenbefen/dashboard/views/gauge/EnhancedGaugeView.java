/*
 * Shows a gauge as a FrameLayout. Its background is the ring drawable, and an elevated
 * ConstraintLayout centered inside holds the value text on a center background that has a pointer.
 * setMax and setProgress turn the value into an angle and animate toward it. Each animated frame
 * goes either to the center pointer or to the indicator on the ring, depending on indicatorStyle.
 * Theme loads restyle the text and center background and re-apply the indicator mode. An optional
 * trend drawable is attached as the text's start compound drawable.
 */
package cc.zenbefen.dashboard.views.gauge;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import cc.zenbefen.dashboard.WidgetGridLayout;
import cc.zenbefen.dashboard.views.FontSizeDependentTextView;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;

import com.zenbefen.android.model.enums.FontSize;

import app.core.ThemeCallback;
import app.core.ThemesManager;

import app.util.FontScale;
import app.util.DimenUtils;

public class EnhancedGaugeView extends FrameLayout implements ThemeCallback, WidgetGridLayout.ThemeFontWidget {

    /* DRAWABLES */
    private EnhancedGaugeTrendDrawable trendDrawable;

    /* LAYOUT */
    private ConstraintLayout centerLayout;

    /* ELEMENTS */
    private FontSizeDependentTextView valueView;

    /**
     * 0xFF444444 also means "not set". onThemeLoaded applies valueColor only when it differs, so
     * setting exactly this color leaves the theme's text color and primary pointer color in place.
     */
    private int valueColor = 0xFF444444;
    private int trendColor = 0xFF444444;

    private boolean indicatorVisible = true;

    // 0 - arc, otherwise full circle
    private int gaugeStyle = 0;
    // 0 - pointer in the center, otherwise indicator on the progress ring
    private int indicatorStyle = 0;
    // 1 - trending up, 2 - trending down, otherwise no trend icon
    private int trending = 0;

    private String trendValue;

    /* FIELDS */
    private String themeName;

    private float maxValue;
    private float progress;

    /* ANIMATION */
    private ValueAnimator angleAnimator;
    private ValueAnimator.AnimatorUpdateListener angleUpdateListener;

    /**
     * -1 means no angle has been shown yet, and animateToProgress then jumps instead of animating.
     * Computed angles never reach -1: they start at 90 or 150, and the corrected progress never
     * has the opposite sign of maxValue.
     */
    private int pointerAngle = -1;

    public EnhancedGaugeView(Context context) {
        super(context);
        init(context);
    }

    public EnhancedGaugeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void onAngleAnimated(ValueAnimator animation) {
        updateAngle((Integer) animation.getAnimatedValue());
    }

    /**
     * The angle is stored first so the next animation starts from it. Style 0 turns the center
     * pointer; any other style moves the ring indicator.
     */
    private void updateAngle(int angle) {
        this.pointerAngle = angle;

        if (indicatorStyle == 0) {
            Drawable backgroundDrawable = centerLayout.getBackground();
            if (backgroundDrawable instanceof EnhancedGaugeCenterDrawable) {
                EnhancedGaugeCenterDrawable centerDrawable = (EnhancedGaugeCenterDrawable) backgroundDrawable;
                centerDrawable.setPointerAngle(angle);
            }
        } else {
            Drawable backgroundDrawable = getBackground();
            if (backgroundDrawable instanceof EnhancedGaugeProgressDrawable) {
                EnhancedGaugeProgressDrawable progressDrawable = (EnhancedGaugeProgressDrawable) backgroundDrawable;
                progressDrawable.setIndicatorAngle(angle);
            }
        }
    }

    private void init(Context context) {
        // Lets the elevated center layout draw its shadow outside its own bounds.
        setClipChildren(false);
        setClipToPadding(false);

        int strokeWidth = DimenUtils.dpToPx(8f, context);
        EnhancedGaugeProgressDrawable progressDrawable = new EnhancedGaugeProgressDrawable(strokeWidth);
        setBackground(progressDrawable);

        // Four stroke widths of padding keep the center layout inside the ring, which the ring
        // drawable places two stroke widths in from the shorter edge.
        int padding = strokeWidth * 4;
        setPaddingRelative(padding, padding, padding, padding);

        valueView = new FontSizeDependentTextView(context);
        valueView.setGravity(Gravity.CENTER);
        valueView.setCompoundDrawablePadding(DimenUtils.dpToPx(4f, context));

        int radius = DimenUtils.dpToPx(12f, context);
        centerLayout = new ConstraintLayout(context);
        centerLayout.setBackground(new EnhancedGaugeCenterDrawable(radius));
        centerLayout.setElevation(radius);
        centerLayout.setPaddingRelative(2*radius, 2*radius, 2*radius, 2*radius);
        centerLayout.setOutlineProvider(ViewOutlineProvider.BACKGROUND);

        // Width 0 with MATCH_CONSTRAINT_WRAP makes the text wrap its content without exceeding the
        // parent; the four parent constraints center it.
        ConstraintLayout.LayoutParams layoutParams =
                new ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.matchConstraintDefaultWidth = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT_WRAP;
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        centerLayout.addView(valueView, layoutParams);

        LayoutParams frameLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        frameLayoutParams.gravity = Gravity.CENTER;
        addView(centerLayout, frameLayoutParams);

        // Applies the current theme immediately, which also sets the initial indicator mode
        // through updateIndicator.
        AppTheme appTheme = ThemesManager.getInstance().findCurrentTheme();
        onThemeLoaded(appTheme);
    }

    private void animateToProgress() {
        final int start, sweepAngle;
        if (gaugeStyle == 0) {
            start = EnhancedGaugeProgressDrawable.ARC_START_ANGLE;
            sweepAngle = EnhancedGaugeProgressDrawable.ARC_SWEEP_ANGLE;
        } else {
            start = EnhancedGaugeProgressDrawable.CIRCLE_START_ANGLE;
            sweepAngle = EnhancedGaugeProgressDrawable.CIRCLE_SWEEP_ANGLE;
        }

        float correctedProgress;
        // Progress on the opposite side of zero from maxValue becomes 0, and progress beyond
        // maxValue in magnitude becomes maxValue.
        if (maxValue > 0 && progress < 0 || maxValue < 0 && progress > 0) {
            correctedProgress = 0;
        } else if (Math.abs(progress) > Math.abs(maxValue)) {
            correctedProgress = maxValue;
        } else {
            correctedProgress = progress;
        }
        // Example: arc style, max 100 and progress 50 give 150 + 2.4 * 50 = 270, straight up.
        // Progress 150 is clamped to 100 and gives 390. maxValue 0 stays at the start angle rather
        // than dividing by zero.
        int progressAngle = maxValue == 0 ? start : (int) (start + sweepAngle / maxValue * correctedProgress);

        if (pointerAngle == -1) {
            updateAngle(progressAngle);
        } else {
            // The shared listener is detached so the canceled animator no longer feeds angles to
            // updateAngle; it is re-added to the new animator below.
            if (angleAnimator != null) {
                if (angleUpdateListener != null) {
                    angleAnimator.removeUpdateListener(angleUpdateListener);
                }
                angleAnimator.cancel();
            }

            angleAnimator = ValueAnimator.ofInt(pointerAngle, progressAngle);
            angleAnimator.addUpdateListener(getAngleAnimatorUpdateListener());
            int diff = Math.abs(pointerAngle - progressAngle);
            // 40 ms per degree, capped at the platform's medium animation time: a 5° move takes
            // 200 ms, and a large jump takes the cap.
            int speedUpTime = diff * 40;
            angleAnimator.setDuration(Math.min(getResources().getInteger(
                    android.R.integer.config_mediumAnimTime), speedUpTime));
            angleAnimator.start();
        }
    }

    /**
     * When indicatorVisible is true, style 0 shows the center pointer and hides the ring
     * indicator, and other styles do the reverse. When it is false, both are turned off.
     */
    private void updateIndicator() {
        Drawable centerDrawable = centerLayout.getBackground();
        Drawable drawable = getBackground();
        if (indicatorVisible) {
            if (indicatorStyle == 0) {
                if(centerDrawable instanceof EnhancedGaugeCenterDrawable) {
                    EnhancedGaugeCenterDrawable centerGaugeDrawable = (EnhancedGaugeCenterDrawable) centerDrawable;
                    centerGaugeDrawable.setPointerOn(true);
                }

                if (drawable instanceof EnhancedGaugeProgressDrawable) {
                    EnhancedGaugeProgressDrawable progressDrawable = (EnhancedGaugeProgressDrawable) drawable;
                    progressDrawable.hideIndicator();
                }
            } else {
                if(centerDrawable instanceof EnhancedGaugeCenterDrawable) {
                    EnhancedGaugeCenterDrawable centerGaugeDrawable = (EnhancedGaugeCenterDrawable) centerDrawable;
                    centerGaugeDrawable.setPointerOn(false);
                }

                if (drawable instanceof EnhancedGaugeProgressDrawable) {
                    EnhancedGaugeProgressDrawable progressDrawable = (EnhancedGaugeProgressDrawable) drawable;
                    AppTheme appTheme = ThemesManager.getInstance().findCurrentTheme();
                    // Uses the theme's light or dark color, the same choice onThemeLoaded makes
                    // for the center background.
                    int indicatorColor = appTheme.isLight() ? appTheme.getLightColor() : appTheme.getDarkColor();
                    int indicatorWidth = DimenUtils.dpToPx(1f, getContext());
                    progressDrawable.showIndicator(indicatorColor, indicatorWidth);
                }
            }
        } else {
            if(centerDrawable instanceof EnhancedGaugeCenterDrawable) {
                EnhancedGaugeCenterDrawable centerGaugeDrawable = (EnhancedGaugeCenterDrawable) centerDrawable;
                centerGaugeDrawable.setPointerOn(false);
            }

            if (drawable instanceof EnhancedGaugeProgressDrawable) {
                EnhancedGaugeProgressDrawable progressDrawable = (EnhancedGaugeProgressDrawable) drawable;
                progressDrawable.hideIndicator();
            }
        }
    }

    /**
     * Cases 1 and 2 differ only in arrow direction; the drawable is created once and reused. Its
     * text is capped at half the value text size and also by the drawable's own 10dp limit.
     * Intrinsic bounds size it from its reported width and height.
     */
    private void updateTrendIcon() {
        switch (trending) {
            case 1: {
                if (trendDrawable == null) {
                    trendDrawable = new EnhancedGaugeTrendDrawable(getContext());
                }
                trendDrawable.setColor(trendColor);
                trendDrawable.setMaxTextSize((int) (valueView.getTextSize() / 2f));
                trendDrawable.setTrendUp(true);
                trendDrawable.setTrendValue(trendValue);
                valueView.setCompoundDrawablesRelativeWithIntrinsicBounds(trendDrawable, null, null, null);
                break;
            }
            case 2: {
                if (trendDrawable == null) {
                    trendDrawable = new EnhancedGaugeTrendDrawable(getContext());
                }
                trendDrawable.setColor(trendColor);
                trendDrawable.setMaxTextSize((int) (valueView.getTextSize() / 2f));
                trendDrawable.setTrendUp(false);
                trendDrawable.setTrendValue(trendValue);
                valueView.setCompoundDrawablesRelativeWithIntrinsicBounds(trendDrawable, null, null, null);
                break;
            }
            default: {
                valueView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                break;
            }
        }
    }

    @Override
    public void onThemeLoaded(AppTheme theme) {
        // A theme with the same name is skipped, so restyling happens only when the theme changes.
        if (theme.isSame(themeName)) {
            return;
        }
        themeName = theme.getName();

        TextStyle textStyle = theme.getTextStyle(theme.widget.gauge.getValueLabelTextStyle());
        valueView.applyTextStyle(theme, textStyle);
        if (valueColor != 0xFF444444) {
            valueView.setTextColor(valueColor);
        }

        Drawable backgroundDrawable = centerLayout.getBackground();
        if (backgroundDrawable instanceof EnhancedGaugeCenterDrawable) {
            EnhancedGaugeCenterDrawable centerDrawable = (EnhancedGaugeCenterDrawable) backgroundDrawable;
            centerDrawable.setColor(theme.isLight() ? theme.getLightColor() : theme.getDarkColor());
            if (valueColor != 0xFF444444) {
                centerDrawable.setPointerColor(valueColor);
            } else {
                centerDrawable.setPointerColor(theme.getPrimaryColor());
            }
        }

        centerLayout.setElevation(DimenUtils.dpToPxFloat(12f, getContext()));
        centerLayout.setOutlineProvider(ViewOutlineProvider.BACKGROUND);

        updateIndicator();
    }

    /**
     * Created lazily and cached, so animateToProgress and onDetachedFromWindow can remove the same
     * instance from an animator.
     */
    public ValueAnimator.AnimatorUpdateListener getAngleAnimatorUpdateListener() {
        if (angleUpdateListener == null) {
            angleUpdateListener = animation -> EnhancedGaugeView.this.onAngleAnimated(animation);
        }
        return angleUpdateListener;
    }

    @Override
    public String getThemeFont() {
        return valueView.getThemeFont();
    }

    public String getThemeName() {
        return themeName;
    }

    public void setTrend(int trending, String trendValue) {
        // Returns early only when the state is unchanged and no value is given. setTrending with
        // the current state therefore does nothing, while any non-null value refreshes the icon.
        if (this.trending == trending && trendValue == null) {
            return;
        }

        this.trending = trending;
        this.trendValue = trendValue;

        updateTrendIcon();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (angleAnimator != null) {
            if (angleUpdateListener != null) {
                angleAnimator.removeUpdateListener(angleUpdateListener);
            }
            angleAnimator.cancel();
        }
        // Resetting to -1 makes the first progress after reattaching jump straight to its angle
        // instead of animating from a stale one.
        pointerAngle = -1;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The outline follows the center background, so it is refreshed after each layout for the
        // shadow to match the new size.
        centerLayout.invalidateOutline();
    }

    public void setFontSize(FontSize fontSize) {
        valueView.setFontSize(fontSize);
    }

    @Override
    public void setFontSizeFactorHelper(FontScale fontScale) {
        valueView.setFontSizeFactorHelper(fontScale);
    }

    @Override
    public boolean isFontScalable() {
        return true;
    }

    public void setGaugeColors(int[] colors) {
        Drawable backgroundDrawable = getBackground();
        if (backgroundDrawable instanceof EnhancedGaugeProgressDrawable) {
            EnhancedGaugeProgressDrawable progressDrawable = (EnhancedGaugeProgressDrawable) backgroundDrawable;
            progressDrawable.setColors(colors);
        }
    }

    /**
     * Only switches the ring between arc and circle. The pointer angle keeps its old start and
     * sweep until animateToProgress runs again.
     */
    public void setGaugeStyle(int gaugeStyle) {
        if (this.gaugeStyle == gaugeStyle) {
            return;
        }

        this.gaugeStyle = gaugeStyle;

        Drawable backgroundDrawable = getBackground();
        if (backgroundDrawable instanceof EnhancedGaugeProgressDrawable) {
            EnhancedGaugeProgressDrawable progressDrawable = (EnhancedGaugeProgressDrawable) backgroundDrawable;
            progressDrawable.setArcOn(gaugeStyle == 0);
        }
    }

    public void setIndicatorStyle(int style) {
        if (indicatorStyle == style) {
            return;
        }

        indicatorStyle = style;

        updateIndicator();
        // Re-running the animation gives the newly chosen pointer the current angle, since
        // showIndicator starts the ring indicator at the start angle.
        animateToProgress();
    }

    public void setIndicatorVisible(boolean visible) {
        if (indicatorVisible == visible) {
            return;
        }

        indicatorVisible = visible;

        updateIndicator();
        // Same reason as in setIndicatorStyle: the pointer that is now on receives the current
        // angle.
        animateToProgress();
    }

    public void setMax(float max) {
        maxValue = max;
        animateToProgress();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        animateToProgress();
    }

    @Override
    public void setTextSizeMax(float textSize) {
        valueView.setTextSizeMax(textSize);
    }

    public void setTrendColor(int trendColor) {
        if (this.trendColor == trendColor) {
            return;
        }

        this.trendColor = trendColor;
        updateTrendIcon();
    }

    public void setTrending(int trend) {
        setTrend(trend, null);
    }

    public void setValue(CharSequence value) {
        valueView.setText(value);
    }

    public void setValueColor(int color) {
        valueView.setTextColor(color);

        Drawable backgroundDrawable = centerLayout.getBackground();
        if (backgroundDrawable instanceof EnhancedGaugeCenterDrawable) {
            EnhancedGaugeCenterDrawable centerDrawable = (EnhancedGaugeCenterDrawable) backgroundDrawable;
            centerDrawable.setPointerColor(color);
        }

        // Stored so later theme loads keep this color for the text and pointer instead of the
        // theme's.
        valueColor = color;
    }
}
