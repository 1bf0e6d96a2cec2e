/*
 * Holds a list of colors resolved from a theme, plus optional warm and cold gradients, each also
 * kept in reversed order, and can be sent through an Android Parcel. The main constructor reads
 * raw values from the theme's body settings and resolves each one with AppTheme.parseColor.
 * Callers then cycle through the palette with nextColor or nextColorExcluding, pick by index with
 * colorAt, or append with addColor. Gradient arrays are null when they are skipped, absent from
 * the theme or cleared, and hasGradients reports whether both forward gradients exist.
 */
package app.theme2;

import android.os.Parcel;
import android.os.Parcelable;

import org.apache.commons.lang3.ArrayUtils;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.settings.Body;

public class ColorPalette implements Parcelable {
    public static final Creator<ColorPalette> CREATOR = new Creator<ColorPalette>() {
        @Override
        public ColorPalette createFromParcel(Parcel in) {
            return new ColorPalette(in);
        }

        @Override
        public ColorPalette[] newArray(int size) {
            return new ColorPalette[size];
        }
    };
    /**
     * Set to an array, possibly empty, by every constructor here; nextColor, nextColorExcluding
     * and colorAt read it without a length check, so they expect at least one color.
     */
    private int[] colors;
    /**
     * Each reversed array holds the same resolved colors as its forward twin in opposite order;
     * all four gradient fields may be null.
     */
    private int[] warmGradient;
    private int[] coldGradient;
    private int[] warmGradientReversed;
    private int[] coldGradientReversed;

    public ColorPalette(AppTheme theme) {
        this(theme, true);
    }

    private static int[] parseColors(AppTheme theme, int[] srcColors) {
        return parseColorsWithOrder(theme, srcColors, false);
    }

    /**
     * @param reversed if true, reverse the input color order before parsing into output array
     */
    private static int[] parseColorsWithOrder(AppTheme theme, int[] srcColors, boolean reversed) {
        // Example with reversed true and raw values r0, r1, r2: last is 2, so slot 0 reads r2,
        // slot 1 reads r1 and slot 2 reads r0. An empty input gives an empty result because the
        // loop never runs.
        int[] dstColors = new int[srcColors.length];
        final int last = dstColors.length - 1;
        for (int i = 0; i < dstColors.length; i++) {
            int srcIndex = reversed ? last - i : i;
            dstColors[i] = theme.parseColor(srcColors[srcIndex]);
        }
        return dstColors;
    }

    /**
     * With includeMaterialColors false the gradient fields stay null, so hasGradients returns
     * false; a null raw gradient likewise leaves both its forward and reversed arrays null.
     */
    public ColorPalette(AppTheme theme, boolean includeMaterialColors) {
        Body body = theme.widgetSettings.body;
        colors = parseColors(theme, body.getCustomizedPalette());

        // Skip generating gradients if we only need a color palette.
        if (includeMaterialColors) {
            int[] warmGradientRaw = body.getWarmGradient();
            int[] coldGradientRaw = body.getColdGradient();

            if (warmGradientRaw == null) {
                warmGradient = null;
                warmGradientReversed = null;
            } else {
                warmGradient = parseColors(theme, warmGradientRaw);
                // Build warmGradientReversed directly from raw data
                warmGradientReversed = parseColorsWithOrder(theme, warmGradientRaw, true);
            }

            if (coldGradientRaw == null) {
                coldGradient = null;
                coldGradientReversed = null;
            } else {
                coldGradient = parseColors(theme, coldGradientRaw);
                // Build coldGradientReversed directly from raw data
                coldGradientReversed = parseColorsWithOrder(theme, coldGradientRaw, true);
            }
        }
    }

    public ColorPalette(AppTheme theme, int[] srcColors) {
        colors = new int[srcColors.length];
        for (int i = 0; i < srcColors.length; i++) {
            colors[i] = theme.parseColor(srcColors[i]);
        }
    }

    public ColorPalette() {
        colors = new int[0];
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a null array written there
     * comes back as null.
     */
    private ColorPalette(Parcel in) {
        colors = in.createIntArray();
        warmGradient = in.createIntArray();
        coldGradient = in.createIntArray();
        warmGradientReversed = in.createIntArray();
        coldGradientReversed = in.createIntArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the first matching index or -1, so a color appended twice by addColor is only ever
     * found at its first position.
     */
    private int indexOfColor(int color) {
        for (int i = 0, palLength = colors.length; i < palLength; i++) {
            if (colors[i] == color) {
                return i;
            }
        }
        return -1;
    }

    public void addColor(int color) {
        int[] newColors = new int[colors.length + 1];
        System.arraycopy(colors, 0, newColors, 0, colors.length);
        newColors[colors.length] = color;
        colors = newColors;
    }

    public void clearGradients() {
        warmGradient = null;
        coldGradient = null;
        warmGradientReversed = null;
        coldGradientReversed = null;
    }

    public int[] getColdGradient() {
        return coldGradient;
    }

    public int[] getColdGradientReversed() {
        return coldGradientReversed;
    }

    /**
     * Wraps to the start: with colors A, B, C and current C at index 2, the last one, i becomes -1
     * and then 0, so A is returned. An unknown color gives -1, which also steps to 0 and returns
     * the first color.
     */
    public int nextColor(int currentColor) {
        int i = indexOfColor(currentColor);
        i = i == (colors.length - 1) ? -1 : i;
        i++;
        return colors[i];
    }

    public int nextColorExcluding(int currentColor, int[] excludeColors) {
        int i = indexOfColor(currentColor);
        final int length = colors.length;
        i = i == (length - 1) ? -1 : i;
        i++;
        int newColor = colors[i];
        // j counts the candidates after i, so at most length colors are examined; if all are
        // excluded, the last one checked, at (i + length - 1) % length, is returned anyway.
        int j = 1;
        // step forward (wrapping around) past excluded colors, at most once around the palette
        while (ArrayUtils.contains(excludeColors, newColor) && j < length) {
            newColor = colors[(i + j) % length];
            j++;
        }
        return newColor;
    }

    public int[] getWarmGradient() {
        return warmGradient;
    }

    public int[] getWarmGradientReversed() {
        return warmGradientReversed;
    }

    public int colorAt(int index) {
        // A negative or too-large index falls back to the first color instead of throwing.
        return index >= colors.length || index < 0 ? colors[0] : colors[index];
    }

    public int size() {
        return colors.length;
    }

    public boolean hasGradients() {
        // Only the forward gradients are checked; this class always sets or clears each reversed
        // array together with its forward one.
        return warmGradient != null && coldGradient != null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeIntArray(colors);
        dest.writeIntArray(warmGradient);
        dest.writeIntArray(coldGradient);
        dest.writeIntArray(warmGradientReversed);
        dest.writeIntArray(coldGradientReversed);
    }
}
