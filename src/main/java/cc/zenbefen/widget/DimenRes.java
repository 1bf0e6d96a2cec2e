/*
 * Each constant copies a dimension id from R.dimen, covering block size and padding, colour swatch
 * sizes, input corner radius and slider track height; the fields hold ids, not sizes.
 */
package cc.zenbefen.widget;

import app.R;

/** Resource ids named by the code, from the generated R. */
public final class DimenRes {
    public static final int blockMinHeight = R.dimen.blockMinHeight;
    public static final int blockPaddingHorizontal = R.dimen.blockPaddingHorizontal;
    public static final int colorButtonSize = R.dimen.colorButtonSize;
    public static final int colorFillSize = R.dimen.colorFillSize;
    public static final int colorStrokeWidth = R.dimen.colorStrokeWidth;
    public static final int colorSwatchPadding = R.dimen.colorSwatchPadding;
    public static final int inputCornerRadius = R.dimen.inputCornerRadius;
    public static final int sliderTrackHeight = R.dimen.sliderTrackHeight;
}
