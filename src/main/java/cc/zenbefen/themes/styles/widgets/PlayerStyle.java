/*
 * Player widget look with one public field, read directly: the name text style.
 */
package cc.zenbefen.themes.styles.widgets;

public class PlayerStyle {

    public String nameTextStyle;
}
