/*
 * Declares two public static final ints, which are inlined wherever they are used.
 */
package app.res.ids3;

public final class LayoutResIds {
    public static final int firstLayout = 0x7f0d00d4;
    public static final int secondLayout = 0x7f0d01da;
}
