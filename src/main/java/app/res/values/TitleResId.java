/*
 * Declares one public static final int, which is inlined wherever it is used.
 */
package app.res.values;

public final class TitleResId {
    public static final int titleText = 0x7f100004;
}
