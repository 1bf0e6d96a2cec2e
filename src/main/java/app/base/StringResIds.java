/*
 * Holds two fixed integer constants, referenced by their field names.
 */
package app.base;

public final class StringResIds {
    public static final int stringRes1 = 2131820544;
    public static final int stringRes2 = 2131820545;

}
