/*
 * Holds the export screen's project menu style, a screen style with a background colour plus the
 * text style name for the add-device entry.
 */
package cc.zenbefen.themes.styles;

public class ExportStyle {

    private ProjectMenuStyle projectMenuStyle;

    public ProjectMenuStyle getProjectMenuStyle() {
        return projectMenuStyle;
    }

    public static class ProjectMenuStyle extends ScreenStyle {
        private String deviceAddTextStyle;

        public String getDeviceAddTextStyle() {
            return deviceAddTextStyle;
        }
    }
}
