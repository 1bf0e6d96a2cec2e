/*
 * Holds one integer resource identifier as a compile-time constant.
 */
package app.resid;

public final class DimenResId {

    public static final int value = 2131165303;
}
