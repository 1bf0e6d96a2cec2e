/*
 * Removes a widget from the cached WelteRa after a successful WidgetResponse. It uses the template
 * id and widget id from the response, plus the page type and page id for PAGE dashboards. The
 * template is always looked up among tile templates. A successful response of any other type
 * triggers a full WelteRa reload instead.
 */
package app.dashboard.response;

import app.communication.ServerActionFilters;
import app.communication.ServerActionInterceptor;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.Page;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.enums.PageType;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.widget.GetWelteRaAction;
import com.zenbefen.android.model.protocol.response.widget.WidgetResponse;
import com.zenbefen.android.model.widget.weltera.WelteRa;
import com.zenbefen.android.model.widget.weltera.TileTemplate;

public class WidgetDeleteHandler implements ServerActionInterceptor {

    @Override
    public ServerResponse transformResponse(ServerResponse response, ServerAction sourceAction, CommunicationService communicationService) {
        if (response.isSuccess()) {
            if (response instanceof WidgetResponse) {
                WidgetResponse widgetResponse = (WidgetResponse) response;
                WelteRa welteRa = UserProfile.INSTANCE.getWelteRaWithWidgets();
                if (welteRa != null) {
                    // Only tile templates are searched here. A response whose template id matches
                    // no tile template therefore changes nothing.
                    TileTemplate tileTemplate = welteRa.getTemplateById(widgetResponse.getTemplateId());
                    if (tileTemplate != null) {
                        if (widgetResponse.getDashBoardType() == DashBoardType.PAGE) {
                            PageType pageType = widgetResponse.getPageType();
                            // The page id is read before the page type is checked for null, but it
                            // is only used when a page type is present.
                            int pageId = widgetResponse.getPageId();
                            if (pageType != null) {
                                Page page = tileTemplate.getPage(pageType, pageId);
                                if (page != null) {
                                    // The widget is removed through the page's widget collection
                                    // by its id, not by object reference.
                                    page.getWidgets().remove(widgetResponse.getWidgetId());
                                }
                            }
                        } else {
                            // Every dashboard type other than PAGE, including null, removes the
                            // widget from the tile template's own widget list.
                            tileTemplate.getWidgets().remove(widgetResponse.getWidgetId());
                        }
                    }
                }
            } else {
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
