package app.provisioning2;

import android.content.Intent;

public interface ProvisioningIntentFactory {

    /**
     * Builds an Intent from a device id and token.
     */
    Intent createIntent(int deviceId, String token);

}
