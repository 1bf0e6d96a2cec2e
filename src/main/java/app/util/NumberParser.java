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
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
