/*
 * Bar data set that turns a color array and a value range into a vertical LinearGradient spanning
 * that range in pixels, built through GradientUtils.GradientFactory. The range defaults to 0 to
 * 100, and the setters store each bound after passing it through RangeRounding.
 */
package cc.zenbefen.dashboard.views.supergraph;

import android.graphics.LinearGradient;

import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.Transformer;

import java.util.List;

class GradientBarDataSet extends BarDataSet {

    private float minValue = 0.0f;
    private float maxValue = 100.0f;
    private GradientUtils.GradientFactory gradientFactory;

    private int[] gradientColors;

    GradientBarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
        gradientFactory = new GradientUtils.GradientFactory(1);
    }

    float getMinValue() {
        return minValue;
    }

    /**
     * Maps maxValue + 1 and minValue - 1 to pixel Y, so the gradient reaches one unit past each
     * end. Returns null when no colors are set, when either mapped Y is NaN, or when both map to
     * the same pixel, since a gradient of zero height has no span.
     */
    LinearGradient createGradient(Transformer transformer) {
        if (gradientColors == null) {
            return null;
        }

        float top = (float) transformer.getPixelForValues(0, maxValue + 1).y;
        float bottom = (float) transformer.getPixelForValues(0, minValue - 1).y;
        if (Float.isNaN(top) || Float.isNaN(bottom) || top == bottom) {
            return null;
        }
        return gradientFactory.create(0, top, bottom, gradientColors);
    }

    public int[] getGradientColors() {
        return gradientColors;
    }

    void setMaxValue(float maxValue) {
        this.maxValue = RangeRounding.roundUp(maxValue);
    }

    void setMinValue(float minValue) {
        this.minValue = RangeRounding.roundDown(minValue);
    }

    void setGradientColors(int[] gradientColors) {
        this.gradientColors = gradientColors;
    }
}
