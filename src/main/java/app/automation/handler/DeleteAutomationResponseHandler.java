/*
 * Removes an automation from the list cached on UserProfile.INSTANCE once the server reports a
 * delete as successful. The id is taken from the original action, not from the response body, and
 * the response is returned as is.
 */
package app.automation.handler;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.automation.DeleteAutomationAction;

import app.communication.ServerActionFilters;
import app.communication.ServerActionInterceptor;

public class DeleteAutomationResponseHandler implements ServerActionInterceptor {

    @Override
    public boolean accept(ServerAction action, CommunicationService service) {
        return ServerActionFilters.allowAction(this, action, service);
    }

    @Override
    public ServerResponse transformResponse(ServerResponse response, ServerAction action, CommunicationService service) {
        // Both checks are needed: a failed delete must leave the cache intact, and only a
        // DeleteAutomationAction carries the id to remove.
        if (response.isSuccess() && action instanceof DeleteAutomationAction) {
            UserProfile.INSTANCE.removeAutomationFromList(
                    ((DeleteAutomationAction) action).getAutomationId());
        }
        return response;
    }

}
