/*
 * Gradient ramp look centred on its position marker: background, text style, line colour and
 * shadow for that marker, plus text style names for the min/max labels and the bottom label.
 */
package cc.zenbefen.themes.styles.widgets;

public class GradientRampStyle {

    private String positionBackgroundColor;
    private String positionTextStyle;
    private String positionLineColor;
    /**
     * The shadow is a string like the colours; how it is parsed is left to the reader.
     */
    private String positionShadow;
    private String minMaxLabelTextStyle;
    private String bottomLabelTextStyle;

    public String getPositionBackgroundColor() {
        return positionBackgroundColor;
    }

    public String getPositionTextStyle() {
        return positionTextStyle;
    }

    public String getPositionLineColor() {
        return positionLineColor;
    }

    public String getPositionShadow() {
        return positionShadow;
    }

    public String getMinMaxLabelTextStyle() {
        return minMaxLabelTextStyle;
    }

    public String getBottomLabelTextStyle() {
        return bottomLabelTextStyle;
    }
}
