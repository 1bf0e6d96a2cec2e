package com.zenbefen.android.model.datastream.datatype;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Number of digits a double stream shows after the point.
 */
public enum DecimalsFormat {
    NO_FRACTION("#", 0),
    ONE_DIGIT("#.#", 1),
    TWO_DIGITS("#.##", 2),
    THREE_DIGITS("#.###", 3),
    FOUR_DIGITS("#.####", 4),
    FIVE_DIGITS("#.#####", 5);

    public final String format;
    private final int digitsAfterZero;

    DecimalsFormat(String format, int digitsAfterZero) {
        this.format = format;
        this.digitsAfterZero = digitsAfterZero;
    }

    /** The format for this many fraction digits; more than five gives five, less than 0 none. */
    public static DecimalsFormat getDecimalFormat(int digitsAfterZero) {
        DecimalsFormat[] values = values();
        return values[Math.max(0, Math.min(digitsAfterZero, values.length - 1))];
    }

    public DecimalFormat getDecimalFormat() {
        return new DecimalFormat(format, DecimalFormatSymbols.getInstance(Locale.ENGLISH));
    }

    public int getDigitsAfterZero() {
        return digitsAfterZero;
    }

    /** Smallest step at this precision, e.g. 0.01 for two digits. */
    public float getStep() {
        return (float) Math.pow(10, -digitsAfterZero);
    }
}
