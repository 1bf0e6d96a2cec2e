/*
 * Whenever a successful response reaches transformResponse, sends a new GetWelteRaAction(false)
 * through the same CommunicationService. Failed responses send nothing, and every response is
 * returned unchanged. ServerActionFilters.allowAction decides which actions this interceptor
 * accepts.
 */
package app.communication.handlers;

import androidx.annotation.NonNull;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.widget.GetWelteRaAction;

import app.communication.ServerActionFilters;
import app.communication.ServerActionInterceptor;

public class WelteRaRefreshHandler implements ServerActionInterceptor {

    @NonNull
    @Override
    public ServerResponse transformResponse(@NonNull ServerResponse response, @NonNull ServerAction originalAction, @NonNull CommunicationService commService) {
        if (response.isSuccess()) {
            commService.sendAction(new GetWelteRaAction(false));
        }
        return response;
    }

    @Override
    public boolean accept(ServerAction action, CommunicationService commService) {
        return ServerActionFilters.allowAction(this, action, commService);
    }

}
