/*
 * Holds two int constants, firstAttr and secondAttr, for use elsewhere.
 */
package app.ids;

public final class AttrIds {
    public static final int firstAttr = 2130772002;
    public static final int secondAttr = 2130772008;
}
