/*
 * Keeps the shared UserProfile cache in step when a DeleteDeviceAction is passed to accept. The
 * device is removed from the cached device array under its id, and the organization's device count
 * drops by one. accept returns true for every action, and transformResponse returns each response
 * unchanged.
 */
package app.communication.handlers;

import androidx.annotation.NonNull;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.organization.Organization;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.device.DeleteDeviceAction;

import app.communication.ServerActionInterceptor;

public class DeleteDeviceHandler implements ServerActionInterceptor {

    @Override
    public boolean accept(ServerAction action, CommunicationService commService) {
        if (action instanceof DeleteDeviceAction) {
            int deviceId = ((DeleteDeviceAction) action).getDeviceId();
            UserProfile.INSTANCE.getDeviceMetaFieldsArray().remove(deviceId);
            Organization organization = UserProfile.INSTANCE.getOrganization();
            if (organization != null) {
                // Clamped at zero so a repeated or stale deletion cannot make the count negative:
                // a count of 3 becomes 2, and a count of 0 stays 0.
                organization.setDeviceCount(Math.max(organization.getDeviceCount() - 1, 0));
            }
        }
        return true;
    }

    @NonNull
    @Override
    public ServerResponse transformResponse(@NonNull ServerResponse response, @NonNull ServerAction originalAction, @NonNull CommunicationService commService) {
        return response;
    }

}
