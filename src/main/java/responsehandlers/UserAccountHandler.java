/*
 * Stores the account from an account reply into the shared UserProfile and chains the next
 * request. With an account present, its role is fetched by role id; with an empty body, the widget
 * data is requested directly with GetWelteRaAction(false). The response itself is returned
 * unchanged, and whether the handler takes part for an action is left to
 * ServerActionFilters.allowAction.
 */
package responsehandlers;

import app.communication.ServerActionFilters;
import app.communication.ServerActionInterceptor;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.Account;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.user.GetUserRoleAction;
import com.zenbefen.android.model.protocol.action.widget.GetWelteRaAction;
import com.zenbefen.android.model.protocol.response.user.UserAccountResponse;

/**
 * Interceptor for {@link UserAccountResponse}
 */
public class UserAccountHandler implements ServerActionInterceptor {

    @Override
    public ServerResponse transformResponse(ServerResponse response,
                                            ServerAction action,
                                            CommunicationService service) {
        if (response instanceof UserAccountResponse) {
            Account account = ((UserAccountResponse) response).getObjectBody();
            // A null body skips the role lookup and sends the same widget request that
            // UserRoleHandler sends once a role arrives.
            if (account != null) {
                UserProfile.INSTANCE.setAccount(account);
                service.sendAction(new GetUserRoleAction(account.getRoleId()));
            } else {
                service.sendAction(new GetWelteRaAction(false));
            }
        }

        return response;
    }

    @Override
    public boolean accept(ServerAction action, CommunicationService service) {
        return ServerActionFilters.allowAction(this, action, service);
    }

}
