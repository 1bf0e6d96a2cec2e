/*
 * Holds a single drawable resource ID, set once in the static initializer.
 */
package app.res.strings;

public final class DrawableIds {
    public static final int drawableId;

    static {
        drawableId = 2131165568;
    }
}
