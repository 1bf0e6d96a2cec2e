/*
 * Stores a group dashboard response's widget list and widget data streams in UserProfile under the
 * response's group id. It then applies cached graph settings for the GROUP type and reports the
 * list through service.dashboards. It follows the same steps as DeviceDashboardResponseHandler,
 * except that the data streams are stored without being applied to the widgets. Like that handler,
 * it does not check isSuccess, and it returns the response unchanged.
 */
package app.dashboard.response;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.widget.GroupDashboardResponse;
import com.zenbefen.android.model.widget.weltera.WelteRa;
import com.zenbefen.android.model.widget.weltera.GroupTemplate;

import app.communication.ServerActionFilters;
import app.communication.ServerActionInterceptor;
import app.widget.cache.DashboardCache;

/**
 * Handles dashboard response from grouped devices
 *
 */
public class GroupDashboardResponseHandler implements ServerActionInterceptor {

    @Override
    public ServerResponse transformResponse(ServerResponse response, ServerAction action, CommunicationService service) {
        if (response instanceof GroupDashboardResponse) {
            GroupDashboardResponse groupResponse = (GroupDashboardResponse) response;
            GroupTemplate groupTemplate = groupResponse.getObjectBody();
            if (groupTemplate != null) {
                WidgetList widgetList = groupTemplate.getWidgets();
                int groupId = groupResponse.getGroupId();
                widgetList.forceTargetId(groupId);
                UserProfile profile = UserProfile.INSTANCE;
                // GroupWriteValueHandler and WelteRaResponseHandler both read the group dashboard
                // array back by group id.
                profile.getGroupDashBoardArray().put(groupId, groupTemplate.getWidgets());
                profile.getGroupDataStreamArray().put(groupId, groupTemplate.getWidgetDataStreams());

                WelteRa welteRa = profile.getWelteRa();
                // deviceId receives the template id from getTemplateIdByGroupId, or -1 when no
                // WelteRa is loaded. It is passed in the position tempId takes in the device
                // handler.
                int deviceId = welteRa == null ? -1 : welteRa.getTemplateIdByGroupId(groupId);

                DashboardCache dashboardCache = service.application.getDataStore();
                dashboardCache.applyGraphSettings(widgetList, groupId, DashBoardType.GROUP);
                service.dashboards.onDashboardReceived(DashBoardType.GROUP, deviceId, groupId, widgetList);
            }
        }

        return response;
    }

    @Override
    public boolean accept(ServerAction action, CommunicationService service) {
        return ServerActionFilters.allowAction(this, action, service);
    }

}
