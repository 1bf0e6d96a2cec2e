/*
 * Gauge look: the path background colour with its float alpha kept apart from the colour string,
 * and text style names for the min/max labels and for the value label.
 */
package cc.zenbefen.themes.styles.widgets;

public class GaugeStyle {

    private String pathBackgroundColor;
    private float pathBackgroundAlpha;
    private String minMaxLabelTextStyle;
    private String valueLabelTextStyle;

    public String getPathBackgroundColor() {
        return pathBackgroundColor;
    }

    public float getPathBackgroundAlpha() {
        return pathBackgroundAlpha;
    }

    public String getMinMaxLabelTextStyle() {
        return minMaxLabelTextStyle;
    }

    public String getValueLabelTextStyle() {
        return valueLabelTextStyle;
    }
}
