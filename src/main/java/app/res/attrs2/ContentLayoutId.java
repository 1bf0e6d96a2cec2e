/*
 * Declares one public static final int, which is inlined wherever it is used.
 */
package app.res.attrs2;

public final class ContentLayoutId {
    public static final int contentLayout = 0x7f040100;
}
