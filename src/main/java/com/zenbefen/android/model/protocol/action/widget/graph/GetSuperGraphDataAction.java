/*
 * Builds a graph-series request for one widget and target through two factories, one for a tile
 * and one for a page. The tile factory leaves pageType null and pageId -1, and getDashBoardType
 * derives the dashboard kind from that null. So pageType alone marks which dashboard the request
 * is for, while page picks the period page of the series.
 */
package com.zenbefen.android.model.protocol.action.widget.graph;

import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.enums.GraphPeriod;
import com.zenbefen.android.model.enums.PageType;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.widget.displays.supergraph.SuperGraph;

/**
 * Requests the series of a graph widget on a tile (pageType null) or on a page, for one period page.
 */
public class GetSuperGraphDataAction extends ServerAction {

    private final int widgetId;
    private final int targetId;
    private final GraphPeriod graphPeriod;
    private final int page;
    private final PageType pageType;
    private final int pageId;

    public int getWidgetId() {
        return widgetId;
    }

    public int getTargetId() {
        return targetId;
    }

    public GraphPeriod getGraphPeriod() {
        return graphPeriod;
    }

    public int getPage() {
        return page;
    }

    public PageType getPageType() {
        return pageType;
    }

    public int getPageId() {
        return pageId;
    }

    /**
     * Private so that callers go through a factory and the pageType and pageId pair stays
     * consistent with getDashBoardType.
     */
    private GetSuperGraphDataAction(int widgetId, int targetId, GraphPeriod graphPeriod, int page, PageType pageType, int pageId) {
        super(Action.GET_SUPER_GRAPH_DATA);
        this.widgetId = widgetId;
        this.targetId = targetId;
        this.graphPeriod = graphPeriod;
        this.page = page;
        this.pageType = pageType;
        this.pageId = pageId;
    }

    public static GetSuperGraphDataAction createGetTileSuperGraphDataAction(SuperGraph graph, int targetId, GraphPeriod period, int page) {
        // Example: graph id 5, target 9 and page 0 give widgetId 5, pageType null and pageId -1,
        // so getDashBoardType returns TILE.
        return new GetSuperGraphDataAction(graph.getId(), targetId, period, page, null, -1);
    }

    /**
     * A null pageType passed here still makes getDashBoardType return TILE, so a page request
     * needs a non-null one.
     */
    public static GetSuperGraphDataAction createGetPageSuperGraphDataAction(SuperGraph graph, int targetId, GraphPeriod period, int page,
                                                                            PageType pageType, int pageId) {
        return new GetSuperGraphDataAction(graph.getId(), targetId, period, page, pageType, pageId);
    }

    /**
     * Derived on each call rather than stored, so it always follows pageType.
     */
    public DashBoardType getDashBoardType() {
        return pageType == null ? DashBoardType.TILE : DashBoardType.PAGE;
    }
}
