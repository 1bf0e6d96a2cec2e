/*
 * Adds the widget from a successful WidgetResponse to the cached group template whose id the
 * response names, then returns the response unchanged. Unlike WidgetAddHandler, it always targets
 * a group template and ignores the dashboard type. It also never requests a reload when the
 * response is of another type or the request failed.
 */
package app.dashboard.response;

import app.communication.ServerActionFilters;
import app.communication.ServerActionInterceptor;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.widget.WidgetResponse;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.weltera.WelteRa;
import com.zenbefen.android.model.widget.weltera.GroupTemplate;

public class WidgetAddToGroupHandler implements ServerActionInterceptor {

    @Override
    public ServerResponse transformResponse(ServerResponse response, ServerAction sourceAction, CommunicationService communicationService) {
        // Both conditions are combined, so a failed response or one of another type falls straight
        // through to the return.
        if (response.isSuccess() && response instanceof WidgetResponse) {
            WidgetResponse widgetResponse = (WidgetResponse) response;
            Widget receivedWidget = widgetResponse.getWidget();

            if (receivedWidget != null) {
                WelteRa welteRa = UserProfile.INSTANCE.getWelteRaWithWidgets();
                if (welteRa != null) {
                    GroupTemplate groupTemplate = welteRa.getGroupTemplateById(widgetResponse.getTemplateId());
                    if (groupTemplate != null) {
                        // A full copy with value is stored rather than the received widget. A
                        // missing WelteRa, widget or group template means the add is skipped.
                        groupTemplate.getWidgets().add(receivedWidget.createFullCopyWithValue());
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
