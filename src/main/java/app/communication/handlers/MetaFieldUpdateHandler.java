/*
 * Applies a meta-field update to the cached Device in UserProfile.INSTANCE while the action is
 * being checked in accept. For an UpdateDeviceMetaFieldAction, a single field is copied into the
 * device's field with the same id; otherwise the whole field array is handed to the device. accept
 * returns true for every action, and transformResponse passes responses through unchanged.
 */
package app.communication.handlers;

import app.communication.ServerActionInterceptor;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.device.UpdateDeviceMetaFieldAction;

public class MetaFieldUpdateHandler implements ServerActionInterceptor {

    /**
     * Looks the device up by id in the meta-fields cache; both callers treat a null result as
     * nothing to update.
     */
    private Device findDevice(UpdateDeviceMetaFieldAction updateAction) {
        return UserProfile.INSTANCE.getDeviceMetaFieldsArray().get(updateAction.getDeviceId());
    }

    @Override
    public boolean accept(ServerAction action, CommunicationService service) {
        if (action instanceof UpdateDeviceMetaFieldAction) {
            UpdateDeviceMetaFieldAction updateAction = (UpdateDeviceMetaFieldAction) action;
            MetaField field = updateAction.getMetaField();
            // The single field takes precedence: getMetaFields is read only when getMetaField is
            // null.
            if (field == null) {
                MetaField[] fields = updateAction.getMetaFields();
                if (fields != null) {
                    Device device = findDevice(updateAction);
                    if (device != null) {
                        device.copy(fields);
                    }
                }
            } else {
                Device device = findDevice(updateAction);
                if (device != null) {
                    // A field id that the cached device does not have is ignored rather than
                    // added.
                    MetaField metaField = device.getMetaField(field.getId());
                    if (metaField != null) {
                        metaField.copy(field);
                    }
                }
            }
        }

        return true;
    }

    @Override
    public ServerResponse transformResponse(ServerResponse response, ServerAction action, CommunicationService service) {
        return response;
    }

}
