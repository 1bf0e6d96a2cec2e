package cc.zenbefen.appexport.zeptosense;

import android.content.Intent;

import cc.zenbefen.login.activity.SignInActivity;

/**
 * Sign-in screen of this app.
 */
public class LoginActivity extends SignInActivity {

    @Override
    public void onSignUpRequested(String email) {
        startActivity(new Intent(this, RegisterActivity.class));
    }

    @Override
    public void onPasswordResetRequested(String email) {
        startActivity(new Intent(this, PasswordResetActivity.class).putExtra("email", email));
    }
}
