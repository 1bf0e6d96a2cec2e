/*
 * Interceptor that adds the location carried by a CreateOrgLocationResponse to
 * UserProfile.INSTANCE and returns the response unchanged; other responses pass through, and
 * ServerActionFilters.allowAction decides which actions it sees.
 */
package app.organization;

import app.communication.ServerActionFilters;
import app.communication.ServerActionInterceptor;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.organization.OrgLocation;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.organization.CreateOrgLocationResponse;

public class CreateLocationResponseHandler implements ServerActionInterceptor {

    @Override
    public ServerResponse transformResponse(ServerResponse response, ServerAction action, CommunicationService service) {
        if (response instanceof CreateOrgLocationResponse) {
            OrgLocation location = ((CreateOrgLocationResponse) response).getObjectBody();
            // A null body adds nothing, leaving the stored locations untouched.
            if (location != null) {
                UserProfile.INSTANCE.addLocation(location);
            }
        }
        return response;
    }

    @Override
    public boolean accept(ServerAction action, CommunicationService service) {
        return ServerActionFilters.allowAction(this, action, service);
    }
}
