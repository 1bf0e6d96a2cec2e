/*
 * Table look kept in public fields that are read directly, among them divider height, an alpha for
 * the unselected state and the current row colour.
 */
package cc.zenbefen.themes.styles.widgets;

public class TableStyle {

    public int dividerHeight;
    public String messageTextStyle;
    public float unselectedAlpha;
    public String backgroundColor;
    public float backgroundAlpha;
    public int cornersSize;
    public String nameTextStyle;
    public String valueTextStyle;
    public String currentRowColor;
}
