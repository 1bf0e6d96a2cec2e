/*
 * Applies a successful widget response to the widget-bearing WelteRa held in UserProfile, picking
 * where the widget goes from the response's dashboard type. After any other successful response it
 * asks the server for WelteRa again. Whatever it does, it returns the same response object it
 * received, and accept leaves the decision to ServerActionFilters.allowAction.
 */
package app.dashboard.response;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.Page;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.enums.PageType;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.widget.GetWelteRaAction;
import com.zenbefen.android.model.protocol.response.widget.WidgetResponse;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.weltera.WelteRa;
import com.zenbefen.android.model.widget.weltera.GroupTemplate;
import com.zenbefen.android.model.widget.weltera.TileTemplate;

import app.communication.ServerActionFilters;
import app.communication.ServerActionInterceptor;

/**
 * Handles widget update response for dashboard type.
 *
 */
public class DashboardWidgetUpdateHandler implements ServerActionInterceptor {

    /**
     * Handles widget responses.
     * - a widget response updates the widget in the tile template, page or group template
     * - any other successful response refreshes the device tiles
     *
     * @param response   server response
     * @param action     serverAction
     * @param service    communication service
     * @return the unchanged response
     */
    @Override
    public ServerResponse transformResponse(ServerResponse response, ServerAction action, CommunicationService service) {
        // Failed responses fall straight through to the return, with no state change and no
        // follow-up request.
        if (response.isSuccess()) {

            if (response instanceof WidgetResponse) {
                WidgetResponse widgetResponse = (WidgetResponse) response;
                Widget   widget       = widgetResponse.getWidget();
                if (widget == null) {
                    return response;
                }

                // The lookup uses the widget-bearing WelteRa, which WelteRaResponseHandler stores
                // when a response has isWithWidgets set, not the plain one from getWelteRa. If
                // none is loaded yet there is nothing to update.
                WelteRa welteRa = UserProfile.INSTANCE.getWelteRaWithWidgets();
                if (welteRa == null) {
                    return response;
                }

                // TILE and PAGE both resolve the response's template id through getTemplateById,
                // while GROUP uses getGroupTemplateById. Any other dashboard type, null included,
                // matches no branch and changes nothing.
                DashBoardType dashBoardType = widgetResponse.getDashBoardType();
                if (dashBoardType == DashBoardType.TILE) {
                    TileTemplate tileTemplate = welteRa.getTemplateById(widgetResponse.getTemplateId());
                    if (tileTemplate != null) {
                        //update widget
                        tileTemplate.getWidgets().update(widget);
                    }
                } else if (dashBoardType == DashBoardType.PAGE) {
                    // A page update needs three lookups (template, then page type, then page id),
                    // and a miss at any of them drops the update silently. For example, a PAGE
                    // response with a null page type leaves every widget list untouched.
                    TileTemplate tileTemplate = welteRa.getTemplateById(widgetResponse.getTemplateId());
                    if (tileTemplate != null) {
                        PageType pageType = widgetResponse.getPageType();
                        if (pageType != null) {
                            Page page = tileTemplate.getPage(pageType, widgetResponse.getPageId());
                            if (page != null) {
                                page.getWidgets().update(widget);
                            }
                        }
                    }
                }  else if (dashBoardType == DashBoardType.GROUP) {
                    GroupTemplate groupTemplate = welteRa.getGroupTemplateById(widgetResponse.getTemplateId());
                    if (groupTemplate != null) {
                        //update widget
                        groupTemplate.getWidgets().update(widget);
                    }
                }

            } else {
                // A new GetWelteRaAction is sent for every successful response that is not a
                // WidgetResponse. Nothing here waits for its reply, and the current response is
                // still returned as is.
                service.sendAction(new GetWelteRaAction(true));
            }
        }

        return response;
    }

    @Override
    public boolean accept(ServerAction action, CommunicationService service) {
        return ServerActionFilters.allowAction(this, action, service);
    }

}
