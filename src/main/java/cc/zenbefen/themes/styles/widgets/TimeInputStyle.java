/*
 * Time input look, holding two text style names: one for the time and one for the week.
 */
package cc.zenbefen.themes.styles.widgets;

public class TimeInputStyle {

    private String timeTextStyle;
    private String weekTextStyle;

    public String getTimeTextStyle() {
        return timeTextStyle;
    }

    public String getWeekTextStyle() {
        return weekTextStyle;
    }
}
