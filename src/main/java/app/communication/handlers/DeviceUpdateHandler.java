/*
 * Caches the device from any DeviceResponse in UserProfile's device array under the device's own
 * id, whatever action produced it, and returns the response unchanged. A null body leaves the
 * cache as it was. Because the key comes from the body, the entry written is the one the status,
 * reference and provision handlers later read.
 */
package app.communication.handlers;

import androidx.annotation.NonNull;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.device.DeviceResponse;

import app.communication.ServerActionFilters;
import app.communication.ServerActionInterceptor;

public class DeviceUpdateHandler implements ServerActionInterceptor {

    @NonNull
    @Override
    public ServerResponse transformResponse(@NonNull ServerResponse response, @NonNull ServerAction originalAction, @NonNull CommunicationService commService) {
        if (response instanceof DeviceResponse) {
            Device device = ((DeviceResponse) response).getObjectBody();
            if (device != null) {
                UserProfile.INSTANCE.getDeviceMetaFieldsArray().put(device.getId(), device);
            }
        }
        return response;
    }

    @Override
    public boolean accept(ServerAction action, CommunicationService commService) {
        return ServerActionFilters.allowAction(this, action, commService);
    }

}
