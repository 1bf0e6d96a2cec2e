/*
 * Holds four string resource IDs as constants. Each final field is assigned exactly once in the
 * static initializer.
 */
package app.res.strings;

public final class StringIds {
    public static final int appNameRes;
    public static final int subtitleRes;
    public static final int hintRes;
    public static final int errorRes;

    static {
        appNameRes = 2131755011;
        subtitleRes = 2131755016;
        hintRes = 2131755020;
        errorRes = 2131755026;
    }
}
