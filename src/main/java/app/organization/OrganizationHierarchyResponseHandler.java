/*
 * Interceptor that stores the organization hierarchy from an OrganizationHierarchyResponse in
 * UserProfile.INSTANCE and returns the response unchanged; other response types pass straight
 * through, and ServerActionFilters.allowAction decides which actions it applies to.
 */
package app.organization;

import app.communication.ServerActionFilters;
import app.communication.ServerActionInterceptor;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.organization.OrganizationHierarchy;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.organization.OrganizationHierarchyResponse;

public class OrganizationHierarchyResponseHandler implements ServerActionInterceptor {

    @Override
    public ServerResponse transformResponse(ServerResponse response, ServerAction action, CommunicationService service) {
        if (response instanceof OrganizationHierarchyResponse) {
            OrganizationHierarchy organizationHierarchy = ((OrganizationHierarchyResponse) response).getObjectBody();
            // A null body is ignored, so any hierarchy already stored is kept.
            if (organizationHierarchy != null) {
                UserProfile.INSTANCE.setOrganizationHierarchy(organizationHierarchy);
            }
        }
        return response;
    }

    @Override
    public boolean accept(ServerAction action, CommunicationService service) {
        return ServerActionFilters.allowAction(this, action, service);
    }
}
