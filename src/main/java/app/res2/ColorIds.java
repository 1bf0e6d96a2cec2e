/*
 * Holds int id constants: four fixed literals and one alias, done, copied from R.menu.done.
 */
package app.res2;

public final class ColorIds {
    public static final int ID_7F0E0001 = 2131623937;
    public static final int ID_7F0E0003 = 2131623939;
    public static final int ID_7F0E0005 = 2131623941;
    public static final int ID_7F0E0006 = 2131623942;

    public static final int done = R.menu.done;
}
