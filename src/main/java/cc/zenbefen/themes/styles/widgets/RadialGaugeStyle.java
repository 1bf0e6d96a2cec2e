/*
 * Radial gauge look: the value label text style and the path background alpha; unlike GaugeStyle,
 * it holds no background colour.
 */
package cc.zenbefen.themes.styles.widgets;

public class RadialGaugeStyle {

    private String valueLabelTextStyle;
    private float pathBackgroundAlpha;

    public String getValueLabelTextStyle() {
        return valueLabelTextStyle;
    }

    public float getPathBackgroundAlpha() {
        return pathBackgroundAlpha;
    }
}
