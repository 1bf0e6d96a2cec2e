/*
 * Declares two public static final ints, which are inlined wherever they are used.
 */
package app.res.values;

public final class TextResIds {
    public static final int firstText = 0x7f0d0054;
    public static final int secondText = 0x7f0d0055;
}
