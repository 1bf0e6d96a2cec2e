package cc.zenbefen.appexport.zeptosense;

import android.content.Intent;

import cc.zenbefen.login.activity.ResetPasswordActivity;

/**
 * Password reset screen of this app. Its flow ends on the sign-in screen, with the e-mail filled
 * in when known.
 */
public class PasswordResetActivity extends ResetPasswordActivity {

    @Override
    public void showError(String email) {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("login", email);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
