/*
 * Stores a successful WelteRa response in UserProfile, in the widget-bearing slot or the plain
 * slot depending on isWithWidgets, and then re-requests dashboards already held there. For devices
 * and for groups separately, it picks one stored id and checks that the newly received WelteRa
 * still contains it. It then sends GetDeviceDashboardAction or GetGroupDashboardAction, so one
 * response can trigger both requests. The response is returned unchanged.
 */
package app.dashboard.response;

import android.util.SparseArray;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.widget.GetDeviceDashboardAction;
import com.zenbefen.android.model.protocol.action.widget.GetGroupDashboardAction;
import com.zenbefen.android.model.protocol.response.widget.WelteRaResponse;
import com.zenbefen.android.model.widget.weltera.WelteRa;
import com.zenbefen.android.model.widget.weltera.Group;
import com.zenbefen.android.model.widget.weltera.Tile;

import app.communication.ServerActionFilters;
import app.communication.ServerActionInterceptor;

/**
 * Handles device tiles response.
 *
 */
public class WelteRaResponseHandler implements ServerActionInterceptor {

    @Override
    public ServerResponse transformResponse(ServerResponse response, ServerAction action, CommunicationService service) {
        if (response.isSuccess() && response instanceof WelteRaResponse) {
            WelteRaResponse dtilesResponse = (WelteRaResponse) response;
            WelteRa welteRa = dtilesResponse.getObjectBody();
            if (welteRa != null) {
                // Each response replaces only one of the two slots; the other keeps whatever it
                // held before.
                if (dtilesResponse.isWithWidgets()) {
                    UserProfile.INSTANCE.setWelteRaWithWidgets(welteRa);
                } else {
                    UserProfile.INSTANCE.setWelteRa(welteRa);
                }

                //re-request the last loaded device and group dashboards that still exist
                UserProfile profile = UserProfile.INSTANCE;
                SparseArray<WidgetList> widgetListSparseArray = profile.getDeviceDashBoardArray();
                if (widgetListSparseArray.size() > 0) {
                    // SparseArray keeps its keys in ascending order, so keyAt(size() - 1) is the
                    // highest stored device id. With dashboards stored for devices 3 and 12,
                    // device 12 is chosen whichever was loaded later.
                    int deviceId = widgetListSparseArray.keyAt(widgetListSparseArray.size() - 1);
                    // The tile lookup uses the WelteRa just received, so a device missing from it
                    // is not re-requested, while its earlier widget list stays in the array.
                    Tile tile = welteRa.getTileByDeviceId(deviceId);
                    if (tile != null) {
                        service.sendAction(new GetDeviceDashboardAction(tile));
                    }
                }
                SparseArray<WidgetList> groupDashboardArray = profile.getGroupDashBoardArray();
                if (groupDashboardArray.size() > 0) {
                    // The same highest-key rule applies to groups, and the group must exist in the
                    // new WelteRa before it is requested again by id.
                    int groupId = groupDashboardArray.keyAt(groupDashboardArray.size() - 1);
                    Group group = welteRa.getGroupById(groupId);
                    if (group != null) {
                        service.sendAction(new GetGroupDashboardAction(groupId));
                    }
                }
            }
        }

        return response;
    }

    @Override
    public boolean accept(ServerAction action, CommunicationService service) {
        return ServerActionFilters.allowAction(this, action, service);
    }

}
