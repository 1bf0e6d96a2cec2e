/*
 * Holds one static integer constant, itemLayout, for other code to reference.
 */
package app.resources3;

public final class LayoutIds {

    public static final int itemLayout = 2131559040;

}
