/*
 * After a successful ProvisionTokenResponse, pushes the returned device's data into the matching
 * device already cached in UserProfile's device array. A failed response, a null body or a device
 * missing from the cache changes nothing. The response is returned unchanged on every path.
 */
package app.communication.handlers;

import androidx.annotation.NonNull;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.device.ProvisionTokenResponse;

import app.communication.ServerActionFilters;
import app.communication.ServerActionInterceptor;

public class ProvisionTokenHandler implements ServerActionInterceptor {

    @NonNull
    @Override
    public ServerResponse transformResponse(@NonNull ServerResponse response, @NonNull ServerAction originalAction, @NonNull CommunicationService commService) {
        if (response instanceof ProvisionTokenResponse) {
            if (response.isSuccess()) {
                ProvisionTokenResponse provisionTokenResponse = (ProvisionTokenResponse) response;
                Device device = provisionTokenResponse.getObjectBody();
                if (device != null) {
                    Device cacheDevice = UserProfile.INSTANCE.getDeviceMetaFieldsArray().get(device.getId());
                    if (cacheDevice != null) {
                        // The cached instance is updated through its copy method instead of
                        // putting the new object into the array. Any code already holding the
                        // cached Device therefore keeps the same object.
                        cacheDevice.copy(device);
                    }
                }
            }
        }
        return response;
    }

    @Override
    public boolean accept(ServerAction action, CommunicationService commService) {
        return ServerActionFilters.allowAction(this, action, commService);
    }

}
