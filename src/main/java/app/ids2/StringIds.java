/*
 * Holds a single int id constant, assigned once in a static initializer.
 */
package app.ids2;

public final class StringIds {
    public static final int titleStringId;

    static {
        titleStringId = 2131755017;
    }
}
