/*
 * Extends the shared screen style with body values: colour arrays for a palette and two gradients,
 * a separator colour with its own float alpha, and a label text style name.
 */
package cc.zenbefen.themes.styles.settings;

import cc.zenbefen.themes.styles.ScreenStyle;

public class Body extends ScreenStyle {

    private int[] customizedPalette;
    private int[] warmGradient;
    private int[] coldGradient;
    private String separatorColor;
    private float separatorAlpha;
    private String labelTextStyle;

    /**
     * Returns the stored array itself, not a copy, so writing to it changes this theme object.
     */
    public int[] getCustomizedPalette() {
        return customizedPalette;
    }

    public int[] getWarmGradient() {
        return warmGradient;
    }

    public int[] getColdGradient() {
        return coldGradient;
    }

    public String getSeparatorColor() {
        return separatorColor;
    }

    public float getSeparatorAlpha() {
        return separatorAlpha;
    }

    public String getLabelTextStyle() {
        return labelTextStyle;
    }
}
