/*
 * Holds one shared corner radius plus two public button sections, primary and selectable, that are
 * read directly.
 */
package cc.zenbefen.themes.styles.settings;

import cc.zenbefen.themes.styles.widgets.ButtonStyle;

public class ButtonSettings {

    private int cornerRadius;
    public ButtonStyle primaryButton;
    public ButtonStyle selectableButton;

    public int getCornerRadius() {
        return cornerRadius;
    }
}
