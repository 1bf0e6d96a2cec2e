/*
 * One int constant, inlined at compile time wherever it is used.
 */
package app.res.ids;

public final class DimenResIds {
    public static final int DIMEN = 2131099933;
}
