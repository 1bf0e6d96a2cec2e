/*
 * Adds the reset title and message text style names to a screen background.
 */
package cc.zenbefen.themes.styles;

public class LoginStyle extends ScreenStyle {

    public String resetTitleTextStyle;
    public String resetMessageTextStyle;
}
