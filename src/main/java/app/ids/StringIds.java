/*
 * Holds the single int constant stringId for use elsewhere.
 */
package app.ids;

public final class StringIds {
    public static final int stringId = 2131623949;
}
