/*
 * Lists the four ways a stream's y axis can be scaled; each constant carries a readable
 * description of its rule, which getScaleDescription returns unchanged.
 */
package com.zenbefen.android.model.widget.displays.supergraph;

/**
 * How the y axis of a stream is scaled.
 */
public enum YAxisScale {
    AUTO("The axis follows the values shown."),
    MINMAX("The axis spans the minimum and maximum set here."),
    HEIGHT("The values take the share of the graph height set here, in percent."),
    DELTA("The axis spans the value shown plus and minus the delta set here.");

    private final String scaleDescription;

    YAxisScale(String scaleDescription) {
        this.scaleDescription = scaleDescription;
    }

    public String getScaleDescription() {
        return scaleDescription;
    }
}
