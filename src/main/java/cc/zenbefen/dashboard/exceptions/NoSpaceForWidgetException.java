package cc.zenbefen.dashboard.exceptions;

/**
 * Thrown when a widget can't be placed on the dashboard; the message is shown to the user.
 */
public class NoSpaceForWidgetException extends Exception {

    public NoSpaceForWidgetException(String message) {
        super(message);
    }
}
