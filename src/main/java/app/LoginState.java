package app;

/**
 * Whether a user is signed in on this run of the app.
 */
public final class LoginState {

    private static volatile boolean loggedIn;

    private LoginState() {
    }

    public static void setLoggedIn(boolean isLoggedIn) {
        loggedIn = isLoggedIn;
    }
}
