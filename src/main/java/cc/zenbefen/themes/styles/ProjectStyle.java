/*
 * Holds the project screen's colours and text style names on top of its screen background. Colours
 * are strings left for AppTheme.parseColor and text styles are names for AppTheme.getTextStyle;
 * the drag shadow radius is the only number.
 */
package cc.zenbefen.themes.styles;

public class ProjectStyle extends ScreenStyle {

    /**
     * Colour strings such as this one may be '#' values or tags of the theme's colors map, since
     * parseColor accepts both.
     */
    private String activeBackgroundColor;
    private String errorTextStyle;
    private String linkColor;
    private String messageBackgroundColor;
    private String messageTextStyle;
    private String headerDeleteWidgetBackgroundColor;
    private String headerDeleteWidgetTintColor;
    private String headerDuplicateWidgetBackgroundColor;
    private String headerDuplicateWidgetTintColor;
    /**
     * Stays 0 unless the theme sets it.
     */
    private int widgetDragShadowRadius;

    public String getActiveBackgroundColor() {
        return activeBackgroundColor;
    }

    public String getErrorTextStyle() {
        return errorTextStyle;
    }

    public String getLinkColor() {
        return linkColor;
    }

    public String getMessageBackgroundColor() {
        return messageBackgroundColor;
    }

    public String getMessageTextStyle() {
        return messageTextStyle;
    }

    public String getHeaderDeleteWidgetBackgroundColor() {
        return headerDeleteWidgetBackgroundColor;
    }

    public String getHeaderDeleteWidgetTintColor() {
        return headerDeleteWidgetTintColor;
    }

    public String getHeaderDuplicateWidgetBackgroundColor() {
        return headerDuplicateWidgetBackgroundColor;
    }

    public String getHeaderDuplicateWidgetTintColor() {
        return headerDuplicateWidgetTintColor;
    }

    public int getWidgetDragShadowRadius() {
        return widgetDragShadowRadius;
    }
}
