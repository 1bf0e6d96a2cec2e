/*
 * Three compile-time int constants, each inlined into the code that reads it.
 */
package app.res.ids;

public final class TextResIds {
    public static final int LABEL = 2131755011;

    public static final int HINT = 2131755016;

    public static final int ERROR = 2131755019;
}
