/*
 * Map widget look, holding only the marker colour as a string.
 */
package cc.zenbefen.themes.styles.widgets;

public class MapStyle {

    private String markerColor;

    public String getMarkerColor() {
        return markerColor;
    }
}
