/*
 * Holds a single view ID resource constant, set once in the static initializer.
 */
package app.res.strings;

public final class IdIds {
    public static final int idResId;

    static {
        idResId = 2131230820;
    }
}
