/*
 * Interceptor that replaces the stored locations in UserProfile.INSTANCE with the array inside an
 * OrganizationLocationListResponse, returning the response unchanged; other responses pass
 * through, and ServerActionFilters.allowAction decides which actions it handles.
 */
package app.organization;

import app.communication.ServerActionFilters;
import app.communication.ServerActionInterceptor;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.organization.LocationsList;
import com.zenbefen.android.model.organization.OrgLocation;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.organization.OrganizationLocationListResponse;

public class LocationListResponseHandler implements ServerActionInterceptor {

    @Override
    public ServerResponse transformResponse(ServerResponse response, ServerAction action, CommunicationService service) {
        if (response instanceof OrganizationLocationListResponse) {
            LocationsList locationsList = ((OrganizationLocationListResponse) response).getObjectBody();
            // Both the wrapper and its array must be non-null; if either is null, the previously
            // stored locations stay.
            if (locationsList != null) {
                OrgLocation[] locations = locationsList.getLocations();
                if (locations != null) {
                    // An empty but non-null array is still stored.
                    UserProfile.INSTANCE.setLocations(locations);
                }
            }
        }
        return response;
    }

    @Override
    public boolean accept(ServerAction action, CommunicationService service) {
        return ServerActionFilters.allowAction(this, action, service);
    }
}
