/*
 * Attaches the device list from a DeviceReferenceMetaFieldResponse to the matching meta field of a
 * device already held in UserProfile's device array. The lookup goes by device id and then by meta
 * field id. The list is set only when that field is a DeviceReferenceMetaField. The response is
 * returned unchanged on every path, so the cache update is only a side effect.
 */
package app.communication.handlers;

import androidx.annotation.NonNull;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.metafields.DeviceReferenceMetaField;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.device.DeviceReferenceMetaFieldResponse;

import app.communication.ServerActionFilters;
import app.communication.ServerActionInterceptor;

public class DeviceReferenceHandler implements ServerActionInterceptor {

    @NonNull
    @Override
    public ServerResponse transformResponse(@NonNull ServerResponse response, @NonNull ServerAction originalAction, @NonNull CommunicationService commService) {
        if (response instanceof DeviceReferenceMetaFieldResponse) {
            DeviceReferenceMetaFieldResponse metafieldResponse = (DeviceReferenceMetaFieldResponse) response;
            Device[] devices = metafieldResponse.getObjectBody();
            // With no body there is nothing to attach, so the cached field keeps the devices it
            // had before.
            if (devices == null) return response;
            Device device = UserProfile.INSTANCE.getDeviceMetaFieldsArray().get(metafieldResponse.getDeviceId());
            // A device that is not yet cached is skipped rather than created, so this response can
            // only update devices that were loaded earlier.
            if (device != null) {
                MetaField metaField = device.getMetaField(metafieldResponse.getMetaFieldId());
                if (metaField instanceof DeviceReferenceMetaField) {
                    ((DeviceReferenceMetaField) metaField).setDevices(devices);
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
