/*
 * Watches server responses that carry a single automation and adds it to the automation list
 * cached on UserProfile.INSTANCE when no entry with its id is there yet. The response is passed
 * back unchanged, so the handler works only through that side effect on the shared profile.
 * Whether it runs for an action is left to ServerActionFilters.allowAction, which receives this
 * handler as an argument.
 */
package app.automation.handler;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.automation.AutomationListEntry;
import com.zenbefen.android.model.automation.AutomationResponseDTO;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.automation.AutomationDTOResponse;

import org.apache.commons.lang3.ArrayUtils;

import app.communication.ServerActionFilters;
import app.communication.ServerActionInterceptor;

public class AutomationAddResponseHandler implements ServerActionInterceptor {

    @Override
    public boolean accept(ServerAction action, CommunicationService service) {
        return ServerActionFilters.allowAction(this, action, service);
    }

    @Override
    public ServerResponse transformResponse(ServerResponse response, ServerAction action, CommunicationService service) {
        if (response instanceof AutomationDTOResponse) {
            AutomationResponseDTO automationDTO = ((AutomationDTOResponse) response).getObjectBody();
            if (automationDTO != null) {
                UserProfile profile = UserProfile.INSTANCE;
                AutomationListEntry[] automationList = profile.getAutomationList();
                // Entries are matched by id, so a response for an automation already in the cache
                // leaves the list untouched: no duplicate is added, and the existing entry's
                // fields are not refreshed here.
                AutomationListEntry entry = AutomationListEntry.find(automationList, automationDTO.getId());
                if (entry == null) {
                    // ArrayUtils.add returns a new array one element longer, so the result has to
                    // be stored back through setAutomationList for the addition to take effect.
                    profile.setAutomationList(ArrayUtils.add(automationList, new AutomationListEntry(automationDTO)));
                }
            }
        }
        return response;
    }

}
