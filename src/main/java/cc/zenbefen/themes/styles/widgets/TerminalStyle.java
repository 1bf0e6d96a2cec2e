/*
 * Terminal widget look: the input line text style, light and dark colours, and an int array
 * palette whose getter returns the array itself, not a copy.
 */
package cc.zenbefen.themes.styles.widgets;

public class TerminalStyle {

    private String inputLineTextStyle;
    private String lightColor;
    private String darkColor;
    private int[] customizedPalette;

    public String getInputLineTextStyle() {
        return inputLineTextStyle;
    }

    public String getLightColor() {
        return lightColor;
    }

    public String getDarkColor() {
        return darkColor;
    }

    public int[] getCustomizedPalette() {
        return customizedPalette;
    }
}
