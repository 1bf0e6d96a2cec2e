/*
 * Final holder for a static sendAction helper taking a listener, a type number and string tokens.
 */
package app.dashboard.widgets;

public final class WidgetUtils {

    public static void sendAction(ActionListener actionListener, int type, String... tokens) {
    }

}
