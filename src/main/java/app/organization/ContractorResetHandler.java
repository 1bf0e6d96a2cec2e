/*
 * Interceptor that clears the stored contractor in UserProfile.INSTANCE whenever any response
 * reports success, whatever its type, and returns it unchanged; allowAction decides which actions
 * reach it.
 */
package app.organization;

import app.communication.ServerActionFilters;
import app.communication.ServerActionInterceptor;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;

public class ContractorResetHandler implements ServerActionInterceptor {

    @Override
    public ServerResponse transformResponse(ServerResponse response, ServerAction action, CommunicationService service) {
        // A failed response leaves the stored contractor as it was.
        if (response.isSuccess()) {
            UserProfile.INSTANCE.setContractor(null);
        }
        return response;
    }

    @Override
    public boolean accept(ServerAction action, CommunicationService service) {
        return ServerActionFilters.allowAction(this, action, service);
    }
}
