/*
 * LCD widget look: a logo image reference, a light and a dark colour, and the text style name for
 * its font label, all strings.
 */
package cc.zenbefen.themes.styles.widgets;

public class LCDStyle {

    private String logoImage;
    private String lightColor;
    private String darkColor;
    private String fontLabelTextStyle;

    public String getLogoImage() {
        return logoImage;
    }

    public String getLightColor() {
        return lightColor;
    }

    public String getDarkColor() {
        return darkColor;
    }

    public String getFontLabelTextStyle() {
        return fontLabelTextStyle;
    }
}
