/*
 * Drives a super-graph widget. On start it resets the graph and sends history and/or live data
 * requests, chosen by dashboard type and the selected period. On a matching server response it
 * decodes the binary payload into per-stream points. History payloads are merged into each
 * stream's values, and updateHistoryRange then derives the visible window, paging offsets and
 * missed-page count. Live payloads replace each stream's live values, re-based on the earliest
 * kept timestamp. Both decoders share normalizeValues for ordering and x positions, and extremeY
 * for y bounds.
 */
package app.widgets;

import android.util.SparseArray;

import app.widget.BaseWidgetWorker;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.enums.GraphPeriod;
import com.zenbefen.android.model.enums.PageType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.widget.graph.GetGroupSuperGraphDataAction;
import com.zenbefen.android.model.protocol.action.widget.graph.GetSuperGraphDataAction;
import com.zenbefen.android.model.protocol.response.widget.GetSuperGraphDataResponse;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.supergraph.GraphDataStream;
import com.zenbefen.android.model.widget.displays.supergraph.SuperGraph;
import com.zenbefen.android.model.widget.displays.supergraph.Value;

import java.time.Instant;
import java.time.ZoneId;
import java.time.temporal.ChronoField;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public final class EnhancedGraphWidget extends BaseWidgetWorker {

    public EnhancedGraphWidget(DashBoardType dashBoardType, int mDashId, int mTargetId, PageType mPageType, int mPageId) {
        super(WidgetType.ENHANCED_GRAPH, dashBoardType, mDashId, mTargetId, mPageType, mPageId);
    }

    /**
     * Does nothing; requests are sent per widget from onWidgetStart instead.
     */
    @Override
    public void onStart(CommunicationService communicationService) {

    }

    @Override
    public int[] getWidgetIds() {
        // Group dashboards report one widget id and every other dashboard type reports another, so
        // one worker class serves both layouts.
        switch (getDashBoardType()) {
            case GROUP:
                return new int[]{166};
            default:
                return new int[]{60};
        }
    }

    @Override
    public void onWidgetStart(CommunicationService communicationService, Widget widget) {
        // Inactive widgets are left untouched: no reset and no request.
        if (!widget.isActive()) return;

        SuperGraph superGraph = (SuperGraph) widget;

        // The live start is set to the current time here, so the first live parse afterwards keeps
        // only points at or before this moment.
        superGraph.clear();
        superGraph.setLiveStartTs(System.currentTimeMillis());

        superGraph.setOnLoading(true);
        superGraph.setPeriodPage(0);

        GraphPeriod graphPeriod = superGraph.getPeriod();
        GraphPeriod livePeriod;
        // A group dashboard sends a single request with whatever period is stored, even LIVE. Page
        // and tile dashboards split the work instead: a history request for a non-live period,
        // plus a separate live request when LIVE is also selected. Both start at page 0.
        switch (getDashBoardType()) {
            case GROUP:
                communicationService.sendAction(new GetGroupSuperGraphDataAction(superGraph.getId(), superGraph.getTargetId(), graphPeriod));
                break;
            case PAGE:
                PageType pageType = getPageType();
                // A page dashboard without a page type sends nothing, so the graph stays in its
                // loading state.
                if (pageType != null) {
                    if (graphPeriod != GraphPeriod.LIVE) {
                        communicationService.sendAction(GetSuperGraphDataAction.createGetPageSuperGraphDataAction(superGraph, getPageId(), graphPeriod, 0, pageType, getDeviceId()));
                    }
                    livePeriod = GraphPeriod.LIVE;
                    if (superGraph.isPeriodSelected(livePeriod)) {
                        communicationService.sendAction(GetSuperGraphDataAction.createGetPageSuperGraphDataAction(superGraph, getPageId(), livePeriod, 0, pageType, getDeviceId()));
                    }
                }
                break;
            default:
                if (graphPeriod != GraphPeriod.LIVE) {
                    communicationService.sendAction(GetSuperGraphDataAction.createGetTileSuperGraphDataAction(superGraph, getDashboardId(), graphPeriod, 0));
                }
                livePeriod = GraphPeriod.LIVE;
                if (superGraph.isPeriodSelected(livePeriod)) {
                    communicationService.sendAction(GetSuperGraphDataAction.createGetTileSuperGraphDataAction(superGraph, getDashboardId(), livePeriod, 0));
                }
                break;
        }
    }

    @Override
    public void onWidgetUpdate(CommunicationService communicationService, Widget widget) {
        ((SuperGraph) widget).setOnLoading(false);
    }

    @Override
    public void onWidgetResponse(CommunicationService service, ServerResponse response, ServerAction action) {
        // Only super-graph responses for this worker's dashboard id and type are handled; the
        // widget is then found by the id carried in the response.
        if (response instanceof GetSuperGraphDataResponse) {
            GetSuperGraphDataResponse getSuperGraphDataResponse = (GetSuperGraphDataResponse) response;
            if (getSuperGraphDataResponse.getTargetId() == getDashboardId() && getSuperGraphDataResponse.getDashBoardType() == getDashBoardType()) {
                SparseArray<Widget> widgetList = getWidgetList();
                if (widgetList == null) return;

                Widget widget = widgetList.get(getSuperGraphDataResponse.getWidgetId());
                if (widget instanceof SuperGraph) {
                    SuperGraph superGraph = (SuperGraph) widget;

                    // The period stored in the data store wins over the widget's own period. A
                    // response for any other period is dropped, apart from the error message set
                    // below.
                    GraphPeriod period = service.application.getDataStore().getTiles()
                            .getGraph(getDashBoardType(), superGraph.getTargetId(), superGraph.getId()).getPeriod();
                    if (period == null) {
                        period = superGraph.getPeriod();
                    }

                    GraphPeriod graphPeriod = getSuperGraphDataResponse.getGraphPeriod();
                    int page = getSuperGraphDataResponse.getPage();
                    boolean isNoData = getSuperGraphDataResponse.isNoData();

                    // The no-data message is recorded before the period check, so it is set even
                    // when the rest of the response is ignored.
                    if (isNoData) {
                        superGraph.setErrorMessage(getSuperGraphDataResponse.getMessage());
                    }

                    GraphPeriod livePeriod = GraphPeriod.LIVE;
                    // Live data is applied only when both the stored period and the response are
                    // LIVE. The old live values of every stream are cleared first, because
                    // parseLiveData only prepends.
                    if (period == livePeriod && graphPeriod == livePeriod) {
                        superGraph.setPeriod(livePeriod);
                        superGraph.setOnLoading(false);
                        if (!isNoData) {
                            byte[] bytes = getSuperGraphDataResponse.getData();
                            if (bytes != null) {
                                ArrayList<GraphDataStream> dataStreams = superGraph.getDataStreams();
                                for (GraphDataStream dataStream : dataStreams) {
                                    dataStream.getLiveValues().clear();
                                }
                                parseLiveData(superGraph, dataStreams, bytes);
                            }
                        }
                    } else if (period == graphPeriod) {
                        superGraph.setOnLoading(false);
                        superGraph.setPeriod(graphPeriod);
                        ArrayList<GraphDataStream> dataStreams = superGraph.getDataStreams();
                        int periodPage = superGraph.getPeriodPage();
                        // An empty reply to a later page means scrolling went past the oldest
                        // data. The page index steps back, the last page is flagged, and the range
                        // is recomputed over all pages up to the empty one. With count 24, a
                        // one-hour scale and periodPage 2, that window starts 72 hours before now.
                        if (periodPage > 0 && isNoData) {
                            superGraph.setPeriodPage(periodPage - 1);
                            superGraph.setLastPageReached(true);
                            long scale = period.granularity.scale;
                            // Now is truncated to whole seconds and then expressed in
                            // milliseconds, matching the value used in parseHistoryData.
                            long ts = Instant.now().atZone(ZoneId.of("UTC")).getLong(ChronoField.INSTANT_SECONDS) * 1000;
                            long historyStartTs = ts - period.count * scale * (periodPage + 1);
                            updateHistoryRange(superGraph, periodPage, historyStartTs, scale, ts);
                        } else {
                            // Page 0 replaces history; later pages add older points in front of
                            // what is already held.
                            if (page == 0) {
                                for (GraphDataStream dataStream : dataStreams) {
                                    dataStream.getValues().clear();
                                }
                            }
                            if (!isNoData) {
                                byte[] bytes = getSuperGraphDataResponse.getData();
                                if (bytes != null) {
                                    parseHistoryData(superGraph, dataStreams, period, periodPage, bytes);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The payload is a skipped leading int, then for each stream in order an int count followed by
     * that many pairs of a double y and a long timestamp, read big-endian. Timestamps are compared
     * with the millisecond window start below.
     */
    private void parseHistoryData(SuperGraph superGraph, ArrayList<GraphDataStream> dataStreams, GraphPeriod graphPeriod, int page, byte[] bytes) {
        if (graphPeriod == GraphPeriod.LIVE) {
            parseLiveData(superGraph, dataStreams, bytes);
        } else {
            long scale = graphPeriod.granularity.scale;
            long ts = Instant.now().atZone(ZoneId.of("UTC")).getLong(ChronoField.INSTANT_SECONDS);
            long historyEnd = ts * 1000L;
            // The window reaches back count*scale per page. With count 24, scale 3,600,000 and
            // page 1, it starts 172,800,000 ms before now.
            long historyStartTs = (historyEnd - ((graphPeriod.count * scale) * (page + 1)));

            ByteBuffer buffer = ByteBuffer.wrap(bytes);
            // the leading int is skipped
            buffer.getInt();
            int streamId = 0;
            while (buffer.hasRemaining()) {

                // Streams beyond the widget's list are still read, so the buffer position stays
                // correct, but into a throwaway list.
                GraphDataStream dataStream = streamId < dataStreams.size() ? dataStreams.get(streamId) : null;
                ArrayList<Value> values = dataStream != null ? dataStream.getValues() : new ArrayList<Value>();

                // Existing points are re-based on the new window start first, so streams that
                // receive no new points still line up with those that do.
                for (Value value : values) {
                    value.x = ((value.ts - historyStartTs) * 1.0f) / scale;
                }

                int size = buffer.getInt();
                if (size != 0) {
                    ArrayList<Value> newValues = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        float y = (float) buffer.getDouble();
                        long valueTs = buffer.getLong();
                        float x = ((valueTs - historyStartTs) * 1.0f) / scale;
                        newValues.add(new Value(x, y, valueTs));
                    }
                    if (streamId < dataStreams.size()) {
                        // New points are older pages, so they go in front; normalizeValues then
                        // orders them, recomputes x and removes clashes.
                        values.addAll(0, newValues);
                        normalizeValues(values, historyStartTs, scale);
                    }
                }
                streamId++;
            }
            // Runs even when every stream was empty, so y bounds reset to zero.
            updateHistoryRange(superGraph, page, historyStartTs, scale, historyEnd);
        }
    }

    /**
     * Uses the same layout as history payloads, but reading stops once all known streams are read.
     * Points are kept only if they are no newer than the stored live start.
     */
    private void parseLiveData(SuperGraph superGraph, ArrayList<GraphDataStream> dataStreams, byte[] bytes) {
        GraphPeriod livePeriod = GraphPeriod.LIVE;
        long scale = livePeriod.granularity.scale;
        long startTsLive = superGraph.getLiveStartTs();
        long startTs = startTsLive;

        int streamId = 0;
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        // the leading int is skipped
        buffer.getInt();

        while (true) {
            boolean hasNext = buffer.hasRemaining() && streamId != dataStreams.size();
            if (!hasNext) break;

            GraphDataStream dataStream = dataStreams.get(streamId);
            int size = buffer.getInt();
            if (size != 0) {
                ArrayList<Value> newValues = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    float y = (float) buffer.getDouble();
                    long valueTs = buffer.getLong();
                    // Points newer than the live start end this stream's read and its remaining
                    // pairs are skipped; the rest are kept, and the earliest of them is tracked.
                    if (valueTs > startTsLive) {
                        // Each pair takes 16 bytes. With size 5 and a cutoff hit at i = 2, the two
                        // unread pairs (32 bytes) are skipped so the next stream's count is read
                        // from the right place.
                        buffer.position(buffer.position() + (size - i - 1) * (Double.BYTES + Long.BYTES));
                        break;
                    } else {
                        startTs = Math.min(valueTs, startTs);
                        float x = ((valueTs - startTsLive) * 1.0f) / scale;
                        newValues.add(new Value(x, y, valueTs));
                    }
                }

                // Streams without live support still have their bytes consumed, but their points
                // are not kept.
                if (dataStream.isLiveSupported()) {
                    if (streamId < dataStreams.size() && !newValues.isEmpty()) {
                        ArrayList<Value> liveValues = dataStream.getLiveValues();
                        liveValues.addAll(0, newValues);
                    }
                }
            }
            streamId++;
        }

        // All streams are re-based on the earliest kept timestamp, so x = 0 is the oldest live
        // point across streams.
        for (GraphDataStream dataStream : dataStreams) {
            ArrayList<Value> liveValues = dataStream.getLiveValues();
            for (Value value : liveValues) {
                value.x = ((value.ts - startTs) * 1.0f) / scale;
            }
            normalizeValues(liveValues, startTs, scale);

            // An empty stream gets 0 to 0 as its y range instead of the sentinel values extremeY
            // would return.
            if (liveValues.isEmpty()) {
                dataStream.setMinYLive(0f);
                dataStream.setMaxYLive(0f);
            } else {
                dataStream.setMinYLive(extremeY(liveValues, true));
                dataStream.setMaxYLive(extremeY(liveValues, false));
            }
        }

        // The earliest kept timestamp becomes the stored live start, and with it the cutoff for
        // the next live parse unless onWidgetStart resets it.
        if (startTsLive != startTs) {
            superGraph.setLiveStartTs(startTs);
        }
    }

    /**
     * Returns the smallest or largest y, chosen by isMinY. On an empty list it would return the
     * starting sentinel, so callers check for emptiness first.
     */
    private static float extremeY(ArrayList<Value> values, boolean isMinY) {
        float minY = isMinY ? Float.MAX_VALUE : -Float.MAX_VALUE;
        for (Value value : values) {
            if (isMinY) {
                minY = Math.min(minY, value.y);
            } else {
                minY = Math.max(minY, value.y);
            }
        }
        return minY;
    }

    // sorts the values, recomputes x and drops values whose x does not grow
    private static void normalizeValues(ArrayList<Value> values, long historyStartTs, long scale) {
        // Order comes from Value's own comparison. prevX starts at -10000, so a point must lie
        // after that to be kept. Any point whose x is not strictly greater than the last kept x is
        // removed, which collapses points that map to the same float position.
        Collections.sort(values);
        float prevX = -10000.0f;
        Iterator<Value> it = values.iterator();
        while (it.hasNext()) {
            Value value = it.next();
            int result = Float.compare(prevX, (value.x = ((value.ts - historyStartTs) * 1.0f) / scale));
            if (result == -1) {
                prevX = value.x;
            } else {
                it.remove();
            }
        }
    }

    /**
     * Requires each stream's values to be in order already, since only the first and last are read
     * to find the earliest and latest timestamps across all streams.
     */
    private static void updateHistoryRange(SuperGraph superGraph, int page, long historyStartTs, long scale, long historyEnd) {
        ArrayList<GraphDataStream> dataStreams = superGraph.getDataStreams();

        long startTs = Long.MAX_VALUE;
        long endTs = Long.MIN_VALUE;
        for (GraphDataStream dataStream : dataStreams) {
            ArrayList<Value> values = dataStream.getValues();
            if (values.isEmpty()) {
                dataStream.setMinY(0f);
                dataStream.setMaxY(0f);
            } else {
                startTs = Math.min(values.get(0).ts, startTs);
                endTs = Math.max(values.get(values.size() - 1).ts, endTs);
                dataStream.setMinY(extremeY(values, true));
                dataStream.setMaxY(extremeY(values, false));
            }
        }

        // If every stream is empty, only the zero y bounds are set and the paging fields keep
        // their old values.
        if (startTs != Long.MAX_VALUE) {
            GraphPeriod period = superGraph.getPeriod();
            // Data reaches back before the requested window. Everything is re-based on the
            // earliest point, and historyEnd becomes the span from that point to now in period
            // units.
            if (startTs < historyStartTs) {
                for (GraphDataStream dataStream : dataStreams) {
                    ArrayList<Value> values = dataStream.getValues();
                    for (Value value : values) {
                        value.x = ((value.ts - startTs) * 1.0f) / scale;
                    }
                    normalizeValues(values, startTs, scale);
                }
                superGraph.setHistoryStartTs(startTs);
                long periodHistoryEnd = (historyEnd - startTs) / period.granularity.scale;
                superGraph.setHistoryEnd(periodHistoryEnd);
                // The newest point is also older than the window, or pages were already missing.
                // On later pages the missed count grows by one and periodStart steps back one page
                // from the end.
                if (endTs < historyStartTs || superGraph.getMissedPageCount() > 0) {
                    if (page > 0) {
                        int missedPageCount = superGraph.getMissedPageCount() + 1;
                        superGraph.setMissedPageCount(missedPageCount);
                        long periodStart = periodHistoryEnd - ((long) missedPageCount * period.count);
                        superGraph.setPeriodStart(periodStart);
                        superGraph.setPreviousPageEnd(periodStart);
                        return;
                    }
                    superGraph.setPeriodStart(periodHistoryEnd - period.count);
                    int periodCount = period.count;
                    // Counts whole pages between the newest point and now, plus one. With count
                    // 24, a one-hour scale and the newest point 50 hours old, that is 50/24 = 2,
                    // plus 1 = 3, so the previous page end sits 72 units before historyEnd.
                    int missedPageCount = (int) (((historyEnd - endTs) / (periodCount * period.granularity.scale)) + 1);
                    superGraph.setPreviousPageEnd(periodHistoryEnd - ((long) missedPageCount * periodCount));
                    superGraph.setMissedPageCount(missedPageCount);
                } else {
                    // The newest data falls inside the window, so periodStart is the window
                    // start's offset from the earliest point, in period units.
                    long periodStart = (int) (((historyStartTs - startTs) * 1.0f) / scale);
                    superGraph.setPeriodStart(periodStart);
                    superGraph.setPreviousPageEnd(periodStart);
                    superGraph.setMissedPageCount(0);
                }
            } else {
                // Data starting exactly at the window start gives a fixed range of (page+1) *
                // count units with no offset.
                if (startTs <= historyStartTs) {
                    superGraph.setPeriodStart(0L);
                    superGraph.setPreviousPageEnd(0L);
                    superGraph.setHistoryStartTs(historyStartTs);
                    superGraph.setHistoryEnd((long) (page + 1) * period.count);
                    superGraph.setMissedPageCount(0);
                    return;
                }
                // Data starts after the window start. Later pages re-base on the earliest point,
                // while page 0 keeps the window start that parseHistoryData already used for x.
                if (page > 0) {
                    for (GraphDataStream dataStream : dataStreams) {
                        ArrayList<Value> values = dataStream.getValues();
                        for (Value value : values) {
                            value.x = ((value.ts - startTs) * 1.0f) / scale;
                        }
                        normalizeValues(values, startTs, scale);
                    }
                    superGraph.setHistoryStartTs(startTs);
                } else {
                    superGraph.setHistoryStartTs(historyStartTs);
                }
                superGraph.setPeriodStart(0L);
                superGraph.setPreviousPageEnd(0L);
                // Reads back the history start just set above, so historyEnd is measured from
                // whichever start was chosen.
                superGraph.setHistoryEnd((historyEnd - superGraph.getHistoryStartTs()) / period.granularity.scale);
                superGraph.setMissedPageCount(0);
            }
        }
    }
}
