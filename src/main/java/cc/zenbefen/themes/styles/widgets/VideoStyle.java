/*
 * Video widget look: text style names for the URL, for errors and for the empty state, and a
 * background colour string.
 */
package cc.zenbefen.themes.styles.widgets;

public class VideoStyle {

    private String urlTextStyle;
    private String errorTextStyle;
    private String emptyTextStyle;
    private String backgroundColor;

    public String getUrlTextStyle() {
        return urlTextStyle;
    }

    public String getErrorTextStyle() {
        return errorTextStyle;
    }

    public String getEmptyTextStyle() {
        return emptyTextStyle;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }
}
