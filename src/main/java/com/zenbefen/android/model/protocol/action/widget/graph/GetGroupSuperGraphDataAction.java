/*
 * Immutable request for the series of one graph widget across a group, for one graph period; the
 * widget id, group id and period are fixed in the constructor and read through getters. Unlike the
 * tile and page request, it carries no page number.
 */
package com.zenbefen.android.model.protocol.action.widget.graph;

import com.zenbefen.android.model.enums.GraphPeriod;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerAction;

/**
 * Requests the series of a graph widget of a group.
 */
public class GetGroupSuperGraphDataAction extends ServerAction {

    private final int widgetId;
    private final int groupId;
    private final GraphPeriod graphPeriod;

    public GetGroupSuperGraphDataAction(int widgetId, int groupId, GraphPeriod graphPeriod) {
        super(Action.GET_GROUP_SUPER_GRAPH_DATA);
        this.widgetId = widgetId;
        this.groupId = groupId;
        this.graphPeriod = graphPeriod;
    }

    public int getWidgetId() {
        return widgetId;
    }

    public int getGroupId() {
        return groupId;
    }

    public GraphPeriod getGraphPeriod() {
        return graphPeriod;
    }
}
