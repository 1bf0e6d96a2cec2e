/*
 * Adds the widget from a successful WidgetResponse to the matching container in the cached
 * WelteRa. The response's dashboard type selects the target. It can be a tile template's widget
 * list, a page of a tile template found by page type and page id, or a group template's widget
 * list. In every case a full copy with value is stored rather than the received widget. A
 * successful response of another type triggers a full WelteRa reload instead.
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
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.weltera.WelteRa;
import com.zenbefen.android.model.widget.weltera.GroupTemplate;
import com.zenbefen.android.model.widget.weltera.TileTemplate;

public class WidgetAddHandler implements ServerActionInterceptor {

    @Override
    public ServerResponse transformResponse(ServerResponse response, ServerAction sourceAction, CommunicationService communicationService) {
        if (response.isSuccess()) {
            if (response instanceof WidgetResponse) {
                WidgetResponse widgetResponse = (WidgetResponse) response;
                Widget receivedWidget = widgetResponse.getWidget();

                if (receivedWidget != null) {
                    WelteRa welteRa = UserProfile.INSTANCE.getWelteRaWithWidgets();
                    if (welteRa != null) {
                        // A dashboard type outside TILE, PAGE and GROUP, or null, matches no
                        // branch and leaves the cache unchanged. The == checks compare enum
                        // constants by identity and do not throw on null.
                        DashBoardType dashBoardType = widgetResponse.getDashBoardType();
                        if (dashBoardType == DashBoardType.TILE) {
                            TileTemplate tileTemplate = welteRa.getTemplateById(widgetResponse.getTemplateId());
                            if (tileTemplate != null) {
                                // A template id that is not cached is skipped without requesting a
                                // reload.
                                tileTemplate.getWidgets().add(receivedWidget.createFullCopyWithValue());
                            }
                        } else if (dashBoardType == DashBoardType.PAGE) {
                            TileTemplate tileTemplate = welteRa.getTemplateById(widgetResponse.getTemplateId());
                            if (tileTemplate != null) {
                                // The page is located by page type and page id together. A null
                                // page type skips the add.
                                PageType pageType = widgetResponse.getPageType();
                                if (pageType != null) {
                                    Page page = tileTemplate.getPage(pageType, widgetResponse.getPageId());
                                    if (page != null) {
                                        page.getWidgets().add(receivedWidget.createFullCopyWithValue());
                                    }
                                }
                            }
                        } else if (dashBoardType == DashBoardType.GROUP) {
                            // For GROUP, the template id is looked up among group templates rather
                            // than tile templates.
                            GroupTemplate groupTemplate = welteRa.getGroupTemplateById(widgetResponse.getTemplateId());
                            if (groupTemplate != null) {
                                groupTemplate.getWidgets().add(receivedWidget.createFullCopyWithValue());
                            }
                        }
                    }
                }
            } else {
                // This is reached for successful responses that are not WidgetResponses. Instead
                // of a local patch, the whole WelteRa is requested again.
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
