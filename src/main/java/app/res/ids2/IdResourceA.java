/*
 * Declares one public static final int, which is inlined wherever it is used.
 */
package app.res.ids2;

public final class IdResourceA {
    public static final int itemId = 0x7f0a05fc;
}
