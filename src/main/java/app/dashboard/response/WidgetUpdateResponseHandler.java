/*
 * Puts the widget from a successful widget response into the matching group template of the
 * widget-bearing WelteRa in UserProfile, then returns the response unchanged. It does the same as
 * the GROUP branch of DashboardWidgetUpdateHandler but never reads the dashboard type, so the
 * template id is always looked up as a group template id.
 */
package app.dashboard.response;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.widget.WidgetResponse;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.weltera.WelteRa;
import com.zenbefen.android.model.widget.weltera.GroupTemplate;

import app.communication.ServerActionFilters;
import app.communication.ServerActionInterceptor;

/**
 * Handles widget update response.
 *
 */
public class WidgetUpdateResponseHandler implements ServerActionInterceptor {

    @Override
    public ServerResponse transformResponse(ServerResponse response, ServerAction action, CommunicationService service) {
        // A failed response, another response type, a missing widget or a missing WelteRa each
        // leave state untouched.
        if (response.isSuccess() && response instanceof WidgetResponse) {
            WidgetResponse widgetResponse = (WidgetResponse) response;
            Widget widget = widgetResponse.getWidget();
            if (widget == null) {
                return response;
            }

            WelteRa welteRa = UserProfile.INSTANCE.getWelteRaWithWidgets();
            if (welteRa == null) {
                return response;
            }

            // A template id that matches no group template is ignored without any follow-up
            // request.
            GroupTemplate groupTemplate = welteRa.getGroupTemplateById(widgetResponse.getTemplateId());
            if (groupTemplate != null) {
                //update widget
                groupTemplate.getWidgets().update(widget);
            }
        }

        return response;
    }

    @Override
    public boolean accept(ServerAction action, CommunicationService service) {
        return ServerActionFilters.allowAction(this, action, service);
    }

}
