/*
 * Applies a group template create or update to the cached WelteRa once the server reports success.
 * The template data is read from the outgoing GroupTemplateAction, not from the response. An
 * update copies that data into the cached template with the same id. A create adds a copy built by
 * GroupTemplateFactory. Any other successful action routed here triggers a full reload through
 * GetWelteRaAction instead of a local patch.
 */
package app.dashboard.response;

import app.communication.ServerActionFilters;
import app.communication.ServerActionInterceptor;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.widget.GetWelteRaAction;
import com.zenbefen.android.model.protocol.action.widget.weltera.GroupTemplateAction;
import com.zenbefen.android.model.widget.weltera.WelteRa;
import com.zenbefen.android.model.widget.weltera.GroupTemplate;
import com.zenbefen.android.model.widget.weltera.GroupTemplateFactory;

public class GroupTemplateUpdateHandler implements ServerActionInterceptor {

    @Override
    public ServerResponse transformResponse(ServerResponse response, ServerAction sourceAction, CommunicationService communicationService) {
        if (response.isSuccess()) {
            if (sourceAction instanceof GroupTemplateAction) {
                GroupTemplate receivedGroupTemplate = ((GroupTemplateAction) sourceAction).getGroupTemplate();
                if (receivedGroupTemplate != null) {
                    WelteRa welteRa = UserProfile.INSTANCE.getWelteRaWithWidgets();
                    if (welteRa != null) {
                        // This lookup happens before the branch on the action id, but only the
                        // update path uses it. The create path adds its copy whether or not the id
                        // is already cached.
                        GroupTemplate groupTemplate = welteRa.getGroupTemplateById(receivedGroupTemplate.getId());
                        if (sourceAction.getActionId() == Action.UPDATE_GROUP_TEMPLATE) { // update existing
                            if (groupTemplate != null) {
                                // The cached instance is kept and filled from the received one. An
                                // update whose id is not cached changes nothing here, unlike the
                                // tile template handler, which adds it.
                                groupTemplate.copy(receivedGroupTemplate);
                            }
                        } else if (sourceAction.getActionId() == Action.CREATE_GROUP_TEMPLATE) { // create new
                            // Action ids other than update and create match neither branch, so
                            // they change nothing and do not trigger a reload.
                            welteRa.addGroupTemplate(GroupTemplateFactory.createCopy(receivedGroupTemplate));
                        }
                    }
                }
            } else {
                // This is reached only for successful actions that are not GroupTemplateActions.
                // The whole WelteRa is requested again, with true passed to GetWelteRaAction.
                communicationService.sendAction(new GetWelteRaAction(true));
            }
        }
        return response;
    }

    @Override
    public boolean accept(ServerAction action, CommunicationService communicationService) {
        return ServerActionFilters.allowAction(this, action, communicationService);
    }

}
