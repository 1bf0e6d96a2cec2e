/*
 * Draws the enhanced graph from a list of streams, each plotted as a line or as bars, with its own
 * value range over the time span that all streams share. setGraphData fills the streams and the
 * shared axis helper, and onDraw hands both to the renderer. The package renderers read the
 * streams back through getStreams, values, timeSpan, valueRange, pixelX and pixelY. Touch input
 * highlights the stream values nearest the touched time and reports them to the selection
 * listener. On release the chart may ask for the next history page or a refresh, depending on how
 * far the finger moved.
 */
package cc.zenbefen.dashboard.views.supergraph;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cc.zenbefen.themes.AppTheme;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.zenbefen.android.model.widget.displays.supergraph.GraphDataStream;
import com.zenbefen.android.model.widget.displays.supergraph.GraphType;
import com.zenbefen.android.model.widget.displays.supergraph.SuperGraph;
import com.zenbefen.android.model.widget.displays.supergraph.Value;

import java.util.ArrayList;
import java.util.List;

/**
 * The enhanced graph's chart: each visible stream is drawn as a line or as bars, scaled to its own
 * value range, over the graph's time span. Touching highlights the values at the touched time,
 * pulling down refreshes and dragging past the left edge loads the next (older) history page.
 */
public class SuperGraphChart extends CombinedChart {

    public interface ChartSelectionListener {
        void onValueSelected(Entry entry, Highlight highlight);

        void onNothingSelected();

        void onValueMissing(int line, int index);

        void onHighlightStarted();

        void onLoadMore();
    }

    public interface OnRefreshListener {
        void onRefresh(SuperGraphChart graph);
    }

    /**
     * Shared with the renderer, which is built with it, and filled by setGraphData with each
     * stream's renderer slot and visibility.
     */
    private final SupergraphAxisData streamHelper = new SupergraphAxisData();
    private final SuperGraphRenderer renderer = new SuperGraphRenderer(this, streamHelper);
    private final List<GraphDataStream> streams = new ArrayList<>();
    private ChartSelectionListener selectionListener;
    private OnRefreshListener refreshListener;
    private ValuesLayout highlightBarView;
    private boolean refreshEnabled;
    private boolean touchEnabled = true;
    private boolean fullHistory;
    /**
     * True until the first setGraphData and again after resetState, so callers can tell that the
     * chart holds no data set by them.
     */
    private boolean stateReset = true;
    /** The graph shows its Live period: the streams' live values are drawn instead of their history. */
    private boolean live;
    private int visibleRangeLive;
    private int defaultXLabelsCount;
    private int xLabelsCount;
    private float touchStartX;
    private float touchStartY;
    /**
     * The touched x in pixels, or -1 when nothing is being touched; onDraw draws the highlight
     * only for values of 0 or more.
     */
    private float highlightX = -1;

    public SuperGraphChart(Context context) {
        super(context);
    }

    public SuperGraphChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SupergraphAxisData getStreamHelper() {
        return streamHelper;
    }

    public void applyTheme(AppTheme theme) {
        // The helper is set up with the theme alone, without the two other arguments.
        streamHelper.initialize(theme, null, null);
        if (theme.widget.superGraph != null) {
            // The renderer is restyled only when the theme has a graph style; otherwise it keeps
            // its previous styling.
            renderer.applyTheme(getContext(), theme, theme.widget.superGraph);
        }
        invalidate();
    }

    public void setVisibleRangeLive(int visibleRangeLive) {
        this.visibleRangeLive = visibleRangeLive;
    }

    public void setDefaultXLabelsCount(int defaultXLabelsCount) {
        this.defaultXLabelsCount = defaultXLabelsCount;
    }

    public int getyAxisLabelsCount() {
        // A positive label count passed to setGraphData wins; 0 or less falls back to the default
        // set by setDefaultXLabelsCount.
        return xLabelsCount > 0 ? xLabelsCount : defaultXLabelsCount;
    }

    public boolean isFullHistory() {
        return fullHistory;
    }

    public ChartSelectionListener getOnChartValueSelectedListener() {
        return selectionListener;
    }

    public void setOnChartValueSelectedListener(ChartSelectionListener listener) {
        this.selectionListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setHighlightBarView(ValuesLayout highlightBarView) {
        this.highlightBarView = highlightBarView;
    }

    public void setRefreshEnabled(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public void setStreamVisible(int index, boolean visible) {
        // The helper gets the flag for any index, but the stream itself only for an index inside
        // the list.
        streamHelper.setVisible(index, visible);
        if (index >= 0 && index < streams.size()) {
            streams.get(index).setVisible(visible);
        }
        invalidate();
    }

    public void setGraphData(SuperGraph graph, List<GraphDataStream> dataStreams, int xLabelsCount, boolean fullHistory) {
        this.xLabelsCount = xLabelsCount;
        this.fullHistory = fullHistory;
        // On the Live period, values draws each stream's live values instead of its history.
        this.live = graph.getPeriod() == com.zenbefen.android.model.enums.GraphPeriod.LIVE;
        streams.clear();
        streams.addAll(dataStreams);
        for (int i = 0; i < streams.size(); i++) {
            // renderer 0 draws bars, 1 lines (SuperGraphRenderer's order)
            streamHelper.putIndexMapping(streams.get(i).getGraphType() == GraphType.BAR ? 0 : 1, i, i);
            streamHelper.setVisible(i, streams.get(i).isVisible());
        }
        // The helper is updated only after every mapping and visibility flag above is set, so it
        // sees the full new list.
        streamHelper.update(streams, false, false, live, 2);
        stateReset = false;
        invalidate();
    }

    public boolean isEmpty() {
        for (GraphDataStream stream : streams) {
            if (!values(stream).isEmpty()) {
                return false;
            }
        }
        // Also true when there are no streams at all.
        return true;
    }

    /** The values the chart draws of a stream: its live values on Live, its history otherwise. */
    List<Value> values(GraphDataStream stream) {
        return stream.getValues(live);
    }

    public void resetState() {
        highlightX = -1;
        streams.clear();
        stateReset = true;
        invalidate();
    }

    public boolean isStateReset() {
        return stateReset;
    }

    List<GraphDataStream> getStreams() {
        return streams;
    }

    /**
     * Earliest and latest timestamp over every stream, including hidden ones. With no values this
     * returns min above max, which callers test before use.
     */
    long[] timeSpan() {
        long min = Long.MAX_VALUE;
        long max = Long.MIN_VALUE;
        for (GraphDataStream stream : streams) {
            for (Value value : values(stream)) {
                min = Math.min(min, value.ts);
                max = Math.max(max, value.ts);
            }
        }
        return new long[]{min, max};
    }

    /** The lowest and highest value of a stream; a flat stream gets a range of 1. */
    float[] valueRange(List<Value> values) {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (Value value : values) {
            min = Math.min(min, value.y);
            max = Math.max(max, value.y);
        }
        // A flat stream of all 5s gives [5, 6], so pixelY never divides by zero.
        return new float[]{min, max > min ? max : min + 1};
    }

    float pixelX(long ts, long[] span) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Maps a timestamp linearly across the content width. With span [1000, 2000], 300 px of
        // content and a left padding of 10, ts 1500 lands at 10 + 0.5 * 300 = 160. A span of one
        // instant is divided by 1 instead of 0.
        return getPaddingLeft() + (ts - span[0]) / (float) Math.max(1, span[1] - span[0]) * width;
    }

    float pixelY(float value, float[] range) {
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Screen y grows downward, so the range's max maps to the top of the content area and its
        // min to the bottom. With range [0, 10] and 200 px of content, 10 maps to 0 and 0 maps to
        // 200, plus the top padding.
        return getPaddingTop() + height - (value - range[0]) / (range[1] - range[0]) * height;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The renderer is told how many streams there are before drawing, on each frame.
        renderer.setVisibleCount(streams.size());
        renderer.drawValues(canvas);
        if (highlightX >= 0) {
            // The highlight carries only the touched pixel x, set as its draw position, so the
            // renderer marks the touched spot.
            Highlight highlight = new Highlight(highlightX, 0, 0);
            highlight.setDraw(highlightX, 0);
            renderer.drawHighlighted(canvas, new Highlight[]{highlight});
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            // Returning false lets a parent handle the touch when touch is off.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = event.getX();
                touchStartY = event.getY();
                // Keeps a scrolling parent from taking over the drag, so moving the finger keeps
                // updating the highlight.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (selectionListener != null) {
                    selectionListener.onHighlightStarted();
                }
                highlight(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                highlight(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                highlightX = -1;
                invalidate();
                if (selectionListener != null) {
                    selectionListener.onNothingSelected();
                    // A drag to the right of more than half the width asks for more history: on a
                    // 600 px chart, 100 to 450 px is 350 > 300.
                    if (event.getX() - touchStartX > getWidth() / 2f) {
                        selectionListener.onLoadMore();
                    }
                }
                // A downward pull of more than a third of the height refreshes, and only when
                // refresh is on: on 300 px, 120 px down is more than 100.
                if (refreshEnabled && refreshListener != null && event.getY() - touchStartY > getHeight() / 3f) {
                    refreshListener.onRefresh(this);
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Turns the touched x into a time on the shared span, then reports, for each stream, the value
     * whose timestamp is closest to it. A stream that has no values or is hidden is reported as
     * missing.
     */
    private void highlight(float x) {
        highlightX = x;
        invalidate();
        if (selectionListener == null) {
            return;
        }
        long[] span = timeSpan();
        if (span[0] > span[1]) {
            return;
        }
        float width = Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight());
        // The reverse of pixelX: with span [1000, 2000], 300 px of content and a left padding of
        // 10, x = 160 gives 1000 + 150 / 300 * 1000 = 1500.
        long ts = span[0] + (long) ((x - getPaddingLeft()) / width * (span[1] - span[0]));
        for (int i = 0; i < streams.size(); i++) {
            GraphDataStream stream = streams.get(i);
            Value nearest = null;
            for (Value value : values(stream)) {
                // Strictly closer only, so of two values at equal distance the earlier one in the
                // list is kept.
                if (nearest == null || Math.abs(value.ts - ts) < Math.abs(nearest.ts - ts)) {
                    nearest = value;
                }
            }
            if (nearest == null || !stream.isVisible()) {
                selectionListener.onValueMissing(0, i);
            } else {
                // The highlight carries the stream's index, so the listener can tell which stream
                // this value belongs to.
                selectionListener.onValueSelected(new Entry(nearest.x, nearest.y), new Highlight(nearest.x, nearest.y, i, 0));
            }
        }
    }
}
