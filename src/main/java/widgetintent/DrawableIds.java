/*
 * Holds one fixed int constant for other code to read; there is no behaviour.
 */
package widgetintent;

public final class DrawableIds {

    public static final int drawableId = 2131623958;
}
