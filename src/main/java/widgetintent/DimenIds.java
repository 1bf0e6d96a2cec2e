/*
 * Holds one fixed int constant for other code to read; there is no behaviour.
 */
package widgetintent;

public final class DimenIds {

    public static final int dimenId = 2131165268;
}
