/*
 * Copies the hasNewEvents value from a GetAllDevicesLastSeenResponse into UserProfile and returns
 * the response unchanged.
 */
package app.communication.handlers;

import androidx.annotation.NonNull;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.additional.MobileLastSeenDTO;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.device.GetAllDevicesLastSeenResponse;

import app.communication.ServerActionFilters;
import app.communication.ServerActionInterceptor;

public class LastSeenHandler implements ServerActionInterceptor {

    @NonNull
    @Override
    public ServerResponse transformResponse(@NonNull ServerResponse response, @NonNull ServerAction originalAction, @NonNull CommunicationService commService) {
        if (response instanceof GetAllDevicesLastSeenResponse) {
            GetAllDevicesLastSeenResponse lastSeenResponse = (GetAllDevicesLastSeenResponse) response;
            MobileLastSeenDTO lastSeenDTO = lastSeenResponse.getObjectBody();
            // The flag is overwritten, not combined with its old value. A missing body counts as
            // false, so this response can clear a flag that HardwareLogHandler raised. A true
            // value sets the flag even when no alert was added locally.
            UserProfile.INSTANCE.setHasNewEvents(lastSeenDTO == null ? false : lastSeenDTO.hasNewEvents);
        }
        return response;
    }

    @Override
    public boolean accept(ServerAction action, CommunicationService commService) {
        return ServerActionFilters.allowAction(this, action, commService);
    }

}
