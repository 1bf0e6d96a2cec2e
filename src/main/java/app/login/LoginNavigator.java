/*
 * Callbacks a hosting activity implements so login fragments can report progress, errors, messages
 * and navigation.
 */
package app.login;

public interface LoginNavigator {
    void showProgress();

    void hideProgress();

    void showError(String errorMessage);

    void onResetSucceeded(String email);

    void onMessage(String message);

    void onMessageAction();

    void onDismiss();

    void openSupportScreen();
}
