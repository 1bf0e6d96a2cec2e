/*
 * Computes and caches, per data stream index, the value range of each stream's y axis for a
 * multi-stream chart, and maps every range into one shared pixel space whose height is the widest
 * range. update() rebuilds this state from a list of GraphDataStream objects: for each stream it
 * works out the min, max and decimals, the pixel offset and scale, and the visibility. It also
 * decides whether each stream's y axis is shown or enabled, and whether it sits on the left or
 * right axis. The remaining getters read that state: they turn a chart pixel value back into a
 * stream value for labels and colors, or a stream value into a pixel. initialize() supplies the
 * theme and fallback binary captions, putIndexMapping() links chart data set and entry indexes to
 * stream indexes, and getters for a stream without a stored range fall back to 0, an empty string
 * or true.
 */
package cc.zenbefen.dashboard.views.supergraph;

import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import cc.zenbefen.themes.AppTheme;

import app.theme2.ColorPalette;
import app.util.ColorUtils;
import app.util.TextFormats;

import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.datastream.BaseValueType;
import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.datastream.datatype.DoubleValueType;
import com.zenbefen.android.model.datastream.datatype.IntValueType;
import com.zenbefen.android.model.widget.displays.supergraph.GraphDataStream;
import com.zenbefen.android.model.widget.displays.supergraph.GraphType;
import com.zenbefen.android.model.widget.displays.supergraph.Value;
import com.zenbefen.android.model.widget.displays.supergraph.YAxisScale;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.highlight.Highlight;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/*
 * Handles all data related operations of axis for supergraph
 */
public final class SupergraphAxisData {

    /**
     * Used only for the min and max axis labels; the pattern keeps at most one fraction digit and
     * drops a trailing zero.
     */
    final private DecimalFormat defaultFormat = TextFormats.newDecimalFormatWithPattern("0.#");
    /**
     * Cache of fixed-precision formats keyed by fraction digit count, filled lazily by
     * getFormat().
     */
    private final SparseArray<DecimalFormat> formats = new SparseArray<>();

    /**
     * Keyed by the stream's position in the list last passed to update(); cleared when that list
     * changes length so stale positions are not reused.
     */
    private final SparseArray<StreamAxisRange> ranges = new SparseArray<>();
    /**
     * Outer key is a data set index, inner key a value index, result a stream index; written only
     * by putIndexMapping().
     */
    private final SparseArray<SparseIntArray> indexMap = new SparseArray<>();
    /**
     * Stream index to the stream's maximum fraction digits, read by getLabel().
     */
    private final SparseIntArray fractionDigits = new SparseIntArray();

    /**
     * Reverse lookups written alongside indexMap: stream index to data set index here, stream
     * index to value index in dataIndexes.
     */
    private final SparseIntArray dataSetIndexes = new SparseIntArray();
    private final SparseIntArray dataIndexes = new SparseIntArray();

    /**
     * Last visibility seen per stream; update() compares against it to report a change when a
     * stream is shown or hidden.
     */
    private final SparseBooleanArray visibility = new SparseBooleanArray();
    /**
     * yAxisEnabled says whether a stream may have an axis at all (requested and has values);
     * yAxisShown is false for HEIGHT-scaled streams and for stacked binary streams whose range
     * differs from maxRange. Both read as true for unknown indexes.
     */
    private final SparseBooleanArray yAxisEnabled = new SparseBooleanArray();
    private final SparseBooleanArray yAxisShown = new SparseBooleanArray();

    /**
     * Rebuilt on every update(); in non-stacked mode a stream with a disabled axis gets no entry,
     * so isOnAxis() is false for both sides.
     */
    private final SparseArray<YAxis.AxisDependency> axisDependencies = new SparseArray<>();

    /**
     * Null until initialize(); the color getters then return the stored stream color unchanged.
     */
    private ColorPalette theme;
    /**
     * Fallback captions for binary streams whose own low or high label is empty.
     */
    private String lowLabel;
    private String highLabel;

    /**
     * Height of the shared pixel space; a stream fills 0..maxRange unless stacking or HEIGHT
     * scaling gives it a slice. Kept between update() calls: outside stacked mode it is only ever
     * raised.
     */
    private float maxRange = 0;
    /**
     * Lowest rounded value across visible stacked streams; stacked pixel positions are offsets
     * from it, and formatStackedValue() adds it back.
     */
    private float baseValue = 0;
    /**
     * Fraction digits for stacked labels, derived from maxRange.
     */
    private int labelDecimals = 0;

    private boolean stacked = false;
    private boolean dualAxis = false;
    private boolean allYAxesEnabled = false;

    /*
     * Data struct class to hold all related graph value axis calculations
     */
    private static final class StreamAxisRange {
        /**
         * Value bounds after rounding; range is max - min, or the delta after DELTA widening.
         */
        float min;
        float max;
        float range;

        /**
         * Where min and max land in the shared pixel space, and pixels per value unit; a
         * pixelScale of 0 marks a zero-width range.
         */
        float pixelMin;
        float pixelMax;
        float pixelScale;

        /**
         * Fraction digits chosen by decimalsFor() for this stream's value labels.
         */
        int decimals = 0;
        boolean binary;
        String lowLabel;
        String highLabel;
        String suffix;
        int color;

        /**
         * True when the stream had no values, or was hidden while stacked; such streams start from
         * bounds of 0 and never get an enabled y axis.
         */
        boolean noValues;

        StreamAxisRange(float min, float max) {
            this.min = min;
            this.max = max;
            this.range = max - min;
        }
    }

    //--------------------------- Private methods -----------------------------------------------------------------------------------------

    private static int decimalsFor(float range, int maxWidgetDecimals) {
        // Smaller spans get more digits. The second argument is both tested against 10 and
        // compared directly with the range. Examples: range 0.5 with 2 gives 3; range 5 with 12
        // gives 2 because 5 < 12; range 50 with 12 gives 0.
        if (Float.compare(range, 0.0001f) <= 0) {
            return (maxWidgetDecimals >= 10) ? 6 : 5;
        } else if (Float.compare(range, 0.001f) <= 0) {
            return (maxWidgetDecimals < 10) ? 4 : 5;
        } else if (Float.compare(range, 0.01f) <= 0) {
            return (maxWidgetDecimals < 10) ? 3 : 4;
        } else if (Float.compare(range, 1f) <= 0) {
            return (maxWidgetDecimals < 10) ? 3 : 4;
        } else if (Float.compare(range, maxWidgetDecimals) < 0) {
            return (maxWidgetDecimals < 10) ? 1 : 2;
        } else {
            return 0;
        }
    }

    /**
     * Minimum and maximum fraction digits are set equal, so values print with exactly that many
     * digits, padded with zeros; one instance per digit count is reused across calls.
     */
    private DecimalFormat getFormat(int decimals) {
        DecimalFormat format = formats.get(decimals);
        if (format == null) {
            format = TextFormats.newDecimalFormat();
            format.setMinimumFractionDigits(decimals);
            format.setMaximumFractionDigits(decimals);
            formats.put(decimals, format);
        }
        return format;
    }

    /**
     * Inverse of getValueAxisPixel(): turns a pixel-space value back into a stream value. Example:
     * min 0, pixelMin 0 and pixelScale 2 (range 50 inside a maxRange of 100) turn pixel 40 into
     * 20. A zero scale would divide by zero, so min is returned instead.
     */
    private float scaleValue(StreamAxisRange range, float value) {
        if (Float.compare(range.pixelScale, 0f) == 0)
            return range.min;

        return range.min + (value - range.pixelMin) / range.pixelScale;
    }

    /**
     * Uses the stream's own maximum fraction digits, or 0 if update() never stored any.
     */
    private DecimalFormat formatFor(int streamIndex) {
        return getFormat(fractionDigits.get(streamIndex, 0));
    }

    //--------------------------- Default getters and setters --------------------------------------------------------------------------------------------

    public boolean isAllYAxesEnabled() {
        return allYAxesEnabled;
    }

    /**
     * Identity check against the side assigned in update(); a stream with no assigned side matches
     * neither.
     */
    boolean isOnAxis(int streamIndex, YAxis.AxisDependency dependency) {
        return dependency == axisDependencies.get(streamIndex, null);
    }

    /**
     * False both for non-binary streams and for indexes without a range.
     */
    boolean isBinary(int streamIndex) {
        StreamAxisRange range = ranges.get(streamIndex);
        return (range != null) ? range.binary : false;
    }

    public boolean isDualAxis() {
        return dualAxis;
    }

    boolean isYAxisShown(int dataStreamIndex) {
        return yAxisShown.get(dataStreamIndex, true);
    }

    //--------------------------- Public methods -----------------------------------------------------------------------------------------

    void initialize(AppTheme theme, String lowLabel, String highLabel) {
        // Wraps the theme in a ColorPalette for the color getters; until this runs they skip
        // gradient and stop-color resolution.
        this.theme = new ColorPalette(theme);
        this.lowLabel = lowLabel;
        this.highLabel = highLabel;
    }

    /**
     * Records the link both ways. Mapping the same set and value index again overwrites its
     * stream, but the earlier stream's reverse entries remain.
     */
    void putIndexMapping(int setIndex, int valueIndex, int streamIndex) {
        SparseIntArray indices = indexMap.get(setIndex);
        if (indices == null) {
            indices = new SparseIntArray();
            indexMap.put(setIndex, indices);
        }

        indices.put(valueIndex, streamIndex);

        dataSetIndexes.put(streamIndex, setIndex);
        dataIndexes.put(streamIndex, valueIndex);
    }

    void setVisible(int streamIndex, boolean visible) {
        visibility.put(streamIndex, visible);
    }

    /**
     * Rebuilds every per-stream range in list order and returns true when something affecting
     * layout changed: stream count, maxRange, a new range, a visibility flip or a pixel placement.
     * statStreamValues selects live values over regular ones; decimals is passed to decimalsFor()
     * as its second argument.
     */
    boolean update(List<GraphDataStream> dataStreams, boolean showAllYAxes, boolean isStacked, boolean statStreamValues, int decimals) {
        //track if anything did changed so UI will adjust the layout
        boolean didChange = false;

        //if streams count changed removing the old ones
        if (dataStreams.size() != ranges.size()) {
            // Fresh StreamAxisRange objects are then created below, which also flags a change.
            ranges.clear();
            didChange = true;
        }

        // Extremes so the first contributing stream sets both; outside stacked mode baseValue is
        // left at this value.
        baseValue = Float.MAX_VALUE;
        float maxValue = -Float.MAX_VALUE;

        //Pre-calculate all the max stacked values
        stacked = isStacked;
        // Stacked streams share one axis, so first find the common base (lowest min) and the
        // highest max over visible streams that have values.
        if (isStacked) {
            //Locating base value and max
            boolean emptyValues = true;
            for (GraphDataStream dataStream : dataStreams) {
                if (!dataStream.hasValues(statStreamValues) || !dataStream.isVisible())
                    continue;

                emptyValues = false;
                // Binary streams contribute their declared bounds, taken from the int or double
                // value type when it is one, not from the plotted samples.
                if (dataStream.getGraphType() == GraphType.BINARY) {
                    float min = dataStream.getDataStream().getMin();
                    float max = dataStream.getDataStream().getMax();

                    BaseValueType valueType = dataStream.getDataStream().getValueType();
                    if (valueType instanceof IntValueType) {
                        IntValueType iv = (IntValueType) valueType;
                        min = iv.getMin();
                        max = iv.getMax();
                    } else if (valueType instanceof DoubleValueType) {
                        DoubleValueType dv = (DoubleValueType) valueType;
                        min = (float) dv.getMin();
                        max = (float) dv.getMax();
                    }

                    baseValue = Math.min(baseValue, min);
                    maxValue = Math.max(maxValue, max);
                } else {
                    baseValue = Math.min(baseValue, statStreamValues ? dataStream.getMinYLive() : dataStream.getMinY());
                    maxValue = Math.max(maxValue, statStreamValues ? dataStream.getMaxYLive() : dataStream.getMaxY());
                }
            }

            if (!emptyValues) {
                // A flat set would give a zero span, so the top is lifted by 10.
                if (Float.compare(baseValue, maxValue) == 0)
                    maxValue += 10;
                baseValue = RangeRounding.roundDown(baseValue);
                // maxValue becomes the span above the rounded base rather than an absolute value,
                // and is at least 1. Example: if the base rounds to 10 and a span of 37 rounds up
                // to 40, maxValue is 40.
                maxValue = Math.abs(baseValue + Math.max(1, RangeRounding.roundUp(maxValue - baseValue)) - baseValue);

                // Here maxRange is replaced by the stacked span, not only raised; labelDecimals is
                // derived from it right after.
                if (Float.compare(maxRange, maxValue) != 0) {
                    maxRange = maxValue;
                    didChange = true;
                }
            } else {
                // With nothing to stack, base and height collapse to 0, and decimalsFor(0, ...)
                // then yields 5 or 6 digits.
                baseValue = maxRange = 0;
            }

            //Calculating decimals point
            this.labelDecimals = decimalsFor(maxRange, decimals);
        }

        int index = 0;
        for (GraphDataStream dataStream : dataStreams) {

            //storing fraction digits values
            fractionDigits.put(index, dataStream.getMaximumFractionDigits());

            // Each stream first yields raw bounds, rounded further down.
            boolean emptyValues = false;

            float min;
            float max;
            if (isStacked) {
                // Hidden or empty stacked streams get raw bounds of 0 and are marked noValues.
                if (!dataStream.hasValues(statStreamValues) || !dataStream.isVisible()) {
                    min = max = 0;
                    emptyValues = true;
                } else {
                    if (dataStream.getGraphType() == GraphType.BINARY) {
                        DataStream ds = dataStream.getDataStream();
                        min = ds.getMin();
                        max = ds.getMax();

                        BaseValueType valueType = dataStream.getDataStream().getValueType();
                        if (valueType instanceof IntValueType) {
                            IntValueType iv = (IntValueType) valueType;
                            min = iv.getMin();
                            max = iv.getMax();
                        } else if (valueType instanceof DoubleValueType) {
                            DoubleValueType dv = (DoubleValueType) valueType;
                            min = (float) dv.getMin();
                            max = (float) dv.getMax();
                        }
                    } else {
                        // Non-binary stacked streams start at the shared base so all rise from one
                        // floor; only the top comes from the samples. values.get(0) depends on
                        // hasValues() having confirmed at least one value.
                        ArrayList<Value> values = dataStream.getValues(statStreamValues);
                        min = baseValue;
                        max = values.get(0).y;
                        int size = values.size();
                        for (int i = 1; i < size; i++) {
                            max = Math.max(max, values.get(i).y);
                        }
                    }
                }
            } else {
                // Outside stacked mode hidden streams still get a real range; only empty ones fall
                // back to 0.
                if (!dataStream.hasValues(statStreamValues)) {
                    min = max = 0;
                    emptyValues = true;
                } else {
                    if (dataStream.getGraphType() == GraphType.BINARY) {
                        DataStream ds = dataStream.getDataStream();
                        min = ds.getMin();
                        max = ds.getMax();

                        BaseValueType valueType = dataStream.getDataStream().getValueType();
                        if (valueType instanceof IntValueType) {
                            IntValueType iv = (IntValueType) valueType;
                            min = iv.getMin();
                            max = iv.getMax();
                        } else if (valueType instanceof DoubleValueType) {
                            DoubleValueType dv = (DoubleValueType) valueType;
                            min = (float) dv.getMin();
                            max = (float) dv.getMax();
                        }
                    } else {
                        // MINMAX takes the configured axis bounds as they are, without the
                        // flat-value lift.
                        if (dataStream.getYAxisScale() == YAxisScale.MINMAX) {
                            min = dataStream.getYAxisMin();
                            max = dataStream.getYAxisMax();
                        } else {
                            ArrayList<Value> values = dataStream.getValues(statStreamValues);
                            int size = values.size();
                            min = max = values.get(0).y;
                            for (int i = 1; i < size; i++) {
                                float val = values.get(i).y;
                                min = Math.min(min, val);
                                max = Math.max(max, val);
                            }
                            // A flat series is widened by 10 to avoid a zero span.
                            if (Float.compare(min, max) == 0)
                                max += 10;
                        }
                    }
                }
            }

            // A new range is rounded outward at both ends; an existing one is rounded down at the
            // bottom and given a span of at least 1 above it, and keeps its old pixel fields for
            // the comparison further down.
            StreamAxisRange range = ranges.get(index);
            if (range == null) {
                min = RangeRounding.roundDown(min);
                max = RangeRounding.roundUp(max);

                range = new StreamAxisRange(min, max);
                ranges.put(index, range);

                didChange = true;
            } else {
                range.min = RangeRounding.roundDown(min);
                range.max = range.min + Math.max(1, RangeRounding.roundUp(max - min));
                range.range = range.max - range.min;
            }
            range.noValues = emptyValues;

            // Binary ranges keep their own captions; other ranges keep the unit suffix appended to
            // their labels.
            if (dataStream.getGraphType() == GraphType.BINARY) {
                range.binary = true;
                range.highLabel = dataStream.getHigh();
                range.lowLabel = dataStream.getLow();
            } else {
                range.binary = false;
                range.suffix = dataStream.getSuffix();
            }

            // DELTA guarantees a minimum span: a narrower range is widened to delta around its
            // midpoint. Example: min 10, max 14, delta 10 gives min 7, max 17.
            if (!isStacked && dataStream.getYAxisScale() == YAxisScale.DELTA &&
                    Float.compare(range.range, dataStream.getDelta()) < 0) {
                range.range = dataStream.getDelta();
                range.min = (range.min + range.max) / 2f - range.range / 2f;
                range.max = range.min + range.range;
            }

            // maxRange grows to the widest range; while stacked, hidden streams do not count.
            if ((!isStacked || dataStream.isVisible()) && Float.compare(range.range, maxRange) > 0) {
                maxRange = range.range;
                didChange = true;
            }

            // Decimals follow the final range, after any DELTA widening.
            range.decimals = decimalsFor(range.range, decimals);
            range.color = dataStream.getColor();

            index++;
        }

        // axesCount then loses one for each stream that did not request a y axis or has no values,
        // and decides dualAxis below.
        int streamsCount = index;
        int axesCount = streamsCount;

        // HEIGHT-scaled streams read their y-axis min and max as percentages of maxRange: with
        // maxRange 200, bounds 25 and 75 place the stream at pixels 50 to 150.
        float pixelFactor = maxRange / 100f;
        yAxisShown.clear();

        //first initializing pixel scales to calculate visible only data streams
        for (int i = 0; i < streamsCount; i++) {
            GraphDataStream dataStream = dataStreams.get(i);
            StreamAxisRange axisRange = ranges.get(i);

            //counting only data streams that may have an y axis
            if (!dataStream.isShowYAxisAndPinSetuped() || ranges.get(i).noValues)
                --axesCount;

            // By default a stream is stretched over the whole height 0..maxRange.
            float minPixel = 0;
            float maxPixel = maxRange;

            // Stacked streams sit at their own offset above the shared base, so all values line up
            // on one scale.
            if (isStacked) {
                minPixel = axisRange.min - baseValue;
                maxPixel = axisRange.max - baseValue;

                // A stacked binary stream shows its axis only when its range equals maxRange.
                if (dataStream.getGraphType() == GraphType.BINARY)
                    yAxisShown.put(i, Float.compare(axisRange.range, maxRange) == 0);
                else
                    yAxisShown.put(i, true);
            } else {
                float yAxisMin = dataStream.getYAxisMin();
                float yAxisMax = dataStream.getYAxisMax();

                boolean heightScale = dataStream.getYAxisScale() == YAxisScale.HEIGHT;
                yAxisShown.put(i, !heightScale);
                if (heightScale) {
                    minPixel = yAxisMin * pixelFactor;
                    maxPixel = yAxisMax * pixelFactor;
                }
            }

            // Pixels per value unit; 0 for a zero range, which scaleValue() handles. Example:
            // pixels 0..100 over a range of 50 give 2.
            float pPixel = maxPixel - minPixel;
            float pixelScale = Float.compare(axisRange.range, 0) == 0
                    ? 0
                    : pPixel / axisRange.range;

            // A missing entry or a flipped flag counts as a change; values set through
            // setVisible() are overwritten here by the stream's own flag.
            int visibleIndex = visibility.indexOfKey(i);
            if (visibleIndex < 0 || visibility.valueAt(visibleIndex) != dataStream.isVisible()) {
                visibility.put(i, dataStream.isVisible());
                didChange = true;
            }

            // Placement is stored only when it differs, so an unchanged layout leaves didChange
            // untouched.
            if (Float.compare(axisRange.pixelMin, minPixel) != 0 ||
                    Float.compare(axisRange.pixelMax, maxPixel) != 0 ||
                    Float.compare(axisRange.pixelScale, pixelScale) != 0) {
                axisRange.pixelMin = minPixel;
                axisRange.pixelMax = maxPixel;
                axisRange.pixelScale = pixelScale;
                didChange = true;
            }
        }

        // Sides are reassigned from scratch; allYAxesEnabled stays true only if no stream ends up
        // disabled.
        axisDependencies.clear();
        allYAxesEnabled = true;
        // Stacked mode puts every stream on the left axis, enabled or not, and never uses two
        // axes.
        if (stacked) {
            dualAxis = false;
            for (int i = 0; i < streamsCount; i++) {
                GraphDataStream dataStream = dataStreams.get(i);

                // showAllYAxes forces an axis, but a stream without values never gets one.
                boolean enabled = showAllYAxes || dataStream.isShowYAxisAndPinSetuped();
                enabled &= !ranges.get(i).noValues;
                yAxisEnabled.put(i, enabled);

                axisDependencies.put(i, YAxis.AxisDependency.LEFT);

                if (!enabled) {
                    allYAxesEnabled = false;
                }
            }
        } else {
            // Two axes are used when the count of streams with a possible axis is even, zero
            // included.
            dualAxis = (axesCount % 2 == 0);

            YAxis.AxisDependency dependency = YAxis.AxisDependency.LEFT;

            for (int i = 0; i < streamsCount; i++) {
                GraphDataStream dataStream = dataStreams.get(i);

                boolean enabled = showAllYAxes || dataStream.isShowYAxisAndPinSetuped();
                enabled &= !ranges.get(i).noValues;
                yAxisEnabled.put(i, enabled);

                if (enabled) {
                    axisDependencies.put(i, dependency);

                    // For an even count other than two, the switch to right is keyed to list index
                    // 1, not to enabled streams: if stream 1 is enabled, streams 0 and 1 go left
                    // and later ones right; if it is disabled, every enabled stream stays left.
                    if (dualAxis) {
                        //With two axes they alternate between left and right
                        if (axesCount == 2) {
                            // With exactly two axes the side flips after each enabled stream,
                            // giving left then right.
                            dependency = (dependency == YAxis.AxisDependency.LEFT)
                                    ? YAxis.AxisDependency.RIGHT
                                    : YAxis.AxisDependency.LEFT;
                        } else if (i == 1) {
                            //Odd, but switching to right for second if there are more than 2 data streams
                            dependency = YAxis.AxisDependency.RIGHT;
                        }
                    }
                } else {
                    allYAxesEnabled = false;
                }
            }
        }

        return didChange;
    }

    /**
     * The next update() then creates every range anew and reports a change for a non-empty list.
     */
    void clearRanges() {
        ranges.clear();
    }

    /**
     * Returns the data set index recorded for this stream index by putIndexMapping(), or -1.
     */
    int getStreamIndex(int index) {
        return dataSetIndexes.get(index, -1);
    }

    /**
     * Value index recorded for the stream, or -1.
     */
    int getDataIndex(int streamIndex) {
        return dataIndexes.get(streamIndex, -1);
    }

    /**
     * Converts the pixel value back to a stream value and lets ColorUtils pick a color between the
     * integer-truncated bounds; returns 0 without a range and the raw color before initialize().
     */
    public int getColorAt(int streamIndex, float value) {
        StreamAxisRange range = ranges.get(streamIndex);
        if (range == null) {
            return 0;
        }

        if (theme == null) {
            return range.color;
        }

        float scaled = scaleValue(range, value);
        return ColorUtils.resolveStopColor((int) range.min, (int) range.max, scaled, range.color, theme);
    }

    /**
     * Binary streams show their high caption or the fallback; others show max with at most one
     * fraction digit, plus the suffix.
     */
    String getMaxLabel(int streamIndex) {
        StreamAxisRange range = ranges.get(streamIndex);
        if (range == null) {
            return "";
        }

        String label;
        if (range.binary) {
            label = TextUtils.isEmpty(range.highLabel) ? highLabel : range.highLabel;
        } else {
            if (!TextUtils.isEmpty(range.suffix))
                label = String.format("%s%s", defaultFormat.format(range.max), range.suffix);
            else
                label = defaultFormat.format(range.max);
        }
        return label;
    }

    /**
     * Same rules as getMaxLabel(), applied to the low caption and min.
     */
    String getMinLabel(int streamIndex) {
        StreamAxisRange range = ranges.get(streamIndex);
        if (range == null) {
            return "";
        }

        String label;
        if (range.binary) {
            label = TextUtils.isEmpty(range.lowLabel) ? lowLabel : range.lowLabel;
        } else {
            if (!TextUtils.isEmpty(range.suffix))
                label = String.format("%s%s", defaultFormat.format(range.min), range.suffix);
            else
                label = defaultFormat.format(range.min);
        }
        return label;
    }

    /**
     * Tick text for a pixel-space value. A binary stream gets its low caption only when the
     * converted value equals min exactly, otherwise the high caption; other streams use the
     * stream's fraction digits and suffix.
     */
    public String getLabel(int streamIndex, float value) {
        StreamAxisRange range = ranges.get(streamIndex);
        if (range == null) {
            return "";
        }

        value = scaleValue(range, value);

        String label = range.binary
                ? (Float.compare(value, range.min) == 0
                    ? (TextUtils.isEmpty(range.lowLabel) ? lowLabel : range.lowLabel)
                    : (TextUtils.isEmpty(range.highLabel) ? highLabel : range.highLabel)
        )
                : formatFor(streamIndex).format(value);

        if (!range.binary && !TextUtils.isEmpty(range.suffix)) {
            label = String.format("%s%s", label, range.suffix);
        }
        return label;
    }

    //returns real pixel value for ValueAxis end and start values
    float getValueAxisPixel(int streamIndex, float value) {
        // Forward mapping for axis ends: value 20 with min 0, pixelMin 0 and pixelScale 2 becomes
        // 40. Without a range the value passes through unchanged.
        StreamAxisRange range = ranges.get(streamIndex);
        if (range == null) {
            return value;
        }

        return range.pixelMin + (value - range.min) * range.pixelScale;
    }

    float getMaxValue(int streamIndex) {
        StreamAxisRange range = ranges.get(streamIndex);
        if (range == null) {
            return 0;
        }
        return range.max;
    }

    float getPixelMax(int streamIndex) {
        StreamAxisRange range = ranges.get(streamIndex);
        if (range == null) {
            return 0;
        }
        return range.pixelMax;
    }

    float getMinValue(int streamIndex) {
        StreamAxisRange range = ranges.get(streamIndex);
        if (range == null) {
            return 0;
        }
        return range.min;
    }

    /**
     * For a gradient color, the first gradient stop under the current theme stands for the stream.
     */
    public int getColor(int streamIndex) {
        StreamAxisRange range = ranges.get(streamIndex);
        if (range == null) {
            return 0;
        }

        if (theme == null) {
            return range.color;
        }

        return Color.isGradient(range.color) ? Color.getGradient(range.color, theme)[0] : range.color;
    }

    float getPixelMin(int streamIndex) {
        StreamAxisRange range = ranges.get(streamIndex);
        if (range == null) {
            return 0;
        }
        return range.pixelMin;
    }

    public float getMaxRange() {
        return maxRange;
    }

    /**
     * Stream index for a data set and entry index; -1 when either is unknown.
     */
    public int getSeriesIndex(int setIndex, int highlightIndex) {
        SparseIntArray indices = indexMap.get(setIndex);
        if (indices == null) {
            return -1;
        }

        return indices.get(highlightIndex, -1);
    }

    public int getHighlightIndex(Highlight highlight) {
        // Passes the highlight's data index as the outer indexMap key and its data set index as
        // the inner key.
        return getSeriesIndex(highlight.getDataIndex(), highlight.getDataSetIndex());
    }

    /**
     * Streams never seen by update() or setVisible() count as visible.
     */
    boolean isVisible(int streamIndex) {
        return visibility.get(streamIndex, true);
    }

    boolean isYAxisEnabled(int streamIndex) {
        return yAxisEnabled.get(streamIndex, true);
    }

    int size() {
        return ranges.size();
    }

    /**
     * Stacked pixel values are offsets from baseValue, so it is added back before formatting with
     * labelDecimals; returns an empty string outside stacked mode.
     */
    String formatStackedValue(float value) {
        if (!stacked) {
            return "";
        }

        value += baseValue;

        return getFormat(labelDecimals).format(value);
    }

    /**
     * Formats a pixel-space value with the range's decimals. When stacked, binary streams get a
     * number too; otherwise binary streams get captions as in getLabel(), without any suffix.
     */
    String getValueLabel(int streamIndex, float value) {
        StreamAxisRange range = ranges.get(streamIndex);
        if (range == null) {
            return "";
        }

        value = scaleValue(range, value);

        if (stacked) {
            return getFormat(range.decimals).format(value);
        } else {
            String label;
            if (range.binary) {
                label = Float.compare(value, range.min) == 0
                        ? (TextUtils.isEmpty(range.lowLabel) ? lowLabel : range.lowLabel)
                        : (TextUtils.isEmpty(range.highLabel) ? highLabel : range.highLabel);
            } else {
                label = getFormat(range.decimals).format(value);
            }
            return label;
        }
    }

    boolean isStacked() {
        return stacked;
    }
}
