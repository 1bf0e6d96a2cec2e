/*
 * Caches the device carried by a DeviceResponse in UserProfile's device array under its own id,
 * but only when the response's action id is GET_DEVICE. All other responses pass through
 * untouched. DeviceUpdateHandler stores DeviceResponse bodies without this action check.
 */
package app.communication.handlers;

import androidx.annotation.NonNull;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.device.DeviceResponse;

import app.communication.ServerActionFilters;
import app.communication.ServerActionInterceptor;

public class DeviceResponseHandler implements ServerActionInterceptor {

    @NonNull
    @Override
    public ServerResponse transformResponse(@NonNull ServerResponse response, @NonNull ServerAction originalAction, @NonNull CommunicationService commService) {
        if (response instanceof DeviceResponse) {
            if (response.getActionId() == Action.GET_DEVICE) {
                Device device = ((DeviceResponse) response).getObjectBody();
                if (device != null) {
                    // The key is the id taken from the device itself. This is the same slot that
                    // DeleteDeviceHandler removes and that the status and reference handlers look
                    // up.
                    UserProfile.INSTANCE.getDeviceMetaFieldsArray().put(device.getId(), device);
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
