/*
 * Holds four consecutive integer resource identifiers as compile-time constants.
 */
package app.resid;

public final class QuadResIds {
    public static final int firstId = 2131099710;
    public static final int secondId = 2131099711;
    public static final int thirdId = 2131099712;
    public static final int fourthId = 2131099713;
}
