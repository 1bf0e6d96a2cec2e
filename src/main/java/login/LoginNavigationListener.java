package login;

public interface LoginNavigationListener {

    /**
     * The email is null when the username field did not hold a valid address.
     */
    void onSignUpRequested(String email);

    void onLoginSucceeded();

    /** "Forgot password?": the email is null when the username field did not hold a valid address. */
    void onPasswordResetRequested(String email);

}
