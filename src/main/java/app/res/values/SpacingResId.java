/*
 * Declares one public static final int, which is inlined wherever it is used.
 */
package app.res.values;

public final class SpacingResId {
    public static final int spacingValue = 0x7f040067;
}
