/*
 * Replaces the automation list cached on UserProfile.INSTANCE with the array carried by a list
 * response. The add, update and delete handlers then work on whatever the server returned last.
 * The response itself is returned unchanged.
 */
package app.automation.handler;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.automation.AutomationListEntry;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.automation.AutomationListResponse;

import app.communication.ServerActionFilters;
import app.communication.ServerActionInterceptor;

public class AutomationListResponseHandler implements ServerActionInterceptor {

    @Override
    public boolean accept(ServerAction action, CommunicationService service) {
        return ServerActionFilters.allowAction(this, action, service);
    }

    @Override
    public ServerResponse transformResponse(ServerResponse response, ServerAction action,
                                            CommunicationService service) {
        if (response instanceof AutomationListResponse) {
            AutomationListEntry[] automations = ((AutomationListResponse) response).getObjectBody();
            // A null body keeps the previously cached list instead of clearing it.
            if (automations != null) {
                UserProfile.INSTANCE.setAutomationList(automations);
            }
        }
        return response;
    }

}
