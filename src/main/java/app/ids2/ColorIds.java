/*
 * Holds a single int id constant, assigned once in a static initializer.
 */
package app.ids2;

public final class ColorIds {
    public static final int iconResId;

    static {
        iconResId = 2131231165;
    }
}
