/*
 * Takes a device dashboard response and forces the response's device id onto the template's widget
 * list. It then applies the template's widget data streams to that list and stores both the list
 * and the streams in UserProfile under the device id. Next it applies graph settings from the
 * application's DashboardCache and passes the list to service.dashboards along with the device's
 * tile template id. The response itself is returned unchanged.
 */
package app.dashboard.response;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.datastream.WidgetDataStream;
import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.widget.DeviceDashboardResponse;
import com.zenbefen.android.model.widget.weltera.WelteRa;
import com.zenbefen.android.model.widget.weltera.TileTemplate;

import app.communication.ServerActionFilters;
import app.communication.ServerActionInterceptor;
import app.widget.cache.DashboardCache;

/**
 * Handles dashboard response.
 *
 */
public class DeviceDashboardResponseHandler implements ServerActionInterceptor {

    @Override
    public ServerResponse transformResponse(ServerResponse response, ServerAction action, CommunicationService service) {
        // Responses of other types, and responses without a template body, pass through with no
        // effect. Unlike the widget handlers, this one does not check isSuccess.
        if (response instanceof DeviceDashboardResponse) {
            DeviceDashboardResponse dashboardResponse = (DeviceDashboardResponse) response;
            TileTemplate tileTemplate = dashboardResponse.getObjectBody();
            if (tileTemplate != null) {
                WidgetList widgetList = tileTemplate.getWidgets();
                int targetId = dashboardResponse.getDeviceId();
                // The device id is forced onto the list before the data streams are applied and
                // before the list is stored under that same id.
                widgetList.forceTargetId(targetId);

                WidgetDataStream[] widgetDataStreams = tileTemplate.getWidgetDataStreams();

                widgetList.apply(widgetDataStreams);

                UserProfile profile = UserProfile.INSTANCE;

                profile.getDeviceDashBoardArray().put(targetId, widgetList);
                profile.getDeviceDataStreamArray().put(targetId, widgetDataStreams);

                WelteRa welteRa = profile.getWelteRa();
                // Without a loaded WelteRa, the template id passed on is -1; otherwise
                // getTemplateIdByDeviceId supplies it.
                int tempId = (welteRa == null) ? -1 : welteRa.getTemplateIdByDeviceId(targetId);

                DashboardCache dashboardCache = service.application.getDataStore();
                // Graph settings are applied before onDashboardReceived, so the list handed over
                // already carries them.
                dashboardCache.applyGraphSettings(widgetList, targetId, DashBoardType.TILE);

                service.dashboards.onDashboardReceived(DashBoardType.TILE, tempId, targetId, widgetList);
            }
        }

        return response;
    }

    @Override
    public boolean accept(ServerAction action, CommunicationService service) {
        return ServerActionFilters.allowAction(this, action, service);
    }

}
