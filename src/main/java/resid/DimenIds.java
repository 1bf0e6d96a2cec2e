/*
 * Fixed integer resource ids for four size dimensions, from small to extra large.
 */
package resid;

public final class DimenIds {
    public static final int sizeSmall = 2131165842;
    public static final int sizeMedium = 2131165844;
    public static final int sizeLarge = 2131165846;
    public static final int sizeXLarge = 2131165847;
}
