/*
 * Extends the shared screen style with two text style names, one for pin types and one for
 * headers.
 */
package cc.zenbefen.themes.styles.settings;

import cc.zenbefen.themes.styles.ScreenStyle;

public class Picker extends ScreenStyle {

    private String pinTypeTextStyle;
    private String headerTextStyle;

    public String getPinTypeTextStyle() {
        return pinTypeTextStyle;
    }

    public String getHeaderTextStyle() {
        return headerTextStyle;
    }
}
