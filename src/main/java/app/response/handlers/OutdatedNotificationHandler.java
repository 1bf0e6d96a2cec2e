/*
 * Calls markOutdated on the user repository whenever an outdated-notification response passes
 * through, and returns every response unchanged. accept leaves the choice of actions to
 * ServerActionFilters.
 */
package app.response.handlers;

import androidx.annotation.NonNull;

import app.communication.ServerActionFilters;
import app.communication.ServerActionInterceptor;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.OutdatedNotificationResponse;

public class OutdatedNotificationHandler implements ServerActionInterceptor {

    @Override
    public ServerResponse transformResponse(@NonNull ServerResponse response, @NonNull ServerAction serverAction, @NonNull CommunicationService communicationService) {
        if (response instanceof OutdatedNotificationResponse) {
            communicationService.userRepository.markOutdated();
        }
        // The response is returned as is for both matching and other types, so later handling
        // still sees the original response.
        return response;
    }

    @Override
    public boolean accept(@NonNull ServerAction serverAction, @NonNull CommunicationService communicationService) {
        return ServerActionFilters.allowAction(this, serverAction, communicationService);
    }
}
