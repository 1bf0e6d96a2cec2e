/*
 * Stores the role from a role reply into the shared UserProfile, then requests the widget data
 * with GetWelteRaAction(false) whenever a UserRoleResponse arrives. The response is returned
 * unchanged.
 */
package responsehandlers;

import app.communication.ServerActionFilters;
import app.communication.ServerActionInterceptor;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.permissions.Role;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.widget.GetWelteRaAction;
import com.zenbefen.android.model.protocol.response.user.UserRoleResponse;

/**
 * Interceptor for {@link UserRoleResponse}
 */
public class UserRoleHandler implements ServerActionInterceptor {

    @Override
    public ServerResponse transformResponse(ServerResponse response,
                                            ServerAction action,
                                            CommunicationService service) {
        if (response instanceof UserRoleResponse) {
            Role role = ((UserRoleResponse) response).getObjectBody();
            if (role != null) {
                UserProfile.INSTANCE.setRole(role);
            }
            // This request is sent even when the role body is null, so the request chain still
            // reaches the widget request without a role.
            service.sendAction(new GetWelteRaAction(false));
        }

        return response;
    }

    @Override
    public boolean accept(ServerAction action, CommunicationService service) {
        return ServerActionFilters.allowAction(this, action, service);
    }

}
