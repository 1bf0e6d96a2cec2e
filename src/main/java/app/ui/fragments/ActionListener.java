/*
 * Callbacks an activity implements to receive retry and close requests from the message fragments.
 */
package app.ui.fragments;

public interface ActionListener {
    void onRetry();

    void onClose();
}
