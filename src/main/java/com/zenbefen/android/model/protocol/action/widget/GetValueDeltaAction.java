/*
 * Holds the parameters of a value-delta request for one data stream of a device, on a tile or page
 * dashboard, with the device id handed to DeviceServerAction. The static getters let a reply
 * handler pull the stream, dashboard type and page back out of a plain ServerAction without
 * casting. They fall back to -1 or null when the action is of another type.
 */
package com.zenbefen.android.model.protocol.action.widget;

import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.enums.GraphPeriod;
import com.zenbefen.android.model.enums.PageType;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.action.DeviceServerAction;

/**
 * Requests the change of a data stream over a period.
 */
public class GetValueDeltaAction extends DeviceServerAction {

    private final DashBoardType dashBoardType;
    private final int dataStreamId;
    private final GraphPeriod period;
    private final PageType pageType;
    private final int pageId;

    public GetValueDeltaAction(DashBoardType dashBoardType, int deviceId, int dataStreamId, GraphPeriod period,
                               PageType pageType, int pageId) {
        super(Action.GET_VALUE_DELTA, deviceId);
        this.dashBoardType = dashBoardType;
        this.dataStreamId = dataStreamId;
        this.period = period;
        this.pageType = pageType;
        this.pageId = pageId;
    }

    /**
     * Gives -1 for other action types and for null.
     */
    public static int getDataStreamId(ServerAction action) {
        return action instanceof GetValueDeltaAction ? ((GetValueDeltaAction) action).dataStreamId : -1;
    }

    /**
     * Gives null for other action types and for null; the same holds for getPageType below.
     */
    public static DashBoardType getDashBoardType(ServerAction action) {
        return action instanceof GetValueDeltaAction ? ((GetValueDeltaAction) action).dashBoardType : null;
    }

    public static PageType getPageType(ServerAction action) {
        return action instanceof GetValueDeltaAction ? ((GetValueDeltaAction) action).pageType : null;
    }

    public static int getPageId(ServerAction action) {
        return action instanceof GetValueDeltaAction ? ((GetValueDeltaAction) action).pageId : -1;
    }
}
