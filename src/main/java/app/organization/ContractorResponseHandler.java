/*
 * Interceptor that stores the contractor from a ContractorResponse in UserProfile.INSTANCE and
 * returns the response unchanged; other response types pass straight through, and
 * ServerActionFilters.allowAction decides which actions it handles.
 */
package app.organization;

import app.communication.ServerActionFilters;
import app.communication.ServerActionInterceptor;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.additional.Contractor;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.organization.ContractorResponse;

public class ContractorResponseHandler implements ServerActionInterceptor {

    @Override
    public ServerResponse transformResponse(ServerResponse response, ServerAction action, CommunicationService service) {
        if (response instanceof ContractorResponse) {
            Contractor contractor = ((ContractorResponse) response).getObjectBody();
            // A null body is ignored, so it never clears a contractor already stored.
            if (contractor != null) {
                UserProfile.INSTANCE.setContractor(contractor);
            }
        }
        return response;
    }

    @Override
    public boolean accept(ServerAction action, CommunicationService service) {
        return ServerActionFilters.allowAction(this, action, service);
    }
}
