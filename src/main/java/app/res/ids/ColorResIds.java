/*
 * One compile-time int constant, inlined into callers, so changing it needs them rebuilt.
 */
package app.res.ids;

public final class ColorResIds {
    public static final int COLOR = 2131034125;
}
