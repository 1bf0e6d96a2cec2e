package cc.zenbefen.dashboard.exceptions;

/**
 * Thrown when a widget can't be placed on the dashboard; the message is shown to the user.
 */
public class OnlyOneWidgetAllowedException extends Exception {

    public OnlyOneWidgetAllowedException(String message) {
        super(message);
    }
}
