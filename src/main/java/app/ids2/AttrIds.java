/*
 * Holds two int id constants, each assigned once in a static initializer.
 */
package app.ids2;

public final class AttrIds {
    public static final int themeAttr;
    public static final int secondaryThemeAttr;

    static {
        themeAttr = 2130772007;
        secondaryThemeAttr = 2130772008;
    }
}
