/*
 * Builds and drives a dashboard graph widget: it binds a chart, a legends row, a values row, a
 * period picker, a message text and a full-screen button, then feeds them from a SuperGraph model.
 * Three nested handlers hold the widget's mutable context (graph, callback, page, cache) and turn
 * chart highlights, legend taps, period changes, pull-to-refresh and load-more into view updates
 * and data-request actions. bindData must run first to create the views and handlers;
 * setActionListener and updateView then fill them in, and releaseView clears every handler and
 * drops the view references. Optional stream limits and the large variant change how much data and
 * how many labels are shown.
 */
package app.widget.render;

import cc.zenbefen.widget.ThemeUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cc.zenbefen.dashboard.WidgetAction;
import cc.zenbefen.dashboard.DashboardIds;
import cc.zenbefen.dashboard.LayoutResources;
import cc.zenbefen.dashboard.DashboardStrings;
import cc.zenbefen.dashboard.views.FontSizeDependentTextView;
import cc.zenbefen.dashboard.views.supergraph.GradientUtils;
import cc.zenbefen.dashboard.views.supergraph.LegendLayout;
import cc.zenbefen.dashboard.views.supergraph.LegendsLayout;
import cc.zenbefen.dashboard.views.supergraph.SuperGraphChart;
import cc.zenbefen.dashboard.views.supergraph.SuperGraphPeriodPickerView;
import cc.zenbefen.dashboard.views.supergraph.SupergraphAxisData;
import cc.zenbefen.dashboard.views.supergraph.ValuesLayout;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.themes.styles.WidgetBaseStyle;
import cc.zenbefen.themes.styles.widgets.SuperGraphStyle;
import cc.zenbefen.widget.OffsetImageButton;
import cc.zenbefen.widget.themed.ThemedTextView;

import app.dashboard.widgets.ActionListener;
import app.dashboard.widgets.ThemedWidgetFallback;
import app.dashboard.widgets.WidgetEventListener;
import app.util.DimenUtils;
import app.widget.cache.DashboardCache;

import com.zenbefen.android.model.additional.GridMode;
import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.enums.GraphPeriod;
import com.zenbefen.android.model.enums.PageType;
import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.protocol.action.widget.graph.GetGroupSuperGraphDataAction;
import com.zenbefen.android.model.protocol.action.widget.graph.GetSuperGraphDataAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.supergraph.GraphDataStream;
import com.zenbefen.android.model.widget.displays.supergraph.SuperGraph;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.ArrayList;
import java.util.List;

/**
 * Graph widget builder class.
 */
public class SuperGraphWidget extends ThemedWidgetFallback
        implements WidgetEventListener {

    /**
     * Reacts to chart highlight events by cross-fading the values row against the legends row and
     * title, and asks for the next data page when the chart scrolls past what it has loaded.
     */
    private static final class ChartSelectionHandler implements SuperGraphChart.ChartSelectionListener {

        /**
         * Null until setGraph is called and again after clear; onLoadMore does nothing while it is
         * null.
         */
        private SuperGraph graph;
        private ActionListener callback;
        /**
         * Chooses which request onLoadMore builds; TILE until setGraph says otherwise.
         */
        private DashBoardType widgetType = DashBoardType.TILE;

        private int widgetId;
        private PageType pageType;
        private int pageId;

        /**
         * The most recent cross-fade; each new fade cancels it first so two fades never run on the
         * same views at once.
         */
        private AnimatorSet animator;
        /**
         * Hides the values row only once a fade-out has finished, so it stops taking touches while
         * fully transparent.
         */
        private final Animator.AnimatorListener animationListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (values != null) {
                    values.setVisibility(View.INVISIBLE);
                }
            }
        };

        private final LegendsLayout legends;
        private final ValuesLayout values;
        private final SupergraphAxisData renderer;
        private final TextView loadingView;
        private final TextView titleView;

        /**
         * The renderer maps chart highlights and series positions to values-row items and supplies
         * their labels and colours.
         */
        ChartSelectionHandler(
                SupergraphAxisData renderer,
                ValuesLayout values,
                LegendsLayout legends,
                TextView titleView,
                TextView loadingView) {
            this.renderer = renderer;
            this.values = values;
            this.legends = legends;
            this.titleView = titleView;

            this.loadingView = loadingView;
        }

        @Override
        public void onValueMissing(int line, int index) {
            // A negative series index means the position maps to no values-row item, so nothing is
            // updated.
            int seriesId = renderer.getSeriesIndex(line, index);
            if (seriesId >= 0) {
                // The placeholder is drawn in the series colour so the gap still matches its
                // legend.
                final String emptyValue = "--";
                values.setItemValue(seriesId, emptyValue, renderer.getColor(seriesId));
            }
        }

        @Override
        public void onValueSelected(Entry entry, Highlight h) {
            // A negative index means the highlight maps to no item in the values row, so the row
            // is left as it is.
            int index = renderer.getHighlightIndex(h);
            if (index >= 0) {
                float yValue = entry.getY();
                // Label and colour both come from the y value, so the colour can follow the value
                // itself, not only the series.
                values.setItemValue(index, renderer.getLabel(index, yValue), renderer.getColorAt(index, yValue));
            }
        }

        @Override
        public void onNothingSelected() {
            // The end listener is detached before cancel because cancelling an Android animator
            // still calls onAnimationEnd, which would otherwise run the hide logic for a fade that
            // never finished.
            if (animator != null) {
                animator.removeListener(animationListener);
                animator.cancel();
            }

            animator = new AnimatorSet();
            // Fades values out and legends and title back in; the values row turns INVISIBLE only
            // when the end listener fires.
            animator.playTogether(ObjectAnimator.ofFloat(values, "alpha", 0),
                    ObjectAnimator.ofFloat(legends, "alpha", 1),
                    ObjectAnimator.ofFloat(titleView, "alpha", 1));
            animator.addListener(animationListener);

            Resources resources = values.getResources();
            // The duration is the platform's short animation time, read from the view's resources.
            animator.setDuration(resources.getInteger(android.R.integer.config_shortAnimTime));

            animator.start();
        }

        @Override
        public void onHighlightStarted() {
            // Cancels a running fade-out without its end listener, so a hide cannot land after
            // this fade-in has started.
            if (animator != null) {
                animator.removeListener(animationListener);
                animator.cancel();
            }

            // Starting from alpha 0 and VISIBLE makes the fade-in start from fully transparent
            // even if the row was hidden; no end listener is added, so the row stays visible.
            values.setAlpha(0f);
            values.setVisibility(View.VISIBLE);

            animator = new AnimatorSet();
            animator.playTogether(ObjectAnimator.ofFloat(values, "alpha", 1),
                    ObjectAnimator.ofFloat(legends, "alpha", 0),
                    ObjectAnimator.ofFloat(titleView, "alpha", 0));

            Resources resources = values.getResources();
            animator.setDuration(resources.getInteger(android.R.integer.config_shortAnimTime));

            animator.start();
        }

        @Override
        public void onLoadMore() {
            // The loading flag and last-page flag keep repeated scroll events from sending
            // duplicate or useless page requests.
            if (graph != null && !graph.isOnLoading() && !graph.isLastPageReached()) {
                // The page is advanced and the loading flag set before the request goes out, so
                // the request already carries the new page, e.g. page 2 to 3.
                graph.setPeriodPage(graph.getPeriodPage() + 1);
                graph.setOnLoading(true);

                loadingView.setText(DashboardStrings.loading);
                if (loadingView.getVisibility() != View.VISIBLE) {
                    loadingView.setVisibility(View.VISIBLE);
                }

                // Without a callback the page and loading state still change but no request is
                // sent.
                if (callback != null) {
                    switch (widgetType) {
                        case GROUP: {
                            callback.sendAction(new GetGroupSuperGraphDataAction(graph.getId(), graph.getTargetId(), graph.getPeriod()));
                            break;
                        }
                        case PAGE: {
                            // A page request needs the page type; without it nothing is sent.
                            if (pageType != null) {
                                callback.sendAction(GetSuperGraphDataAction.createGetPageSuperGraphDataAction(graph, widgetId, graph.getPeriod(),
                                        graph.getPeriodPage(), pageType, pageId));
                            }
                            break;
                        }
                        default: {
                            callback.sendAction(GetSuperGraphDataAction.createGetTileSuperGraphDataAction(graph, widgetId, graph.getPeriod(),
                                    graph.getPeriodPage()));
                            break;
                        }
                    }
                }
            }
        }

        /**
         * The widgetId parameter is filled by updateView with the graph's target id.
         */
        void setGraph(SuperGraph graph, int widgetId, DashBoardType widgetType) {
            this.graph = graph;
            this.widgetType = widgetType;
            this.widgetId = widgetId;
        }

        void setPage(PageType pageType, int pageId) {
            this.pageType = pageType;
            this.pageId = pageId;
        }

        void setCallback(ActionListener callback) {
            this.callback = callback;
        }

        /**
         * Drops the graph so load-more stops, and stops any fade without letting its end listener
         * change the values row.
         */
        public void clear() {
            graph = null;
            if (animator != null) {
                animator.removeListener(animationListener);
                animator.cancel();
            }
        }
    }

    /**
     * Keeps the legends row, values row, chart, graph model and saved dashboard state in step when
     * a legend item in either row is tapped.
     */
    private static final class LegendSelectionHandler implements LegendLayout.LegendClickListener {

        private DashboardCache dataHost;
        private SuperGraph graph;
        private DashBoardType widgetType = DashBoardType.TILE;
        /**
         * -1 or 0 means no limit; a positive value caps how many streams are drawn.
         */
        private int maxStreams = -1;

        private final LegendsLayout legends;
        private final ValuesLayout values;
        private final SuperGraphChart chart;

        LegendSelectionHandler(SuperGraphChart chart, ValuesLayout values, LegendsLayout legends) {
            this.chart = chart;
            this.values = values;
            this.legends = legends;
        }

        @Override
        public void onLegendClick(LegendLayout layout, int index, boolean visible) {
            //update values and legends
            if (layout == values) {
                // The row that was tapped has already changed its own item, so only the other row
                // needs the update.
                legends.setItemVisible(index, visible);
            } else if (layout == legends) {
                values.setItemVisible(index, visible);
            }

            chart.setStreamVisible(index, visible);

            if (graph != null) {
                ArrayList<GraphDataStream> streams = graph.getDataStreams();
                // The index must be valid for the graph's full stream list; the visible flag is
                // stored on the stream model itself.
                GraphDataStream stream = streams.get(index);
                stream.setVisible(visible);

                // With 7 streams and maxStreams 4, only streams 0 to 3 are redrawn, matching the
                // truncated lists given to the legend rows.
                if (maxStreams > 0 && streams.size() > maxStreams) {
                    streams = new ArrayList<>(streams.subList(0, maxStreams));
                }
                // The chart's own label count and history mode are reused so that toggling a
                // stream does not change the axis layout.
                chart.setGraphData(graph, streams, chart.getyAxisLabelsCount(), chart.isFullHistory());
            }

            // Saves the choice in the cached graph state keyed by dashboard type, target id and
            // graph id, so it can be read again when the view is rebuilt; skipped when there is no
            // cache or graph.
            DashboardCache dataHost = this.dataHost;
            if (dataHost != null && graph != null) {
                dataHost.getTiles()
                        .getGraphState(widgetType, graph.getTargetId(), graph.getId())
                        .setStreamVisible(index, visible);
            }
        }

        void setDataHost(DashboardCache dataHost) {
            this.dataHost = dataHost;
        }

        void setWidgetType(DashBoardType widgetType) {
            this.widgetType = widgetType;
        }

        void setMaxStreams(int maxStreams) {
            this.maxStreams = maxStreams;
        }

        void setGraph(SuperGraph graph) {
            this.graph = graph;
        }
    }

    /**
     * Handles both a new period from the picker and the chart's refresh gesture, turning each into
     * a data request that matches the widget type.
     */
    private static final class PeriodChangeListener
            implements SuperGraphPeriodPickerView.PeriodPickerListener, SuperGraphChart.OnRefreshListener {

        private ActionListener callback;
        private SuperGraph graph;
        private DashboardCache dataHost;

        private DashBoardType widgetType = DashBoardType.TILE;
        private int widgetId;
        private PageType pageType;
        private int pageId;
        private int maxStreams = -1;

        private final SuperGraphChart chart;
        private final TextView messageView;
        private final LegendsLayout legends;
        private final ValuesLayout values;

        /**
         * Both values mirror the owning widget and are used only when a LIVE period redraws the
         * chart right away.
         */
        private boolean fullHistory = false;
        private int xLabelsCount = 5;

        PeriodChangeListener(SuperGraphChart chart, TextView messageView, LegendsLayout legends, ValuesLayout valuesLayout) {
            this.legends = legends;
            this.values = valuesLayout;

            this.chart = chart;
            this.messageView = messageView;
        }

        void setPage(PageType pageType, int pageId) {
            this.pageType = pageType;
            this.pageId = pageId;
        }

        void setGraph(SuperGraph graph, int widgetId, DashBoardType widgetType) {
            this.graph = graph;
            this.widgetType = widgetType;
            this.widgetId = widgetId;
        }

        void setMaxStreams(int maxStreams) {
            this.maxStreams = maxStreams;
        }

        void setFullHistory(boolean fullHistory) {
            this.fullHistory = fullHistory;
        }

        void setCallback(ActionListener callback) {
            this.callback = callback;
        }

        void setDataHost(DashboardCache dataHost) {
            this.dataHost = dataHost;
        }

        /**
         * Ignores a null graph and a repeat of the current period, so choosing the same period
         * again sends no request.
         */
        @Override
        public void onPeriodSelected(SuperGraphPeriodPickerView pickerView, GraphPeriod period) {
            if (graph == null) {
                return;
            }

            if (graph.getPeriod() == period) {
                return;
            }

            graph.setPeriod(period);
            // The period is cached only when the graph has a real target id; -1 is skipped.
            if (dataHost != null && graph.getTargetId() != -1) {
                dataHost.getTiles()
                        .getGraphState(widgetType, graph.getTargetId(), graph.getId())
                        .setPeriod(period);
            }

            List<GraphDataStream> streams = graph.getDataStreams();

            // The same cap as elsewhere, so the loop indices below match the items in the
            // truncated legend and values rows.
            if (maxStreams > 0 && streams.size() > maxStreams) {
                streams = new ArrayList<>(streams.subList(0, maxStreams));
            }

            {
                // Index counts every stream in the capped list, so it stays in line with the row
                // item positions even for skipped streams.
                int index = 0;
                for (GraphDataStream stream : streams) {
                    // Only acts on streams without live support whose value item is not yet live;
                    // the chart stream's visibility is restored from the model at the same time.
                    if (!stream.isLiveSupported() && !values.isItemLive(index)) {
                        values.setItemLive(index, true);
                        legends.setItemLive(index, true);
                        chart.setStreamVisible(index, stream.isVisible());
                    }
                    index++;
                }
            }

            //an inactive graph requests no data
            if (!graph.isActive()) {
                return;
            }

            // Any period but LIVE shows the loading text and marks the graph loading until new
            // data arrives; LIVE redraws at once from the data already held and hides the message.
            switch (period) {
                default: {
                    messageView.setText(DashboardStrings.loading);

                    if (messageView.getVisibility() != View.VISIBLE) {
                        messageView.setVisibility(View.VISIBLE);
                    }

                    graph.setOnLoading(true);
                    break;
                }
                case LIVE: {
                    {
                        chart.setGraphData(graph, streams, xLabelsCount, fullHistory);
                    }

                    if (messageView.getVisibility() != View.INVISIBLE) {
                        messageView.setVisibility(View.INVISIBLE);
                    }
                    break;
                }
            }

            // Every period change asks for page 0, so paging restarts from the first page of the
            // new period.
            if (callback != null) {
                switch (widgetType) {
                    case GROUP: {
                        callback.sendAction(new GetGroupSuperGraphDataAction(graph.getId(), graph.getTargetId(), period));
                        break;
                    }
                    case PAGE: {
                        if (pageType != null) {
                            callback.sendAction(GetSuperGraphDataAction.createGetPageSuperGraphDataAction(graph, widgetId, period, 0, pageType, pageId));
                        }
                        break;
                    }
                    default: {
                        callback.sendAction(GetSuperGraphDataAction.createGetTileSuperGraphDataAction(graph, widgetId, period, 0));
                        break;
                    }
                }
            }
        }

        @SuppressWarnings("SimplifiableIfStatement")
        @Override
        public void onRefresh(SuperGraphChart graph) {
            // The chart argument shadows the graph field, so the model is always read through
            // this.graph.
            if (this.callback == null || this.graph == null) {
                return;
            }

            // LIVE graphs are not refreshed by request, so the gesture sends nothing in that
            // period.
            if (this.graph.getPeriod() == GraphPeriod.LIVE) {
                return;
            }

            switch (widgetType) {
                case GROUP: {
                    callback.sendAction(new GetGroupSuperGraphDataAction(this.graph.getId(), this.graph.getTargetId(), this.graph.getPeriod()));
                    break;
                }
                case PAGE: {
                    if (pageType != null) {
                        callback.sendAction(GetSuperGraphDataAction.createGetPageSuperGraphDataAction(this.graph, widgetId, this.graph.getPeriod(), 0, pageType, pageId));
                    }
                    break;
                }
                default: {
                    callback.sendAction(GetSuperGraphDataAction.createGetTileSuperGraphDataAction(this.graph, widgetId, this.graph.getPeriod(), 0));
                    break;
                }
            }
        }

        /**
         * After clear no request or cache write can happen until the handler is given a graph,
         * callback and cache again.
         */
        public void clear() {
            graph = null;
            dataHost = null;
            callback = null;
        }

        /**
         * Set from updateView with the resolved label count, so a later LIVE redraw uses the same
         * value.
         */
        public void setXLabelsCount(int xLabelsCount) {
            this.xLabelsCount = xLabelsCount;
        }
    }

    /**
     * These view references are set in bindData and set to null in releaseView, so they are only
     * valid between those two calls.
     */
    private SuperGraphChart chart;
    private ValuesLayout valuesLayout;
    private LegendsLayout legendsLayout;

    private LegendSelectionHandler legendListener;

    private TextView messageView;
    private FontSizeDependentTextView titleView;

    private SuperGraphPeriodPickerView periodPicker;
    private PeriodChangeListener periodListener;

    private OffsetImageButton fullScreenButton;
    private WidgetClickListener clickListener;

    /**
     * These three are read in bindData and updateView; createLargeWidget changes them right after
     * construction, before any view is bound.
     */
    private boolean fullHistory = false;
    private int visibleRange = 30;
    private int xLabelsCount = 5;

    //max number of streams to show, -1 = all streams
    private int maxStreams = -1;

    @Override
    protected void applyViewTheme(Context context, View view, AppTheme appTheme, Widget widget) {
        // Without a graph style the widget keeps its current look and returns early.
        WidgetBaseStyle widgetStyle = appTheme.widget;
        SuperGraphStyle graphStyle = widgetStyle.superGraph;
        if (graphStyle == null) {
            return;
        }

        //updating layout padding to match border width
        int padding = DimenUtils.dpToPx(widgetStyle.getBorderStrokeWidth(), context);
        // Only start and end padding change; top and bottom keep their values, and relative
        // padding follows layout direction.
        view.setPaddingRelative(padding, view.getPaddingTop(), padding, view.getPaddingBottom());

        //styling children
        legendsLayout.applyTheme(appTheme);
        // Child layouts style themselves from the same theme.
        valuesLayout.applyTheme(appTheme);

        periodPicker.applyTheme(appTheme);
        chart.applyTheme(appTheme);

        // The style names from the graph style are looked up in the theme before they are applied
        // to the text views.
        TextStyle messageStyle = appTheme.getTextStyle(graphStyle.getMessageTextStyle());
        ThemeUtils.applyTextStyle(messageView, appTheme, messageStyle);

        TextStyle titleStyle = appTheme.getTextStyle(graphStyle.getTitleTextStyle());
        ThemeUtils.applyTextStyle(titleView, appTheme, titleStyle);

        int buttonIconColor = appTheme.parseColor(graphStyle.getButtonIconColor());
        // SRC_ATOP tints only the icon's drawn pixels, leaving its transparent areas clear.
        fullScreenButton.setColorFilter(buttonIconColor, PorterDuff.Mode.SRC_ATOP);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void bindData(Context context, View view, Widget widget) {
        chart = view.findViewById(DashboardIds.chart);
        // The live visible range and default label count come from fields the large variant
        // changes.
        chart.setVisibleRangeLive(visibleRange);
        chart.setDefaultXLabelsCount(xLabelsCount);

        valuesLayout = view.findViewById(DashboardIds.valuesLayout);
        legendsLayout = view.findViewById(DashboardIds.legendsLayout);

        messageView = view.findViewById(DashboardIds.message);

        // One handler listens to both rows, so it can tell by the layout argument which row was
        // tapped and mirror the change to the other.
        legendListener = new LegendSelectionHandler(chart, valuesLayout, legendsLayout);
        // The inherited theme settings serve as the dashboard cache where legend and period
        // choices are saved.
        legendListener.setDataHost(themeSettings);
        legendsLayout.setOnLegendClickListener(legendListener);
        valuesLayout.setOnLegendClickListener(legendListener);

        // The values row starts hidden and transparent; ChartSelectionHandler shows it only while
        // a highlight is active.
        valuesLayout.setVisibility(View.INVISIBLE);
        valuesLayout.setAlpha(0f);

        titleView = view.findViewById(DashboardIds.title);
        // The chart's stream helper maps highlights to rows; the handler is read back from the
        // chart later rather than kept in a field.
        chart.setOnChartValueSelectedListener(new ChartSelectionHandler(chart.getStreamHelper(), valuesLayout,
                legendsLayout, titleView, messageView));
        chart.setHighlightBarView(valuesLayout);

        periodPicker = view.findViewById(DashboardIds.periodPicker);
        // The same handler is the picker's listener and the chart's refresh listener, so both
        // paths share one graph, callback and page context.
        periodListener = new PeriodChangeListener(chart, messageView, legendsLayout, valuesLayout);
        periodListener.setDataHost(themeSettings);
        periodListener.setFullHistory(fullHistory);
        periodPicker.setOnGraphPeriodSelectedListener(periodListener);
        chart.setOnRefreshListener(periodListener);

        clickListener = new WidgetClickListener();

        fullScreenButton = view.findViewById(DashboardIds.fullScreen);
        fullScreenButton.setOnClickListener(clickListener);
    }

    @Override
    protected void releaseView(View view) {
        // The selection handler is cleared while the chart still holds it, before the listener is
        // removed below.
        ChartSelectionHandler selectionHandler = (ChartSelectionHandler) chart.getOnChartValueSelectedListener();
        selectionHandler.clear();

        // Refresh is disabled and listeners detached before state reset, so no gesture can reach
        // the handlers during teardown.
        chart.setRefreshEnabled(false);
        chart.setOnRefreshListener(null);
        chart.setOnChartValueSelectedListener(null);
        chart.resetState();

        if (periodListener != null) {
            periodListener.clear();
        }

        if (legendListener != null) {
            legendListener.setDataHost(null);
            legendListener.setGraph(null);
        }

        if (clickListener != null) {
            clickListener.setGraph(null);
        }

        //clearing items to release all the references
        legendsLayout.clearItems();
        // The values row is cleared as well as the legends row.
        valuesLayout.clearItems();

        chart = null;
        valuesLayout = null;
        legendsLayout = null;
        messageView = null;
        legendListener = null;
        titleView = null;
        periodPicker = null;
        periodListener = null;
        // The click listener is removed while the button reference is still set, then the button
        // is released.
        fullScreenButton.setOnClickListener(null);
        clickListener = null;
        fullScreenButton = null;
    }

    @Override
    public void setActionListener(View view, ActionListener callback) {
        super.setActionListener(view, callback);

        // Needs bindData first: the handlers and chart are dereferenced without null checks.
        periodListener.setCallback(callback);
        clickListener.setCallback(callback);
        ((ChartSelectionHandler) chart.getOnChartValueSelectedListener()).setCallback(callback);
    }

    @Override
    public void applyEnabledState(View rootView, Widget widget, boolean enabled) {
        super.applyEnabledState(rootView, widget, enabled);

        // Enabling resets chart state only if it is not already reset; disabling leaves the chart
        // as it is.
        if (enabled) {
            if (!chart.isStateReset()) {
                chart.resetState();
            }
        }

        // Touch and refresh follow the enabled flag, so a disabled widget takes no gestures and
        // sends no refresh requests.
        chart.setTouchEnabled(enabled);
        chart.setRefreshEnabled(enabled);
    }

    /**
     * Pushes the graph model into all views and listeners. The graph's target id and the visual
     * state serve as the target and page id in later data requests.
     */
    @Override
    public void updateView(View view, Widget widget) {
        // Assumes bindData has run and that the widget model is a SuperGraph.
        super.updateView(view, widget);

        SuperGraph graph = (SuperGraph) widget;
        GraphPeriod period = graph.getPeriod();

        ArrayList<GraphDataStream> streams = graph.getDataStreams();
        // Truncating once here keeps the legends, values and chart on the same list; with
        // maxStreams -1 every stream is shown.
        if (maxStreams > 0 && streams.size() > maxStreams) {
            streams = new ArrayList<>(streams.subList(0, maxStreams));
        }

        periodListener.setGraph(graph, graph.getTargetId(), getDashBoardType());
        periodListener.setPage(getPageType(), getVisualState());
        periodListener.setMaxStreams(maxStreams);

        legendListener.setGraph(graph);
        legendListener.setWidgetType(getDashBoardType());
        legendListener.setMaxStreams(maxStreams);

        // Every handler gets the same graph, type and page, so requests from any path describe the
        // same widget.
        clickListener.setGraph(graph);
        ((ChartSelectionHandler) chart.getOnChartValueSelectedListener()).setGraph(graph, graph.getTargetId(), getDashBoardType());
        ((ChartSelectionHandler) chart.getOnChartValueSelectedListener()).setPage(getPageType(), getVisualState());

        // Visibility is changed only when it differs, skipping redundant setVisibility calls.
        if (graph.isAllowFullScreen()) {
            if (fullScreenButton.getVisibility() != View.VISIBLE) {
                fullScreenButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (fullScreenButton.getVisibility() == View.VISIBLE) {
                fullScreenButton.setVisibility(View.GONE);
            }
        }

        // One alignment is shared by the title, legends row and values row.
        TextAlignment alignment = graph.getTextAlignment();

        // The title is shown only when enabled and non-empty; otherwise it is GONE and takes no
        // space.
        if (graph.isShowTitle() && !TextUtils.isEmpty(graph.getLabel())) {
            if (titleView.getVisibility() != View.VISIBLE) {
                titleView.setVisibility(View.VISIBLE);
            }

            titleView.setFontSize(graph.getFontSize());
            titleView.setGravity(alignment.getGravity());
            titleView.setTextColor(graph.getColor());

            titleView.setText(graph.getLabel());
        } else {
            if (titleView.getVisibility() != View.GONE) {
                titleView.setVisibility(View.GONE);
            }
        }

        // Hidden legends are GONE, so the layout closes up around them.
        if (graph.isShowLegend()) {
            if (legendsLayout.getVisibility() != View.VISIBLE) {
                legendsLayout.setVisibility(View.VISIBLE);
            }

            legendsLayout.setLegendsAlignment(alignment);
        } else {
            if (legendsLayout.getVisibility() != View.GONE) {
                legendsLayout.setVisibility(View.GONE);
            }
        }

        // Rows are marked updatable only for the LIVE period.
        boolean availableToUpdate = period == GraphPeriod.LIVE;
        legendsLayout.setStreams(streams, availableToUpdate);
        valuesLayout.setStreams(streams, availableToUpdate);
        valuesLayout.setLegendsAlignment(alignment);

        periodPicker.setPeriods(period, graph.getSelectedPeriods());

        // The chart and period handler get the same label count, e.g. 10 for the large variant, so
        // a LIVE redraw keeps the same axis.
        int forcedColumns = resolveColumns(graph);
        chart.setGraphData(graph, streams, forcedColumns, fullHistory);
        periodListener.setXLabelsCount(forcedColumns);

        // Messages appear only when the widget is enabled and the graph active; in every other
        // case the message is INVISIBLE, so it keeps its space.
        if (isEnabled() && graph.isActive()) {
            //show message if chart is empty
            if (chart.isEmpty()) {
                // Loading wins over errors; without loading, a non-empty server message is shown,
                // else the no-data text.
                if (graph.isOnLoading()) {
                    messageView.setText(DashboardStrings.loading);
                } else {
                    String errorMsg = graph.getErrorMessage();
                    if (TextUtils.isEmpty(errorMsg)) {
                        messageView.setText(DashboardStrings.noData);
                    } else {
                        messageView.setText(errorMsg);
                    }
                }

                if (messageView.getVisibility() != View.VISIBLE) {
                    messageView.setVisibility(View.VISIBLE);
                }
            } else {
                if (messageView.getVisibility() != View.INVISIBLE) {
                    messageView.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            if (messageView.getVisibility() != View.INVISIBLE) {
                messageView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Picks the label count from the graph's width: wider than the 8-column grid's column count
     * means the 24-column grid rule applies, otherwise the 8-column rule.
     */
    protected int resolveColumns(SuperGraph graph) {
        final int widgetColumnWidth = graph.getWidth();
        final int gridColumnsCount = GridMode.COLUMNS_8.getColumns();

        if (widgetColumnWidth > gridColumnsCount) {
            return GradientUtils.getLabelsCount(graph, GridMode.COLUMNS_24);
        }
        return GradientUtils.getLabelsCount(graph, GridMode.COLUMNS_8);
    }

    public SuperGraphWidget() {
        super(LayoutResources.superGraph);
    }

    /**
     * Used only by createLargeWidget, which chooses its own layout and passes false to the base
     * constructor.
     */
    private SuperGraphWidget(int layout) {
        super(layout, false);
    }

    /**
     * The large variant always uses 10 x-axis labels, full history and a 60-point live range in
     * place of 5 labels and 30 points.
     */
    public static SuperGraphWidget createLargeWidget() {
        SuperGraphWidget widget = new SuperGraphWidget(LayoutResources.superGraphLarge) {
            @Override
            protected int resolveColumns(SuperGraph graph) {
                return 10;
            }
        };
        widget.fullHistory = true;
        widget.visibleRange = 60;
        widget.xLabelsCount = 10;

        return widget;
    }

    @Override
    public void setMaxStreams(int maxStreams) {
        this.maxStreams = maxStreams;
    }

    /**
     * The new cache also goes to the handlers when they exist, so legend and period choices are
     * saved to the current cache.
     */
    @Override
    public void setTheme(DashboardCache appData) {
        super.setTheme(appData);
        if (periodListener != null) {
            periodListener.setDataHost(appData);
        }
        if (legendListener != null) {
            legendListener.setDataHost(appData);
        }
    }

    /**
     * Sends the clicked view's id as a widget action for the bound graph, and only once both a
     * graph and a callback are set.
     */
    private static final class WidgetClickListener implements View.OnClickListener {

        private ActionListener callback;
        private SuperGraph graph;

        @Override
        public void onClick(View v) {
            if (graph != null && callback != null) {
                callback.onWidgetAction(graph.getId(), new WidgetAction(v.getId()));
            }
        }

        public void setCallback(ActionListener callback) {
            this.callback = callback;
        }

        public void setGraph(SuperGraph graph) {
            this.graph = graph;
        }
    }
}
