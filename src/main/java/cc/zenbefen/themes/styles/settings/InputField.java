/*
 * Describes an input field's look: background and stroke, each as a colour string with a separate
 * float alpha, a corner radius, stroke width, text style and hint alpha.
 */
package cc.zenbefen.themes.styles.settings;

public class InputField {

    private String backgroundColor;
    private float backgroundAlpha;
    private int cornerRadius;
    /**
     * Kept alongside cornerRadius; nothing here picks one over the other, so whoever reads the
     * style decides which applies.
     */
    private int cornerRadiusInPercent;
    private String strokeColor;
    private float strokeAlpha;
    private int strokeWidth;
    private String textStyle;
    private float hintAlpha;

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public float getBackgroundAlpha() {
        return backgroundAlpha;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public int getCornerRadiusInPercent() {
        return cornerRadiusInPercent;
    }

    public String getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeAlpha() {
        return strokeAlpha;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public String getTextStyle() {
        return textStyle;
    }

    public float getHintAlpha() {
        return hintAlpha;
    }
}
