/*
 * Two zero constants and two one-element int arrays; the arrays are final references, but their
 * contents stay writable.
 */
package app.res.ids;

public final class StyleableIds {
    public static final int DEFAULT_STYLE = 0;
    public static final int DEFAULT_THEME = 0;
    public static final int[] STYLE_ATTRS = new int[]{2130968680};
    public static final int[] THEME_ATTRS = new int[]{2130969003};
}
