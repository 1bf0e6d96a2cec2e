/*
 * Carries the raw series of a graph widget, or its failure, with the dashboard type, target id,
 * widget id, period and page of the request that asked for it. Every public constructor funnels
 * into one private constructor, which derives the response code from the message: no message means
 * OK, and any message means -1. Single-device requests copy their fields from a
 * GetSuperGraphDataAction. Group requests read a GetGroupSuperGraphDataAction, fix the type to
 * GROUP, use the group id as the target and set the page to 0. The last two constructors take no
 * request, so they fill in -1 ids and a null type and period.
 */
package com.zenbefen.android.model.protocol.response.widget;

import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.enums.GraphPeriod;
import com.zenbefen.android.model.protocol.AbstractErrorServerResponse;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.action.widget.graph.GetGroupSuperGraphDataAction;
import com.zenbefen.android.model.protocol.action.widget.graph.GetSuperGraphDataAction;

/**
 * The series of a graph widget; data is the inflated binary body, noData when there is none.
 */
public class GetSuperGraphDataResponse extends AbstractErrorServerResponse {


    private final boolean noData;
    private final byte[] data;
    private final DashBoardType dashBoardType;
    private final int targetId;
    private final int widgetId;
    private final GraphPeriod graphPeriod;
    private final int page;

    private GetSuperGraphDataResponse(int messageId, short actionId, boolean noData, String message, byte[] data,
                                      DashBoardType dashBoardType, int targetId, int widgetId, GraphPeriod graphPeriod, int page) {
        // Passing a non-null message is the only way to mark failure, since there is no code
        // argument; for example, a null message keeps OK and any text gives -1.
        super(messageId, message == null ? OK : (short) -1, actionId, message);
        this.noData = noData;
        this.data = data;
        this.dashBoardType = dashBoardType;
        this.targetId = targetId;
        this.widgetId = widgetId;
        this.graphPeriod = graphPeriod;
        this.page = page;
    }

    /**
     * Here noData is true only when data is null, so an empty but non-null array still counts as
     * having data.
     */
    public GetSuperGraphDataResponse(int messageId, GetSuperGraphDataAction action, byte[] data) {
        this(messageId, action.getActionId(), data == null, null, data, action.getDashBoardType(), action.getTargetId(),
                action.getWidgetId(), action.getGraphPeriod(), action.getPage());
    }

    /**
     * Groups have no paging here, so the page is fixed at 0.
     */
    public GetSuperGraphDataResponse(int messageId, GetGroupSuperGraphDataAction action, byte[] data) {
        this(messageId, action.getActionId(), data == null, null, data, DashBoardType.GROUP, action.getGroupId(),
                action.getWidgetId(), action.getGraphPeriod(), 0);
    }

    /**
     * Delegates with a null message, so the code stays OK even when noData is true.
     */
    public GetSuperGraphDataResponse(int messageId, boolean noData, GetSuperGraphDataAction action) {
        this(messageId, noData, null, action);
    }

    public GetSuperGraphDataResponse(int messageId, boolean noData, String message, GetSuperGraphDataAction action) {
        this(messageId, action.getActionId(), noData, message, null, action.getDashBoardType(), action.getTargetId(),
                action.getWidgetId(), action.getGraphPeriod(), action.getPage());
    }

    public GetSuperGraphDataResponse(int messageId, boolean noData, String message, GetGroupSuperGraphDataAction action) {
        this(messageId, action.getActionId(), noData, message, null, DashBoardType.GROUP, action.getGroupId(),
                action.getWidgetId(), action.getGraphPeriod(), 0);
    }

    /**
     * With no request to copy from, the ids are -1, the type and period are null and the page is
     * 0.
     */
    public GetSuperGraphDataResponse(int messageId, boolean noData, String message) {
        this(messageId, Action.GET_SUPER_GRAPH_DATA, noData, message, null, null, -1, -1, null, 0);
    }

    /**
     * Unlike the request-based forms, noData is taken as given rather than derived from whether
     * data is null.
     */
    public GetSuperGraphDataResponse(int messageId, boolean noData, byte[] data) {
        this(messageId, Action.GET_SUPER_GRAPH_DATA, noData, null, data, null, -1, -1, null, 0);
    }

    public boolean isNoData() {
        return noData;
    }

    /**
     * Null for every message-based form, which passes no data.
     */
    public byte[] getData() {
        return data;
    }

    /**
     * Returns the same text as getErrorMessage; it is null when the reply is OK.
     */
    public String getMessage() {
        return getErrorMessage();
    }

    public DashBoardType getDashBoardType() {
        return dashBoardType;
    }

    public int getTargetId() {
        return targetId;
    }

    public int getWidgetId() {
        return widgetId;
    }

    public GraphPeriod getGraphPeriod() {
        return graphPeriod;
    }

    public int getPage() {
        return page;
    }
}
