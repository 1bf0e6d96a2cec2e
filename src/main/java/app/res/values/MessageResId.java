/*
 * Declares one public static final int, which is inlined wherever it is used.
 */
package app.res.values;

public final class MessageResId {
    public static final int messageText = 0x7f130125;
}
