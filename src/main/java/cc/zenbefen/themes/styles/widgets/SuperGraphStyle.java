/*
 * Enhanced graph look: text style names for the title, value, message, axis and legend text, the
 * button icon colour, the value bar background with a separate alpha, and a position marker
 * described by line colour, background, shadow and text style. Every value is a string except the
 * value bar alpha.
 */
package cc.zenbefen.themes.styles.widgets;

public class SuperGraphStyle {

    private String titleTextStyle;
    private String valueTextStyle;
    private String messageTextStyle;
    private String buttonIconColor;
    private String valueBarBackgroundColor;
    private float valueBarBackgroundAlpha;
    private String axisTextStyle;
    private String legendTextStyle;
    /**
     * The same four position fields that GradientRampStyle holds, under the same names, though the
     * two classes share no type.
     */
    private String positionLineColor;
    private String positionBackgroundColor;
    private String positionShadow;
    private String positionTextStyle;

    public String getTitleTextStyle() {
        return titleTextStyle;
    }

    public String getValueTextStyle() {
        return valueTextStyle;
    }

    public String getMessageTextStyle() {
        return messageTextStyle;
    }

    public String getButtonIconColor() {
        return buttonIconColor;
    }

    public String getValueBarBackgroundColor() {
        return valueBarBackgroundColor;
    }

    public float getValueBarBackgroundAlpha() {
        return valueBarBackgroundAlpha;
    }

    public String getAxisTextStyle() {
        return axisTextStyle;
    }

    public String getLegendTextStyle() {
        return legendTextStyle;
    }

    public String getPositionLineColor() {
        return positionLineColor;
    }

    public String getPositionBackgroundColor() {
        return positionBackgroundColor;
    }

    public String getPositionShadow() {
        return positionShadow;
    }

    public String getPositionTextStyle() {
        return positionTextStyle;
    }
}
