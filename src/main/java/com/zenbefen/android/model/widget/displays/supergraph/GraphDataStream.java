/*
 * Describes one series of a multi-stream graph: the DataStream to read, how to draw it and how to
 * scale its y axis, plus runtime lists of history and live points with their y ranges. copy and
 * equals cover only the settings, so points and ranges have to be moved separately, as
 * SuperGraph.copyValue does. getValues(boolean) picks one of the two point lists. isChanged and
 * isShowYAxisAndPinSetuped both test whether a pin or an id has been set on the DataStream.
 */
package com.zenbefen.android.model.widget.displays.supergraph;

import com.zenbefen.android.model.datastream.BaseDataStream;
import com.zenbefen.android.model.datastream.DataStream;

import java.util.ArrayList;

/**
 * One stream of an enhanced graph: its data stream, look and y axis, with the loaded history and
 * live values (not saved).
 */
public class GraphDataStream {

    private String title;
    private int color;
    /**
     * Owned by this series; copy builds a fresh instance instead of sharing the source's.
     */
    private DataStream dataStream = new DataStream();
    private GraphType graphType = GraphType.LINE;
    private YAxisScale yAxisScale = YAxisScale.AUTO;
    private float yAxisMin;
    private float yAxisMax;
    private float delta;
    private int flip;
    private String low;
    private String high;
    private String suffix;
    private int maximumFractionDigits;
    private boolean connectMissingPointsEnabled;
    private boolean cubicSmoothingEnabled;
    private boolean showYAxis = true;
    private boolean visible = true;

    /**
     * History and live points and their y ranges; marked transient and not carried by copy or
     * compared by equals.
     */
    private transient ArrayList<Value> values = new ArrayList<>();
    private transient ArrayList<Value> liveValues = new ArrayList<>();
    private transient float minY;
    private transient float maxY;
    private transient float minYLive;
    private transient float maxYLive;

    /**
     * Copies settings only: values, liveValues and the min/max fields keep this object's contents,
     * which is why SuperGraph.copyValue adds the points itself after calling it.
     */
    public void copy(GraphDataStream source) {
        this.title = source.title;
        this.color = source.color;
        // A fresh DataStream filled by set keeps later edits to the copy's pin from reaching the
        // source.
        DataStream dataStream = new DataStream();
        dataStream.set(source.dataStream);
        this.dataStream = dataStream;
        this.graphType = source.graphType;
        this.yAxisScale = source.yAxisScale;
        this.yAxisMin = source.yAxisMin;
        this.yAxisMax = source.yAxisMax;
        this.delta = source.delta;
        this.flip = source.flip;
        this.low = source.low;
        this.high = source.high;
        this.suffix = source.suffix;
        this.maximumFractionDigits = source.maximumFractionDigits;
        this.connectMissingPointsEnabled = source.connectMissingPointsEnabled;
        this.cubicSmoothingEnabled = source.cubicSmoothingEnabled;
        this.showYAxis = source.showYAxis;
        this.visible = source.visible;
    }

    /** Set up beyond its defaults: a title or a stream. */
    public boolean isChanged() {
        // Any one of the three is enough; e.g. an untitled series with id 5 counts as changed,
        // while one with an empty title, no pin and id 0 does not.
        return (title != null && !title.isEmpty()) || BaseDataStream.isNotEmptyPin(dataStream) || dataStream.getId() > 0;
    }

    /** Binary streams have no live mode. */
    public boolean isLiveSupported() {
        return graphType != GraphType.BINARY;
    }

    public boolean isShowYAxisAndPinSetuped() {
        // Same pin-or-id test as isChanged but without the title, and only when the y axis is
        // shown.
        return showYAxis && (BaseDataStream.isNotEmptyPin(dataStream) || dataStream.getId() > 0);
    }

    /** Flip is a count of bars and can't be negative. */
    public void verifyFlip() {
        // Clamps only the lower bound; e.g. -3 becomes 0 and 4 stays 4.
        if (flip < 0) flip = 0;
    }

    public ArrayList<Value> getValues(boolean live) {
        // Returns the list itself, so callers add to or clear the stored points directly.
        return live ? liveValues : values;
    }

    public boolean hasValues(boolean live) {
        return !getValues(live).isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GraphDataStream that = (GraphDataStream) o;
        // Compares settings only, floats with ==; loaded and live points and their ranges are
        // ignored.
        return color == that.color && yAxisMin == that.yAxisMin && yAxisMax == that.yAxisMax
                && delta == that.delta && flip == that.flip && maximumFractionDigits == that.maximumFractionDigits
                && connectMissingPointsEnabled == that.connectMissingPointsEnabled
                && cubicSmoothingEnabled == that.cubicSmoothingEnabled && showYAxis == that.showYAxis
                && visible == that.visible
                && graphType == that.graphType && yAxisScale == that.yAxisScale
                && java.util.Objects.equals(title, that.title) && java.util.Objects.equals(dataStream, that.dataStream)
                && java.util.Objects.equals(low, that.low) && java.util.Objects.equals(high, that.high)
                && java.util.Objects.equals(suffix, that.suffix);
    }

    @Override
    public int hashCode() {
        // Only the title is hashed; series that are equal under equals have equal titles, so the
        // two methods stay consistent.
        return java.util.Objects.hashCode(title);
    }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }
    public DataStream getDataStream() { return dataStream; }
    public GraphType getGraphType() { return graphType; }
    public void setGraphType(GraphType graphType) { this.graphType = graphType; }
    public YAxisScale getYAxisScale() { return yAxisScale; }
    public void setYAxisScale(YAxisScale yAxisScale) { this.yAxisScale = yAxisScale; }
    public float getYAxisMin() { return yAxisMin; }
    public void setYAxisMin(float yAxisMin) { this.yAxisMin = yAxisMin; }
    public float getYAxisMax() { return yAxisMax; }
    public void setYAxisMax(float yAxisMax) { this.yAxisMax = yAxisMax; }
    public float getDelta() { return delta; }
    public void setDelta(float delta) { this.delta = delta; }
    public int getFlip() { return flip; }
    public void setFlip(int flip) { this.flip = flip; }
    public String getLow() { return low; }
    public void setLow(String low) { this.low = low; }
    public String getHigh() { return high; }
    public void setHigh(String high) { this.high = high; }
    public String getSuffix() { return suffix; }
    public void setSuffix(String suffix) { this.suffix = suffix; }
    public int getMaximumFractionDigits() { return maximumFractionDigits; }
    public boolean isConnectMissingPointsEnabled() { return connectMissingPointsEnabled; }
    public void setConnectMissingPointsEnabled(boolean enabled) { this.connectMissingPointsEnabled = enabled; }
    public boolean isCubicSmoothingEnabled() { return cubicSmoothingEnabled; }
    public void setCubicSmoothingEnabled(boolean enabled) { this.cubicSmoothingEnabled = enabled; }
    public boolean isShowYAxis() { return showYAxis; }
    public void setShowYAxis(boolean showYAxis) { this.showYAxis = showYAxis; }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public ArrayList<Value> getValues() { return values; }
    public ArrayList<Value> getLiveValues() { return liveValues; }
    public float getMinY() { return minY; }
    public void setMinY(float minY) { this.minY = minY; }
    public float getMaxY() { return maxY; }
    public void setMaxY(float maxY) { this.maxY = maxY; }
    public float getMinYLive() { return minYLive; }
    public void setMinYLive(float minYLive) { this.minYLive = minYLive; }
    public float getMaxYLive() { return maxYLive; }
    public void setMaxYLive(float maxYLive) { this.maxYLive = maxYLive; }
}
