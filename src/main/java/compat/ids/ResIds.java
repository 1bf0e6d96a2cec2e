/*
 * Holds three integer resource identifiers, assigned in a static initializer, so they are not
 * compile-time constants.
 */
package compat.ids;

public final class ResIds {

    public static final int idOne;
    public static final int idTwo;
    public static final int idThree;

    static {
        idOne = 2131362439;
        idTwo = 2131363126;
        idThree = 2131363328;
    }
}
