/*
 * Interceptor that stores the client array of a ContractorClientsResponse in the shared
 * UserProfile.INSTANCE and returns the response unchanged; other responses pass straight through.
 * ServerActionFilters.allowAction decides which actions it is applied to.
 */
package app.organization;

import app.communication.ServerActionFilters;
import app.communication.ServerActionInterceptor;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.additional.Client;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.organization.ContractorClientsResponse;

public class ContractorClientsResponseHandler implements ServerActionInterceptor {

    @Override
    public ServerResponse transformResponse(ServerResponse response, ServerAction action, CommunicationService service) {
        if (response instanceof ContractorClientsResponse) {
            // The body is not checked, so a null array reaches setClients as it is.
            Client[] clients = ((ContractorClientsResponse) response).getObjectBody();
            UserProfile.INSTANCE.setClients(clients);
        }
        return response;
    }

    @Override
    public boolean accept(ServerAction action, CommunicationService service) {
        return ServerActionFilters.allowAction(this, action, service);
    }

}
