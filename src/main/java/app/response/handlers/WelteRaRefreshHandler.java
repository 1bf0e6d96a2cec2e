/*
 * For a response whose code is ServerResponse.OK, sends a new GetWelteRaAction built with true
 * through the communication service, then returns the response untouched. Responses with other
 * codes pass through without a send. accept defers to ServerActionFilters.
 */
package app.response.handlers;

import androidx.annotation.NonNull;

import app.communication.ServerActionFilters;
import app.communication.ServerActionInterceptor;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.widget.GetWelteRaAction;

/**
 * Requests the device tiles again after a successful response.
 */
public class WelteRaRefreshHandler implements ServerActionInterceptor {


    @Override
    public ServerResponse transformResponse(@NonNull ServerResponse response, @NonNull ServerAction serverAction, @NonNull CommunicationService communicationService) {
        if (response.getCode() == ServerResponse.OK) {
            // Each OK response triggers one send, so several OK responses in a row send several
            // actions.
            communicationService.sendAction(new GetWelteRaAction(true));
        }
        return response;
    }

    @Override
    public boolean accept(@NonNull ServerAction serverAction, @NonNull CommunicationService communicationService) {
        return ServerActionFilters.allowAction(this, serverAction, communicationService);
    }
}
