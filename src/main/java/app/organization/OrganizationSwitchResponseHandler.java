/*
 * Interceptor that resets account state when an OrganizationResponse arrives and then requests
 * fresh data. With an organization in the body it clears tiles and account data, stores the
 * organization, records its id as the last organization, notifies the service and sets the data
 * store's profile id. With no organization it clears the same state, records -1 as the last id and
 * also asks for the organization to be fetched. Both paths end in fetchInitialData, which sends
 * follow-up actions through the service.
 */
package app.organization;

import android.text.format.DateFormat;

import app.communication.ServerActionFilters;
import app.communication.ServerActionInterceptor;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.Account;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.organization.Organization;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.automation.GetAutomationListAction;
import com.zenbefen.android.model.protocol.action.organization.GetClientsAction;
import com.zenbefen.android.model.protocol.action.organization.GetOrganizationAction;
import com.zenbefen.android.model.protocol.action.widget.GetWelteRaAction;
import com.zenbefen.android.model.protocol.response.organization.OrganizationResponse;

public class OrganizationSwitchResponseHandler implements ServerActionInterceptor {
    /**
     * Sends the organization request only when asked, then the automation list using the device's
     * 24-hour setting, another request with false, and the clients request only for a partner
     * account.
     */
    private void fetchInitialData(CommunicationService service, boolean fetchOrganization) {
        if (fetchOrganization) {
            service.sendAction(new GetOrganizationAction());
        }
        service.sendAction(new GetAutomationListAction(
                DateFormat.is24HourFormat(service.getBaseContext())));
        service.sendAction(new GetWelteRaAction(false));

        Account account = UserProfile.INSTANCE.getAccount();
        if (account != null && account.isPartnerUser()) {
            service.sendAction(new GetClientsAction());
        }
    }

    @Override
    public ServerResponse transformResponse(ServerResponse response, ServerAction action,
                                            CommunicationService service) {
        if (response instanceof OrganizationResponse) {
            Organization organization = ((OrganizationResponse) response).getObjectBody();
            if (organization != null) {
                UserProfile profile = UserProfile.INSTANCE;
                service.application.getDataStore().clearTiles();
                profile.clearAccountData();
                profile.setOrganization(organization);
                service.application.userPreferences.setLastOrganizationId(organization.getId());
                service.onOrganizationChanged(organization.getId());
                service.application.getDataStore().setProfileId(organization.getId());

                // False because the organization is already known from this response.
                fetchInitialData(service, false);
            } else {
                UserProfile profile = UserProfile.INSTANCE;
                service.application.getDataStore().clearTiles();
                profile.clearAccountData();
                // -1 is recorded when no organization came back, in place of a real id.
                service.application.userPreferences.setLastOrganizationId(-1);

                fetchInitialData(service, true);
            }
        }
        return response;
    }

    @Override
    public boolean accept(ServerAction action, CommunicationService service) {
        return ServerActionFilters.allowAction(this, action, service);
    }
}
