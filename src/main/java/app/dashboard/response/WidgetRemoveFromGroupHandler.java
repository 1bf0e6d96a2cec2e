/*
 * Removes a widget from the cached group template named in a successful WidgetResponse, matching
 * it by the widget id in the response. The response is passed through unchanged. Nothing happens
 * when the WelteRa or the group template is not cached. Unlike WidgetDeleteHandler, no reload is
 * requested for responses of another type.
 */
package app.dashboard.response;

import app.communication.ServerActionFilters;
import app.communication.ServerActionInterceptor;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.widget.WidgetResponse;
import com.zenbefen.android.model.widget.weltera.WelteRa;
import com.zenbefen.android.model.widget.weltera.GroupTemplate;

public class WidgetRemoveFromGroupHandler implements ServerActionInterceptor {

    @Override
    public ServerResponse transformResponse(ServerResponse response, ServerAction sourceAction, CommunicationService communicationService) {
        if (response.isSuccess()) {
            if (response instanceof WidgetResponse) {
                WelteRa welteRa = UserProfile.INSTANCE.getWelteRaWithWidgets();
                if (welteRa != null) {
                    WidgetResponse widgetResponse = (WidgetResponse) response;
                    GroupTemplate groupTemplate = welteRa.getGroupTemplateById(widgetResponse.getTemplateId());
                    if (groupTemplate != null) {
                        // Removal is keyed by widget id, the same way WidgetDeleteHandler removes
                        // from tile templates.
                        groupTemplate.getWidgets().remove(widgetResponse.getWidgetId());
                    }
                }
            }
        }

        return response;
    }

    @Override
    public boolean accept(ServerAction action, CommunicationService communicationService) {
        return ServerActionFilters.allowAction(this, action, communicationService);
    }

}
