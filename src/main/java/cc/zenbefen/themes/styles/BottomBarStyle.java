/*
 * Holds the bottom bar's text style name and selected colour string as read from the theme JSON.
 */
package cc.zenbefen.themes.styles;

public class BottomBarStyle {

    private String textStyle;
    private String selectedColor;

    public String getTextStyle() {
        return textStyle;
    }

    public String getSelectedColor() {
        return selectedColor;
    }
}
