package com.zenbefen.android.model.additional;

import android.os.Parcel;
import android.os.Parcelable;

import app.theme2.ColorPalette;

/**
 * A colour of a widget. Besides ARGB colours it may hold one of four gradient keys, the ends of
 * the int range: MAX_VALUE warm, MIN_VALUE cold, MAX_VALUE - 1 warm reversed, MIN_VALUE + 1 cold
 * reversed. JSON: one number, the colour as RGBA (app.gson.ColorTypeAdapter).
 */
public class Color implements Parcelable {

    public static final int GRADIENT_WARM = Integer.MAX_VALUE;
    public static final int GRADIENT_COLD = Integer.MIN_VALUE;
    public static final int GRADIENT_WARM_REVERSED = Integer.MAX_VALUE - 1;
    public static final int GRADIENT_COLD_REVERSED = Integer.MIN_VALUE + 1;

    private int color;

    public Color() {
    }

    public Color(int color) {
        this.color = color;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(color);
    }

    public static final Creator<Color> CREATOR = new Creator<Color>() {
        @Override
        public Color createFromParcel(Parcel source) {
            return new Color(source.readInt());
        }

        @Override
        public Color[] newArray(int size) {
            return new Color[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        return o instanceof Color && ((Color) o).color == color;
    }

    @Override
    public int hashCode() {
        return color;
    }

    public int getInt() {
        return color;
    }

    public void set(int color) {
        this.color = color;
    }

    public void set(Color other) {
        this.color = other.color;
    }

    public static boolean isGradient(int color) {
        return color == GRADIENT_WARM || color == GRADIENT_COLD
                || color == GRADIENT_WARM_REVERSED || color == GRADIENT_COLD_REVERSED;
    }

    /**
     * The palette's stops for a gradient key; null for a plain colour.
     */
    public static int[] getGradient(int color, ColorPalette palette) {
        switch (color) {
            case GRADIENT_WARM:
                return palette.getWarmGradient();
            case GRADIENT_COLD:
                return palette.getColdGradient();
            case GRADIENT_WARM_REVERSED:
                return palette.getWarmGradientReversed();
            case GRADIENT_COLD_REVERSED:
                return palette.getColdGradientReversed();
            default:
                return null;
        }
    }

    /**
     * ARGB to RGBA; gradient keys stay as they are.
     */
    public static int serializeColor(int argb) {
        return isGradient(argb) ? argb : (argb << 8) | (argb >>> 24);
    }

    /**
     * RGBA to ARGB; gradient keys stay as they are.
     */
    public static int deserializeColor(int rgba) {
        return isGradient(rgba) ? rgba : (rgba >>> 8) | (rgba << 24);
    }
}
