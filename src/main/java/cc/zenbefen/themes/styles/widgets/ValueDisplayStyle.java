/*
 * Value display look with a single value text style name.
 */
package cc.zenbefen.themes.styles.widgets;

public class ValueDisplayStyle {

    private String valueTextStyle;

    public String getValueTextStyle() {
        return valueTextStyle;
    }
}
