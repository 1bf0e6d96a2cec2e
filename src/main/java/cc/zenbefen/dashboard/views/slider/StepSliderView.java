/*
 * Slider whose value snaps to multiples of a step size. A pixel position from a drag or tap is
 * turned into a value, rounded by the step and the fraction-digit setting, and turned back into a
 * pixel, so the thumb lands on a step.
 */
package cc.zenbefen.dashboard.views.slider;

import android.content.Context;
import android.util.AttributeSet;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.WidgetBaseStyle;
import cc.zenbefen.themes.styles.widgets.AbstractSliderStyle;
import cc.zenbefen.themes.styles.widgets.StepSliderStyle;

public class StepSliderView extends SliderBase {

    /**
     * Defaults to a step of one; setStep refuses zero.
     */
    private float stepSize = 1;
    /**
     * Zero until setMaximumFractionDigits is called, then a power of ten.
     */
    private int fractionScale = 0;

    public StepSliderView(Context context) {
        super(context);
    }

    public StepSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int snapPixelX(int x) {
        if (x < 0) {
            return 0;
        }

        int maxPixelSize = getProgressPixelSize();
        if (x > maxPixelSize) {
            return maxPixelSize;
        }

        // Example: step 10, max 100, 252 px of travel and x at 100 give progress 40, already a
        // multiple, so the pixel returned is 40 * 252 / 100, truncated to 100.
        float progress = pixelToProgress(x);
        return progressToPixel(progress - progress % stepSize);
    }

    @Override
    protected int snapPixelY(int y) {
        if (y < 0) {
            return 0;
        }

        int maxPixelSize = getProgressPixelSize();
        if (y > maxPixelSize) {
            return maxPixelSize;
        }

        float progress = pixelToProgress(y);
        return progressToPixelInverted(progress - progress % stepSize);
    }

    @Override
    protected float pixelToProgress(int pixel) {
        float value = super.pixelToProgress(pixel);
        if (fractionScale == 1) {
            // Zero fraction digits round to a whole number regardless of the step.
            return Math.round(value);
        }
        // Before setMaximumFractionDigits is called, the value is snapped to the step directly.
        if (fractionScale == 0) {
            return Math.round(value / stepSize) * stepSize;
        }

        // Works in integer units of 1/fractionScale: two digits and a step of 0.25 turn 0.37 into
        // 37, and 37 / 25 rounds to 1, giving 0.25.
        int factoredValue = Math.round(value * fractionScale);
        return Math.round(factoredValue * 1.0f / Math.round(stepSize * fractionScale)) * stepSize;
    }

    @Override
    protected AbstractSliderStyle getSliderStyle(AppTheme appTheme) {
        WidgetBaseStyle widgetBaseStyle = appTheme.widget;
        StepSliderStyle stepSliderStyle = widgetBaseStyle.stepSlider;
        // Falls back to the plain slider style when the theme has no step-slider style.
        return stepSliderStyle == null ? widgetBaseStyle.slider : stepSliderStyle;
    }

    public void setMaximumFractionDigits(int maxFractionDigits) {
        if (maxFractionDigits == 0) {
            fractionScale = 1;
        } else if (maxFractionDigits == -1) {
            // -1 is treated as five fraction digits.
            fractionScale = (int) Math.pow(10, 5);
        } else {
            fractionScale = (int) Math.pow(10, maxFractionDigits);
        }
    }

    public void setStep(float step) {
        // Zero is ignored, so the step stays usable as a divisor and modulus. refreshThumb only
        // redraws the fill level and does not move the thumb onto the new step.
        if (Float.compare(step, 0) == 0 || Float.compare(step, this.stepSize) == 0) {
            return;
        }

        this.stepSize = step;
        refreshThumb();
    }

}
