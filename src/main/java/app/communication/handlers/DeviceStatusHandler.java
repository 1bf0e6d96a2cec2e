/*
 * Applies an online or offline notice from a DeviceStatusChangedResponse to the matching device in
 * UserProfile's device array, then returns the response unchanged. The response's boolean online
 * flag maps to Status.ONLINE or Status.OFFLINE, so this handler never sets any other status value.
 */
package app.communication.handlers;

import androidx.annotation.NonNull;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.Status;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.device.DeviceStatusChangedResponse;

import app.communication.ServerActionFilters;
import app.communication.ServerActionInterceptor;

public class DeviceStatusHandler implements ServerActionInterceptor {

    @NonNull
    @Override
    public ServerResponse transformResponse(@NonNull ServerResponse response, @NonNull ServerAction originalAction, @NonNull CommunicationService commService) {
        if (response instanceof DeviceStatusChangedResponse) {
            DeviceStatusChangedResponse statusResponse = (DeviceStatusChangedResponse) response;
            int deviceId = statusResponse.getDeviceId();
            Status deviceStatus = statusResponse.isOnline() ? Status.ONLINE : Status.OFFLINE;
            Device device = UserProfile.INSTANCE.getDeviceMetaFieldsArray().get(deviceId);
            // A status change for a device that is not yet cached is dropped. It is not held back
            // for when that device is loaded later.
            if (device != null) {
                device.setStatus(deviceStatus);
            }
        }
        return response;
    }

    @Override
    public boolean accept(ServerAction action, CommunicationService commService) {
        return ServerActionFilters.allowAction(this, action, commService);
    }

}
