/*
 * Declares one public static final int, which is inlined wherever it is used.
 */
package app.res.attrs2;

public final class ToolbarStyleId {
    public static final int toolbarStyle = 0x7f130356;
}
