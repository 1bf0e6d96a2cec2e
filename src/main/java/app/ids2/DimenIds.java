/*
 * Holds a single int id constant, assigned once in a static initializer.
 */
package app.ids2;

public final class DimenIds {
    public static final int marginDimen;

    static {
        marginDimen = 2131165767;
    }
}
