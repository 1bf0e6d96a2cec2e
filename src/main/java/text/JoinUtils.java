/*
 * Joins ints as decimal text with the separator only between neighbours: {1, 2, 3} and ',' give
 * "1,2,3"; an empty array gives an empty string.
 */
package text;

/**
 * Joins values into one string.
 */
public final class JoinUtils {

    private JoinUtils() {
    }

    public static String join(int[] values, char separator) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                builder.append(separator);
            }
            builder.append(values[i]);
        }
        return builder.toString();
    }
}
