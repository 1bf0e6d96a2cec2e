package cc.zenbefen.appexport.zeptosense;

import cc.zenbefen.login.activity.SignUpActivity;

/**
 * Sign-up screen of this app. Back from an invite link leads to the start screen.
 */
public class RegisterActivity extends SignUpActivity {

    @Override
    protected void onInviteBackPressed() {
        startActivity(getAppSettings().createMainIntent());
        finish();
    }
}
