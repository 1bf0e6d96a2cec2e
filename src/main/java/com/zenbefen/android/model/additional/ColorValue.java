package com.zenbefen.android.model.additional;

import java.util.Locale;

/**
 * A colour written to a data stream by an automation: the colour and whether it is an RGB colour
 * (type 1) or another kind (type 0). Text form: "type:#AARRGGBB"; a bare "#RRGGBB" or
 * "#AARRGGBB" is RGB.
 */
public class ColorValue {

    public static final ColorValue DEFAULT_VALUE = new Builder().color(0xFFFFFFFF).colorType(1).build();

    private final int color;
    private final int colorType;

    private ColorValue(int color, int colorType) {
        this.color = color;
        this.colorType = colorType;
    }

    /**
     * Null or unreadable text gives DEFAULT_VALUE.
     */
    public static ColorValue parse(String text) {
        if (text == null) return DEFAULT_VALUE;
        String s = text.trim();
        int type = 1;
        int sep = s.indexOf(':');
        try {
            if (sep > 0) {
                type = Integer.parseInt(s.substring(0, sep));
                s = s.substring(sep + 1);
            }
            if (s.startsWith("#")) s = s.substring(1);
            long value = Long.parseLong(s, 16);
            int color = s.length() <= 6 ? (int) (0xFF000000L | value) : (int) value;
            return new ColorValue(color, type);
        } catch (NumberFormatException e) {
            return DEFAULT_VALUE;
        }
    }

    public int getColor() {
        return color;
    }

    public boolean isRgb() {
        return colorType == 1;
    }

    @Override
    public String toString() {
        return String.format(Locale.ENGLISH, "%d:#%08X", colorType, color);
    }

    public static class Builder {
        private int color;
        private int colorType = 1;

        public Builder color(int color) {
            this.color = color;
            return this;
        }

        public Builder colorType(int colorType) {
            this.colorType = colorType;
            return this;
        }

        public ColorValue build() {
            return new ColorValue(color, colorType);
        }
    }
}
