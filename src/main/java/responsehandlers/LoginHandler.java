/*
 * Reacts to a successful login reply by filling the shared UserProfile singleton, the data store
 * and the application settings from the reply's LoginDTO, then marks the service logged in and
 * starts the session. When a LoginDTO is present, it also requests the widget data, may clear the
 * unit system on the server, and returns a fresh LoginResponse that says whether the organization
 * differs from the one last stored. With no LoginDTO, it asks the server for the account and the
 * organization separately instead. Responses of other kinds, and unsuccessful ones, pass through
 * unchanged.
 */
package responsehandlers;

import app.communication.ServerActionFilters;
import app.communication.ServerActionInterceptor;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.Account;
import com.zenbefen.android.model.AppSettings;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.auth.LoginDTO;
import com.zenbefen.android.model.organization.Organization;
import com.zenbefen.android.model.permissions.Role;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.organization.GetOrganizationAction;
import com.zenbefen.android.model.protocol.action.user.GetUserAccountAction;
import com.zenbefen.android.model.protocol.action.user.UpdateProfileSettingsAction;
import com.zenbefen.android.model.protocol.action.widget.GetWelteRaAction;
import com.zenbefen.android.model.protocol.response.user.LoginResponse;

/**
 * Interceptor for {@link LoginResponse}
 */
public class LoginHandler implements ServerActionInterceptor {

    @Override
    public ServerResponse transformResponse(ServerResponse response,
                                            ServerAction action,
                                            CommunicationService service) {
        // Starts true and turns false only when a stored organization id exists and differs from
        // the one just logged into. Its negation becomes the organization-changed flag of the
        // rebuilt response.
        boolean isOrgValid = true;
        if (response instanceof LoginResponse && response.isSuccess()) {
            UserProfile userProfile = UserProfile.INSTANCE;

            LoginDTO loginDTO = ((LoginResponse) response).getLoginDTO();
            if (loginDTO != null) {
                userProfile.setServerRegion(loginDTO.getRegion());
                userProfile.setFirstLogin(loginDTO.isFirstLogin());
                userProfile.setSettings(loginDTO.getProfileSettings());

                Account account = loginDTO.getAccount();
                if (account != null) {
                    userProfile.setAccount(account);
                    // The partner-user flag is carried on the DTO and copied onto the account
                    // object here.
                    account.setPartnerUser(loginDTO.isPartnerUser());
                }

                Organization org = loginDTO.getOrganization();
                if (org != null) {
                    userProfile.setOrganization(org);
                    // The organization id also becomes the data store's profile id.
                    service.application.getDataStore().setProfileId(org.getId());
                }

                Role role = loginDTO.getRole();
                if (role != null) {
                    userProfile.setRole(role);
                }

                userProfile.setProvisionType(loginDTO.getProvisionType());

                AppSettings appSettings = loginDTO.getSignUpSettings();
                if (appSettings != null) {
                    service.application.setAppSettings(appSettings);
                }

                // The value -1 is treated as no stored organization, and then nothing is compared.
                // Example: stored 7, logged into 9 gives a stored 9 and isOrgValid false; stored
                // 9, logged into 9 leaves both unchanged.
                int storedOrgId = service.application.userPreferences.getLastOrganizationId();
                if (storedOrgId != -1) {
                    if (org != null) {
                        if (storedOrgId != org.getId()) {
                            service.application.userPreferences.setLastOrganizationId(org.getId());
                            isOrgValid = false;
                        }
                    }
                }

                service.sendAction(new GetWelteRaAction(false));

                // The logged-in flag is set first, and then onLoginCompleted and onSessionStarted
                // are called in that order.
                service.setLoggedIn(true);
                service.onLoginCompleted();
                service.onSessionStarted();

                // A non-null unit system in the profile settings is cleared, and the cleared
                // settings are sent to the server. A null one sends nothing.
                if (userProfile.getSettings().getUnitSystem() != null) {
                    userProfile.getSettings().setUnitSystem(null);
                    service.sendAction(new UpdateProfileSettingsAction(userProfile.getSettings()));
                }

                userProfile.init();

                // The response is rebuilt with code 200 and whether the organization changed,
                // keeping the original message id.
                response = new LoginResponse(response.getMessageId(),
                        ServerResponse.OK, !isOrgValid);
            } else {
                // Without a LoginDTO, the account and organization are requested separately and
                // only the logged-in flag is set. The session start, the widget request and the
                // response rebuild are all skipped here.
                service.sendAction(new GetUserAccountAction());
                service.sendAction(new GetOrganizationAction());

                service.setLoggedIn(true);
            }
        }

        return response;
    }

    @Override
    public boolean accept(ServerAction action, CommunicationService service) {
        return ServerActionFilters.allowAction(this, action, service);
    }

}
