/*
 * Refreshes cached device metadata in UserProfile.INSTANCE from any DeviceResponse that carries a
 * device body, by passing the received device to the cached entry's copy; the response is returned
 * unchanged and accept defers to ServerActionFilters.
 */
package app.communication.handlers;

import app.communication.ServerActionFilters;
import app.communication.ServerActionInterceptor;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.device.DeviceResponse;

public class CachedDeviceCopyHandler implements ServerActionInterceptor {

    @Override
    public ServerResponse transformResponse(ServerResponse response, ServerAction action, CommunicationService service) {
        if (response instanceof DeviceResponse) {
            DeviceResponse deviceResponse = (DeviceResponse) response;
            Device device = deviceResponse.getObjectBody();
            if (device != null) {
                // The cache is keyed by device id, and a device that is not yet cached is not
                // added, so only known devices are refreshed.
                Device metaDevice = UserProfile.INSTANCE.getDeviceMetaFieldsArray().get(device.getId());
                if (metaDevice != null) {
                    metaDevice.copy(device);
                }
            }
        }

        return response;
    }

    @Override
    public boolean accept(ServerAction action, CommunicationService service) {
        return ServerActionFilters.allowAction(this, action, service);
    }

}
