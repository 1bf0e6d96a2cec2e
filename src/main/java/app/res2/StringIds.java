/*
 * Holds two literal int ids and an alias of R.style.DialogAnimation.
 */
package app.res2;

public final class StringIds {
    public static final int ID_7F130139 = 2131951929;
    public static final int ID_7F130142 = 2131951938;

    public static final int dialogAnimation = R.style.DialogAnimation;
}
