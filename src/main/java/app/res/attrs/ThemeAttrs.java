/*
 * A zero constant and a one-element int array; final fixes the array reference, not its entry.
 */
package app.res.attrs;

public final class ThemeAttrs {
    public static final int DEFAULT = 0;
    public static final int[] ATTRS = new int[]{2130969317};
}
