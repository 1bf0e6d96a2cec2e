package app.res2;

/**
 * This is a hard-coded raw drawable id, so it must match the app's built resource ids.
 */
public final class DrawableIds {

    public static final int placeholderDrawableId = 2131099930;
}
