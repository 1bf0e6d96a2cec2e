/*
 * Styled button look: a stroke value, a single corner radius with no percentage form, unlike
 * ButtonStyle, and a text style name.
 */
package cc.zenbefen.themes.styles.widgets;

public class StyledButtonStyle {

    private int stroke;
    private int cornersRadius;
    private String textStyle;

    public int getStroke() {
        return stroke;
    }

    public int getCornersRadius() {
        return cornersRadius;
    }

    public String getTextStyle() {
        return textStyle;
    }
}
