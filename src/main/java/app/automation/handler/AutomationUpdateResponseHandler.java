/*
 * Copies the fields of an automation response onto the matching entry in the list cached on
 * UserProfile.INSTANCE. The match is by id, and the entry object is edited in place, so the list
 * array itself is never replaced. When no entry matches, nothing is added, which is the opposite
 * case to the add handler, since that one only appends entries that are missing. The response
 * passes through unchanged.
 */
package app.automation.handler;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.automation.AutomationListEntry;
import com.zenbefen.android.model.automation.AutomationResponseDTO;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.automation.AutomationDTOResponse;

import app.communication.ServerActionFilters;
import app.communication.ServerActionInterceptor;

public class AutomationUpdateResponseHandler implements ServerActionInterceptor {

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
                AutomationListEntry entry = AutomationListEntry.find(automationList, automationDTO.getId());
                // An id with no local entry means the automation is unknown here, so the update is
                // dropped rather than turned into a new entry.
                if (entry != null) {
                    // Name, icon, active flag, view text, both trigger times and status are
                    // overwritten one by one on the shared entry. Any other field of the entry
                    // keeps its old value.
                    entry.setName(automationDTO.getName());
                    entry.setIcon(automationDTO.getIcon());
                    entry.setActive(automationDTO.isActive());
                    entry.setViewText(automationDTO.getViewText());
                    entry.setNextTriggeredAt(automationDTO.getNextTriggeredAt());
                    entry.setLastTriggeredAt(automationDTO.getLastTriggeredAt());
                    entry.setStatus(automationDTO.getStatus());
                }
            }
        }

        return response;
    }

}
