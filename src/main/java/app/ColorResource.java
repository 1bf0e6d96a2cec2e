/*
 * Exposes one fixed integer constant, id, assigned once in a static initializer.
 */
package app;

public final class ColorResource {
    public static final int id;

    static {
        id = 2131034131;
    }
}
