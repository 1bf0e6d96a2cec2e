/*
 * Interceptor that, for an OrganizationResponse with a body, stores the organization in
 * UserProfile.INSTANCE and sets the data store's profile id to its id, returning the response
 * unchanged; ServerActionFilters.allowAction decides which actions reach it.
 */
package app.organization;

import app.communication.ServerActionFilters;
import app.communication.ServerActionInterceptor;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.organization.Organization;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.organization.OrganizationResponse;

public class OrganizationResponseHandler implements ServerActionInterceptor {

    @Override
    public ServerResponse transformResponse(ServerResponse response, ServerAction action, CommunicationService service) {
        if (response instanceof OrganizationResponse) {
            Organization organization = ((OrganizationResponse) response).getObjectBody();
            // Both updates are skipped together on a null body, so the profile id keeps matching
            // the stored organization.
            if (organization != null) {
                UserProfile.INSTANCE.setOrganization(organization);
                service.application.getDataStore().setProfileId(organization.getId());
            }
        }
        return response;
    }

    @Override
    public boolean accept(ServerAction action, CommunicationService service) {
        return ServerActionFilters.allowAction(this, action, service);
    }
}
