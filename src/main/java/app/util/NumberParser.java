/*
 * Each method trims the text and parses it with the standard parser, returning the default for
 * null or rejected text.
 */
package app.util;

/**
 * Lenient number parsing: text that is not a number gives the default.
 */
public final class NumberParser {

    private NumberParser() {
    }

    public static int parseInt(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            // Trimming lets " 42 " parse. "4.2" or the out-of-range "3000000000" return the
            // default.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static float parseFloat(String value, float defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            // Forms the parser accepts, such as "1e3" or "NaN", are returned as parsed rather than
            // replaced by the default.
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static double parseDouble(String value, double defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
