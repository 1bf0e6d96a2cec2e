/*
 * Adds to a screen background the header's icon colour, text style name and shadow name, the last
 * being a key for AppTheme.getShadowStyle.
 */
package cc.zenbefen.themes.styles;

public class Header extends ScreenStyle {

    private String iconColor;
    private String textStyle;
    private String shadow;

    public String getIconColor() {
        return iconColor;
    }

    public String getTextStyle() {
        return textStyle;
    }

    public String getShadow() {
        return shadow;
    }
}
