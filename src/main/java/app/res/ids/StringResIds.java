/*
 * Two compile-time int constants, inlined into callers when they compile.
 */
package app.res.ids;

public final class StringResIds {
    public static final int TITLE = 2131623938;

    public static final int SUBTITLE = 2131623948;
}
