/*
 * Holds one integer resource identifier as a compile-time constant.
 */
package app.resid;

public final class SingleResId {

    public static final int value = 2130968727;
}
