/*
 * Shows the sign-in screen: on a fresh start it puts LoginFragment into the container with the
 * "login" and "message" extras from the intent, and after a successful login it reconnects the
 * server connection and opens the application's next screen.
 */
package cc.zenbefen.login.activity;

import static app.launcher.ViewIds.FRAGMENT_CONTAINER;

import android.content.Intent;
import android.os.Bundle;

import app.BaseApplication;
import app.binding5.FrameLayoutBinding;
import launcher.Animations;
import app.launcher.IntentProvider;
import login.LoginFragment;
import login.LoginNavigationListener;

public abstract class SignInActivity extends LoginBaseActivity implements LoginNavigationListener {

    private int messageCode;
    private String login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayoutBinding binding = FrameLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Intent intent = getIntent();
        if (intent != null) {
            // Without the extras the fragment gets -1 and null.
            messageCode = intent.getIntExtra("message", -1);
            login = intent.getStringExtra("login");
        }

        // This runs only on a fresh start; on recreation the restored fragment is kept.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(FRAGMENT_CONTAINER,
                            LoginFragment.newInstance(login, messageCode), "SignIn")
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(Animations.ENTER_BACK_ANIM, Animations.EXIT_ANIM);
    }

    @Override
    public void onLoginSucceeded() {
        BaseApplication appSettings = getAppSettings();
        appSettings.getServerConnection().reconnect();

        // Only an application that implements IntentProvider opens a next screen; otherwise the
        // reconnect runs and this activity stays open.
        if (appSettings instanceof IntentProvider) {
            Intent intent = ((IntentProvider) appSettings).getIntent();
            startActivity(intent);

            overridePendingTransition(Animations.ENTER_ANIM, Animations.EXIT_ANIM);
        }
    }

    protected boolean hasToolbar() {
        return false;
    }
}
