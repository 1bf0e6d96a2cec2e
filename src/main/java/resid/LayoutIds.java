/*
 * Holds one fixed integer layout resource id as a constant.
 */
package resid;

public final class LayoutIds {
    public static final int layoutId = 2131427357;
}
