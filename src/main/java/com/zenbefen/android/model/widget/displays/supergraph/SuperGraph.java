/*
 * Models a graph widget made of several GraphDataStream series, with a chosen period drawn from a
 * configurable selection, display flags and transient state for loading history in pages. Settings
 * move through copy, equals and a parcel format that stores enums as ordinals and the series list
 * and period selection as JSON. Incoming pin values reach setValue, which appends timestamped
 * points to each matching series; copyValue carries loaded and live points across and clear drops
 * them. The paging fields are plain state that callers set and read; nothing here updates them.
 */
package com.zenbefen.android.model.widget.displays.supergraph;

import android.os.Parcel;
import android.os.Parcelable;

import app.gson.ModelGson;
import app.theme2.ColorPalette;

import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.GraphPeriod;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorWidget;
import com.zenbefen.android.model.widget.FontSizeWidget;
import com.zenbefen.android.model.widget.MultiTargetWidget;
import com.zenbefen.android.model.widget.TargetIDWidget;
import com.zenbefen.android.model.widget.Widget;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Enhanced graph: several streams over a period picked from selectedPeriods; the history is loaded page by page.
 */
public class SuperGraph extends Widget implements ColorWidget, FontSizeWidget, MultiTargetWidget, TargetIDWidget {

    private int targetId;
    private int color;
    private FontSize fontSize = FontSize.AUTO;
    private TextAlignment textAlignment = TextAlignment.LEFT;
    private ArrayList<GraphDataStream> dataStreams = new ArrayList<>();
    private GraphPeriod period = DEFAULT_PERIOD;
    /**
     * Starts from a clone so editing this graph's array does not change the shared DEFAULT_PERIODS
     * constant.
     */
    private GraphPeriod[] selectedPeriods = DEFAULT_PERIODS.clone();
    private Stacking stacking = Stacking.NO_STACKING;
    private boolean showTitle;
    private boolean showLegend = true;
    private boolean allowFullScreen;
    private boolean xAxisValues = true;
    private boolean overrideYAxis;
    /**
     * Transient load and paging state, kept out of copy, equals and the parcel, so a copied or
     * unparcelled graph starts with zeroes, false flags and a null error.
     */
    private transient String errorMessage;
    private transient long historyStartTs;
    private transient long liveStartTs;
    private transient long historyEnd;
    private transient long periodStart;
    private transient long previousPageEnd;
    private transient int missedPageCount;
    private transient int periodPage;
    private transient boolean lastPageReached;
    private transient boolean onLoading;

    public SuperGraph() {
        super(WidgetType.ENHANCED_GRAPH);
    }

    /**
     * Reads in exactly the order writeToParcel writes: enums as ordinals with -1 for null, the
     * series list and selected periods as JSON text decoded by ModelGson.
     */
    protected SuperGraph(Parcel in) {
        super(in);
        this.targetId = in.readInt();
        this.color = in.readInt();
        int tmpFontSize = in.readInt();
        this.fontSize = tmpFontSize == -1 ? null : FontSize.values()[tmpFontSize];
        int tmpTextAlignment = in.readInt();
        this.textAlignment = tmpTextAlignment == -1 ? null : TextAlignment.values()[tmpTextAlignment];
        // The decoded array is wrapped in a new ArrayList because Arrays.asList alone gives a
        // fixed-size list that could not take new series.
        this.dataStreams = new ArrayList<>(Arrays.asList(ModelGson.createGson().fromJson(in.readString(), GraphDataStream[].class)));
        int tmpPeriod = in.readInt();
        this.period = tmpPeriod == -1 ? null : GraphPeriod.values()[tmpPeriod];
        this.selectedPeriods = ModelGson.createGson().fromJson(in.readString(), GraphPeriod[].class);
        int tmpStacking = in.readInt();
        this.stacking = tmpStacking == -1 ? null : Stacking.values()[tmpStacking];
        this.showTitle = in.readByte() != 0;
        this.showLegend = in.readByte() != 0;
        this.allowFullScreen = in.readByte() != 0;
        this.xAxisValues = in.readByte() != 0;
        this.overrideYAxis = in.readByte() != 0;
    }

    @Override
    public void copy(Widget source) {
        super.copy(source);
        if (source instanceof SuperGraph) {
            SuperGraph widget = (SuperGraph) source;
            // Series are rebuilt through GraphDataStream.copy, so the copy gets its own settings
            // and DataStream objects but none of the source's points.
            dataStreams = new ArrayList<>();
            for (GraphDataStream stream : ((SuperGraph) source).dataStreams) {
                GraphDataStream copy = new GraphDataStream();
                copy.copy(stream);
                dataStreams.add(copy);
            }
            this.targetId = widget.targetId;
            this.color = widget.color;
            this.fontSize = widget.fontSize;
            this.textAlignment = widget.textAlignment;
            this.period = widget.period;
            // Cloned so editing one graph's period selection leaves the source's alone.
            this.selectedPeriods = widget.selectedPeriods == null ? null : widget.selectedPeriods.clone();
            this.stacking = widget.stacking;
            this.showTitle = widget.showTitle;
            this.showLegend = widget.showLegend;
            this.allowFullScreen = widget.allowFullScreen;
            this.xAxisValues = widget.xAxisValues;
            this.overrideYAxis = widget.overrideYAxis;
        }
    }

    public int getTargetId() {
        return targetId;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public FontSize getFontSize() {
        return fontSize;
    }

    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    public TextAlignment getTextAlignment() {
        return textAlignment;
    }

    public void setTextAlignment(TextAlignment textAlignment) {
        this.textAlignment = textAlignment;
    }

    public ArrayList<GraphDataStream> getDataStreams() {
        return dataStreams;
    }

    public void setDataStreams(ArrayList<GraphDataStream> dataStreams) {
        this.dataStreams = dataStreams;
    }

    /** A new stream in the given color; with -1 the first palette color no stream of this graph uses yet. */
    public GraphDataStream createDataStream(AppTheme theme, int color) {
        // -1 is the sentinel for picking a colour automatically, so it cannot be requested as an
        // explicit colour.
        if (color == -1) {
            // Colours already taken by this graph's series go to the palette so it can skip them.
            int[] used = dataStreams.stream().mapToInt(GraphDataStream::getColor).toArray();
            color = new ColorPalette(theme, false).nextColorExcluding(-1, used);
        }
        GraphDataStream stream = new GraphDataStream();
        stream.setColor(color);
        // The new series is not added to dataStreams; the caller must add it, and until then a
        // second call sees the same used colours and may pick the same colour.
        return stream;
    }

    public GraphPeriod getPeriod() {
        return period;
    }

    public void setPeriod(GraphPeriod period) {
        this.period = period;
    }

    public GraphPeriod[] getSelectedPeriods() {
        return selectedPeriods;
    }

    public void setSelectedPeriods(GraphPeriod[] selectedPeriods) {
        this.selectedPeriods = selectedPeriods;
    }

    public Stacking getStacking() {
        return stacking;
    }

    public void setStacking(Stacking stacking) {
        this.stacking = stacking;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public boolean isShowLegend() {
        return showLegend;
    }

    public void setShowLegend(boolean showLegend) {
        this.showLegend = showLegend;
    }

    public boolean isAllowFullScreen() {
        return allowFullScreen;
    }

    public void setAllowFullScreen(boolean allowFullScreen) {
        this.allowFullScreen = allowFullScreen;
    }

    public boolean isXAxisValues() {
        return xAxisValues;
    }

    public void setXAxisValues(boolean xAxisValues) {
        this.xAxisValues = xAxisValues;
    }

    public boolean isOverrideYAxis() {
        return overrideYAxis;
    }

    public void setOverrideYAxis(boolean overrideYAxis) {
        this.overrideYAxis = overrideYAxis;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public long getHistoryStartTs() {
        return historyStartTs;
    }

    public void setHistoryStartTs(long historyStartTs) {
        this.historyStartTs = historyStartTs;
    }

    public long getLiveStartTs() {
        return liveStartTs;
    }

    public void setLiveStartTs(long liveStartTs) {
        this.liveStartTs = liveStartTs;
    }

    public void setHistoryEnd(long historyEnd) {
        this.historyEnd = historyEnd;
    }

    public void setPeriodStart(long periodStart) {
        this.periodStart = periodStart;
    }

    public void setPreviousPageEnd(long previousPageEnd) {
        this.previousPageEnd = previousPageEnd;
    }

    public int getMissedPageCount() {
        return missedPageCount;
    }

    public void setMissedPageCount(int missedPageCount) {
        this.missedPageCount = missedPageCount;
    }

    public int getPeriodPage() {
        return periodPage;
    }

    public void setPeriodPage(int periodPage) {
        this.periodPage = periodPage;
    }

    public boolean isLastPageReached() {
        return lastPageReached;
    }

    public void setLastPageReached(boolean lastPageReached) {
        this.lastPageReached = lastPageReached;
    }

    public boolean isOnLoading() {
        return onLoading;
    }

    public void setOnLoading(boolean onLoading) {
        this.onLoading = onLoading;
    }

    public static final GraphPeriod DEFAULT_PERIOD = GraphPeriod.ONE_HOUR;
    public static final GraphPeriod[] DEFAULT_PERIODS = {GraphPeriod.LIVE, GraphPeriod.ONE_HOUR,
            GraphPeriod.SIX_HOURS, GraphPeriod.DAY, GraphPeriod.WEEK, GraphPeriod.MONTH, GraphPeriod.THREE_MONTHS};

    public boolean isPeriodSelected(GraphPeriod period) {
        // GraphPeriod.find is treated as giving a non-negative result on a hit, so any value of 0
        // or more counts as selected.
        return GraphPeriod.find(selectedPeriods, period) >= 0;
    }

    /** Keeps the period when it is one of the selected ones, else takes the first. */
    public void checkAndSetPeriod(GraphPeriod period) {
        // E.g. with selectedPeriods [LIVE, DAY], asking for ONE_HOUR finds no match and the period
        // becomes LIVE, while asking for DAY keeps DAY.
        if (isPeriodSelected(period)) {
            this.period = period;
        } else {
            setFirstPeriod();
        }
    }

    public void setFirstPeriod() {
        // An empty selection falls back to DEFAULT_PERIOD (ONE_HOUR), even though it is then not
        // among the selected periods.
        this.period = selectedPeriods.length > 0 ? selectedPeriods[0] : DEFAULT_PERIOD;
    }

    /** A value on a stream's pin goes to its live values, time-stamped now. */
    @Override
    public void setValue(int targetId, PinType pinType, int pin, String value) {
        // The targetId argument is not consulted: every series whose pin type and pin index match
        // gets the value, so two series on the same pin each get a point.
        for (GraphDataStream stream : dataStreams) {
            if (stream.getDataStream().getPinType() == pinType && stream.getDataStream().getPinIndex() == pin) {
                try {
                    // " 21.5 " is trimmed and stored as 21.5 stamped with the current time in
                    // milliseconds. A null value raises NullPointerException and non-numeric text
                    // NumberFormatException; both are swallowed and the value is dropped. minYLive
                    // and maxYLive are not updated here.
                    stream.getLiveValues().add(new Value(0, Float.parseFloat(value.trim()), System.currentTimeMillis()));
                } catch (NumberFormatException | NullPointerException ignored) {
                }
            }
        }
    }

    /** The streams with their loaded history and live values. */
    @Override
    public void copyValue(Widget source) {
        // Replaces this graph's series, settings included, with copies of the source's and then
        // adds the source's points; the lists are new but the Value objects in them are shared
        // with the source. super.copyValue is not called.
        if (source instanceof SuperGraph) {
            dataStreams = new ArrayList<>();
            for (GraphDataStream stream : ((SuperGraph) source).dataStreams) {
                GraphDataStream copy = new GraphDataStream();
                copy.copy(stream);
                copy.getValues().addAll(stream.getValues());
                copy.getLiveValues().addAll(stream.getLiveValues());
                dataStreams.add(copy);
            }
        }
    }

    @Override
    public void clear() {
        // Empties each series' history and live points but keeps the series, their settings and
        // the paging fields.
        super.clear();
        for (GraphDataStream stream : dataStreams) {
            stream.getValues().clear();
            stream.getLiveValues().clear();
        }
    }

    @Override
    public boolean isDisabled() {
        // True for an empty series list as well as when every series is still at its defaults by
        // isChanged.
        for (GraphDataStream stream : dataStreams) {
            if (stream.isChanged()) return false;
        }
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) return false;
        SuperGraph that = (SuperGraph) o;
        // dataStreams compare element by element, in order, through GraphDataStream.equals, which
        // ignores points; the transient paging fields are left out too.
        return targetId == that.targetId
                && color == that.color
                && fontSize == that.fontSize
                && textAlignment == that.textAlignment
                && java.util.Objects.equals(dataStreams, that.dataStreams)
                && period == that.period
                && java.util.Arrays.equals(selectedPeriods, that.selectedPeriods)
                && stacking == that.stacking
                && showTitle == that.showTitle
                && showLegend == that.showLegend
                && allowFullScreen == that.allowFullScreen
                && xAxisValues == that.xAxisValues
                && overrideYAxis == that.overrideYAxis;
    }

    @Override
    public int hashCode() {
        // Hashes only the base state; equal graphs have already passed super.equals, so this
        // agrees with equals while the base pair does.
        return super.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.targetId);
        dest.writeInt(this.color);
        dest.writeInt(this.fontSize == null ? -1 : this.fontSize.ordinal());
        dest.writeInt(this.textAlignment == null ? -1 : this.textAlignment.ordinal());
        // The series list goes out as JSON text and comes back through the same ModelGson setup in
        // the parcel constructor.
        dest.writeString(ModelGson.createGson().toJson(this.dataStreams));
        dest.writeInt(this.period == null ? -1 : this.period.ordinal());
        dest.writeString(ModelGson.createGson().toJson(this.selectedPeriods));
        dest.writeInt(this.stacking == null ? -1 : this.stacking.ordinal());
        dest.writeByte(this.showTitle ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showLegend ? (byte) 1 : (byte) 0);
        dest.writeByte(this.allowFullScreen ? (byte) 1 : (byte) 0);
        dest.writeByte(this.xAxisValues ? (byte) 1 : (byte) 0);
        dest.writeByte(this.overrideYAxis ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<SuperGraph> CREATOR = new Parcelable.Creator<SuperGraph>() {
        @Override
        public SuperGraph createFromParcel(Parcel source) {
            return new SuperGraph(source);
        }

        @Override
        public SuperGraph[] newArray(int size) {
            return new SuperGraph[size];
        }
    };
}
