package cc.zenbefen.appexport.zeptosense;

import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Bundle;

import app.ui.ResultActivity;
import app.ui.binding.ActBiometricEnterBinding;

/**
 * App lock: asks for the device credential, then reports back to the screen that opened it.
 */
public class LockActivity extends ResultActivity {

    private boolean requested = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ActBiometricEnterBinding.inflate(getLayoutInflater()).getRoot());
    }

    @Override
    public void onResumeReady() {
        if (requested) {
            return;
        }
        requested = true;
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        Intent intent = keyguardManager == null ? null
                : keyguardManager.createConfirmDeviceCredentialIntent(getString(R.string.app_name), null);
        // Without a device credential there is nothing to confirm.
        if (intent == null) {
            finishWithSuccess();
        } else {
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                finishWithSuccess();
            } else {
                exitApp();
            }
        }
    }
}
