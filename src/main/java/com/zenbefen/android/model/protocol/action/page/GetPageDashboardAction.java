/*
 * Extends the page fields with a device id, so the page is requested for one device under
 * GET_PAGE_DASHBOARD.
 */
package com.zenbefen.android.model.protocol.action.page;

import com.zenbefen.android.model.enums.PageType;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerAction;

/**
 * Requests a page with its widgets and values for one device.
 */
public class GetPageDashboardAction extends AbstractPageAction {

    private final int deviceId;

    public int getDeviceId() {
        return deviceId;
    }

    /**
     * Parameter order differs from the base constructor: deviceId, templateId, pageId, then
     * pageType.
     */
    public GetPageDashboardAction(int deviceId, int templateId, int pageId, PageType pageType) {
        super(Action.GET_PAGE_DASHBOARD, templateId, pageType, pageId);
        this.deviceId = deviceId;
    }

    /**
     * Returns -1 for every other action, including other page actions such as EditPageAction.
     */
    public static int getDeviceId(ServerAction action) {
        return action instanceof GetPageDashboardAction ? ((GetPageDashboardAction) action).getDeviceId() : -1;
    }
}
