/*
 * Tile and template look for this widget: title, value and suffix text styles for tiles, a
 * template title style and a tile corner radius, plus two int arrays that become ColorPalette
 * objects on request.
 */
package cc.zenbefen.themes.styles.widgets;

import app.theme2.ColorPalette;
import cc.zenbefen.themes.AppTheme;

public class WelteRaStyle {

    private String tileTitleTextStyle;
    private String tileValueTextStyle;
    private String tileSuffixTextStyle;
    private String templateTitleTextStyle;
    private int tileCornersRadius;

    public String getTileTitleTextStyle() {
        return tileTitleTextStyle;
    }

    public String getTileValueTextStyle() {
        return tileValueTextStyle;
    }

    public String getTileSuffixTextStyle() {
        return tileSuffixTextStyle;
    }

    public String getTemplateTitleTextStyle() {
        return templateTitleTextStyle;
    }

    public int getTileCornersRadius() {
        return tileCornersRadius;
    }

    private int[] palette;
    private int[] contentPalette;

    /**
     * Builds a new ColorPalette on each call from the given theme and the stored array, so the
     * result follows whichever theme the caller passes.
     */
    public ColorPalette getPalette(AppTheme theme) {
        return new ColorPalette(theme, palette);
    }

    public ColorPalette getContentPalette(AppTheme theme) {
        return new ColorPalette(theme, contentPalette);
    }
}
