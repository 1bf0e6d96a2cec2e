/*
 * Slider look that StepSliderStyle extends: handle shadow and fill colour, corner radii for
 * progress and path, and path alpha. It is not declared abstract, so it can also be created
 * directly.
 */
package cc.zenbefen.themes.styles.widgets;

public class AbstractSliderStyle {

    private String handleShadow;
    private String handleFillColor;
    private int progressCornerRadius;
    private int pathCornerRadius;
    private float pathAlpha;

    public String getHandleShadow() {
        return handleShadow;
    }

    public String getHandleFillColor() {
        return handleFillColor;
    }

    public int getProgressCornerRadius() {
        return progressCornerRadius;
    }

    public int getPathCornerRadius() {
        return pathCornerRadius;
    }

    public float getPathAlpha() {
        return pathAlpha;
    }
}
