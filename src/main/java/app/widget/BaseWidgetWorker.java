/*
 * Base for per-widget-type workers. It holds the dashboard, page and device context passed in at
 * construction and offers empty hooks that subclasses override. WidgetDispatcher creates one
 * worker per type and calls onStart once. It then calls onWidgetStart or onWidgetUpdate for each
 * widget of that type, and onWidgetResponse for responses whose action id the worker lists in
 * getWidgetIds. getWidgetList resolves the worker's widgets from the shared UserProfile.INSTANCE.
 */
package app.widget;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.enums.PageType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.widget.Widget;

public abstract class BaseWidgetWorker {
    private final DashBoardType dashBoardType;
    private final int dashboardId;
    private final PageType pageType;
    private final int pageId;
    private final int deviceId;

    public BaseWidgetWorker(WidgetType widgetType, DashBoardType dashBoardType, int dasboardId, int pageId, PageType pageType, int deviceId) {
        this.dashBoardType = dashBoardType;
        this.dashboardId = dasboardId;
        this.pageId = pageId;
        this.pageType = pageType;
        this.deviceId = deviceId;
    }

    /**
     * Called for every worker by the dispatcher's startAll.
     */
    public void onStart(CommunicationService communicationService) {
    }

    /**
     * Ids of the server actions whose responses are passed to this worker.
     */
    public int[] getWidgetIds() {
        // Returning null files the worker under no action id, so the dispatcher never routes a
        // response to it.
        return null;
    }

    public void onWidgetStart(CommunicationService communicationService, Widget widget) {
    }

    public void onWidgetUpdate(CommunicationService communicationService, Widget widget) {
    }

    public void onWidgetResponse(CommunicationService communicationService, ServerResponse response, ServerAction action) {
    }

    public DashBoardType getDashBoardType() {
        return dashBoardType;
    }

    protected int getDeviceId() {
        return deviceId;
    }

    protected PageType getPageType() {
        return pageType;
    }

    protected int getDashboardId() {
        return dashboardId;
    }

    protected int getPageId() {
        return pageId;
    }

    /**
     * Picks the widget list by dashboard type. GROUP reads the group dashboard array at
     * dashboardId, and PAGE asks the profile for the device page dashboard. Every other type falls
     * to the default and reads the device dashboard array at dashboardId. A null dashboard type
     * yields null, and so does PAGE with a null page type.
     */
    protected WidgetList getWidgetList() {
        DashBoardType dashBoardType = getDashBoardType();
        if (dashBoardType == null) {
            return null;
        }

        UserProfile profile = UserProfile.INSTANCE;
        switch (dashBoardType) {
            case GROUP:
                return profile.getGroupDashBoardArray().get(getDashboardId());
            case PAGE: {
                if (getPageType() == null) {
                    return null;
                }
                return profile.getDevicePagesDashboard(getDashboardId(), getDeviceId(), getPageType());
            }
            default:
                return profile.getDeviceDashBoardArray().get(getDashboardId());
        }
    }
}
