/*
 * Holds one fixed integer constant, referenced by its field name.
 */
package app.base;

public final class ColorResIds {
    public static final int colorRes = 2131099679;

}
