/*
 * Slope control look in four groups: grid lines (colour and float alpha), the handle (shadow and
 * fill colour), the highlight (shadow, background colour, label and value text styles) and the
 * axes (label and value text styles). Every value is a string except the grid line alpha.
 */
package cc.zenbefen.themes.styles.widgets;

public class SlopeControlStyle {

    private String gridLinesColor;
    private float gridLinesAlpha;
    /**
     * Same handle pair as in AbstractSliderStyle, under the same names, though this class does not
     * extend it.
     */
    private String handleShadow;
    private String handleFillColor;
    private String highlightShadow;
    private String highlightBgColor;
    private String highlightLabelTextStyle;
    private String highlightValueTextStyle;
    private String axisLabelTextStyle;
    private String axisValueTextStyle;

    public String getGridLinesColor() {
        return gridLinesColor;
    }

    public float getGridLinesAlpha() {
        return gridLinesAlpha;
    }

    public String getHandleShadow() {
        return handleShadow;
    }

    public String getHandleFillColor() {
        return handleFillColor;
    }

    public String getHighlightShadow() {
        return highlightShadow;
    }

    public String getHighlightBgColor() {
        return highlightBgColor;
    }

    public String getHighlightLabelTextStyle() {
        return highlightLabelTextStyle;
    }

    public String getHighlightValueTextStyle() {
        return highlightValueTextStyle;
    }

    public String getAxisLabelTextStyle() {
        return axisLabelTextStyle;
    }

    public String getAxisValueTextStyle() {
        return axisValueTextStyle;
    }
}
