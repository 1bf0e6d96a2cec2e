/*
 * After a successful password-change request, copies the new password from the sent action into
 * the current user and saves it through the application. The response is passed on unchanged.
 * Whether the handler takes part for an action is left to ServerActionFilters.allowAction.
 */
package responsehandlers;

import app.base.BaseApplication;
import app.communication.ServerActionFilters;
import app.communication.ServerActionInterceptor;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.auth.User;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.user.ChangePasswordAction;

/**
 * Change password handler.
 */

public class ChangePasswordHandler implements ServerActionInterceptor {

    @Override
    public ServerResponse transformResponse(ServerResponse response,
                                            ServerAction action,
                                            CommunicationService service) {
        // Both checks are needed: the code must be OK, and the cast below only holds for a
        // ChangePasswordAction. Any other response or action falls through untouched.
        if (response.getCode() == ServerResponse.OK && action instanceof ChangePasswordAction) {
            BaseApplication app = service.application;
            User user = app.getCurrentUser();
            user.password = ((ChangePasswordAction) action).getNewPassword();
            // The user object is changed in place and then handed to updateUser, so the
            // application records the new password.
            app.updateUser(user);
        }

        return response;
    }

    @Override
    public boolean accept(ServerAction action, CommunicationService service) {
        return ServerActionFilters.allowAction(this, action, service);
    }

}
