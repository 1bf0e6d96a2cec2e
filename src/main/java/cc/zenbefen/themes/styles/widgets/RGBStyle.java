/*
 * Look of the RGB control's handle stroke: its width as an int and its colour as a string.
 */
package cc.zenbefen.themes.styles.widgets;

public class RGBStyle {

    private int handleStrokeWidth;
    private String handleStrokeColor;

    public int getHandleStrokeWidth() {
        return handleStrokeWidth;
    }

    public String getHandleStrokeColor() {
        return handleStrokeColor;
    }
}
