package app.provisioning2;

import android.content.Intent;

public interface ProvisioningIntentFactory {

    /**
     * Builds an Intent from a fragment type code and board type.
     */
    Intent createIntent(int fragmentType, String boardType);

}
