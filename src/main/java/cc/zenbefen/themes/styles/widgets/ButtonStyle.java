/*
 * One button variant, used by ButtonSettings for both primary and selectable buttons: background
 * colour, stroke, corner radius as both an absolute value and a percentage, and a selected text
 * colour.
 */
package cc.zenbefen.themes.styles.widgets;

public class ButtonStyle {

    private String backgroundColor;
    private int stroke;
    private int cornerRadius;
    private int cornerRadiusInPercent;
    private String textSelectedColor;
    private String textStyle;
    /**
     * textStyle, labelTextStyle and normalTextStyle are three separate names; this class leaves it
     * to callers which text each one styles.
     */
    private String labelTextStyle;
    private String normalTextStyle;

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public int getStroke() {
        return stroke;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public int getCornerRadiusInPercent() {
        return cornerRadiusInPercent;
    }

    public String getTextSelectedColor() {
        return textSelectedColor;
    }

    public String getTextStyle() {
        return textStyle;
    }

    public String getLabelTextStyle() {
        return labelTextStyle;
    }

    public String getNormalTextStyle() {
        return normalTextStyle;
    }
}
