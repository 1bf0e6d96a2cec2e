/*
 * Holds one fixed integer resource id under a generic name.
 */
package resid;

public final class MiscIds {
    public static final int miscId = 2131034137;
}
