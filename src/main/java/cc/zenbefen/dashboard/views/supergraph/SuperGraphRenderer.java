/*
 * Chart renderer that draws bar and line data sets interleaved by stream position and, at a
 * highlight, a themed time label box with a vertical position line under it. Data set drawing
 * happens in drawValues, which walks the first visibleCount stream positions and asks
 * streamIndexMap for each one's sub-renderer and data set index. setPeriod supplies the start
 * time, the milliseconds per x unit and the formatters that drawHighlighted uses to turn the
 * highlighted x back into a time. applyTheme sets the colors, font and label height, so until it
 * runs the label box has zero height.
 */
package cc.zenbefen.dashboard.views.supergraph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.format.DateFormat;

import app.core.FontManager;
import app.util.DimenUtils;
import app.util.RelativeDateFormatter;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ShadowStyle;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.themes.styles.widgets.SuperGraphStyle;

import com.zenbefen.android.model.enums.GraphPeriod;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.renderer.CombinedChartRenderer;
import com.github.mikephil.charting.renderer.CombinedOrderedRenderer;
import com.github.mikephil.charting.renderer.DataRenderer;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoField;

import java.util.ArrayList;

/*
 * Combined renderer that draws the data sets in stream order and a time label with a line at the highlight position.
 */
final class SuperGraphRenderer extends CombinedChartRenderer {

    /**
     * Captured once at construction; formatLabel compares chart times with this moment, not with
     * the time of each draw.
     */
    private final LocalDateTime now;
    private DateTimeFormatter timeFormatter;
    private DateTimeFormatter dateTimeFormatter;

    private final ArrayList<DataRenderer> subRenderers = new ArrayList<>();
    private final SupergraphAxisData streamIndexMap;
    private final Paint linePaint;
    private final Paint textPaint;
    private final Paint backgroundPaint;

    private SuperGraphChart chart;
    private float labelHeight;
    private float verticalPadding;
    private float horizontalPadding;

    private float topOffset = 0;

    private RectF highlightRect = new RectF();
    private long startTime = 0;
    private long granularity = 1000;

    /**
     * Number of stream positions that drawValues walks; at 0 no data set is drawn.
     */
    private int visibleCount = 0;
    private float[] pointBuffer = new float[2];

    SuperGraphRenderer(SuperGraphChart chart, SupergraphAxisData streamIndexMap) {
        super(chart, chart.getAnimator(), chart.getViewPortHandler());
        this.chart = chart;
        // Index 0 is the bar renderer and index 1 the line renderer; the renderer indices from
        // streamIndexMap refer to this order.
        subRenderers.add(new BarRenderer(chart, chart.getAnimator(), chart.getViewPortHandler(), streamIndexMap));
        subRenderers.add(new LineRenderer(chart, chart.getAnimator(), chart.getViewPortHandler()));
        setSubRenderers(subRenderers);
        this.now = LocalDateTime.now(ZoneId.systemDefault());
        this.streamIndexMap = streamIndexMap;

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DimenUtils.dpToPxFloat(1.0f, chart.getContext()));
        linePaint.setColor(Color.WHITE);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setSubpixelText(true);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        horizontalPadding = DimenUtils.dpToPxFloat(4.0f, chart.getContext());
        verticalPadding = DimenUtils.dpToPxFloat(2.0f, chart.getContext());
    }

    /**
     * Converts x to epoch milliseconds as startTime + x * granularity, e.g. start 1000,
     * granularity 60000 and x 2.5 give 151000. The date-bearing format is used when that time is
     * in a different year, or on an earlier day of the year than the construction moment;
     * otherwise the time-only format is used.
     */
    private String formatLabel(float x){
        if(timeFormatter == null){
            return "";
        }
        long time = startTime + (long)(x * granularity);
        LocalDateTime chartTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(time), ZoneId.systemDefault());

        if (dateTimeFormatter != null && (now.get(ChronoField.DAY_OF_YEAR) > chartTime.get(ChronoField.DAY_OF_YEAR)
                || now.get(ChronoField.YEAR) != chartTime.get(ChronoField.YEAR))) {
            return dateTimeFormatter.format(chartTime);
        } else {
            return timeFormatter.format(chartTime);
        }
    }

    @Override
    public void createRenderers() {
    }

    @Override
    public void initBuffers() {
        for (DataRenderer renderer : subRenderers) {
            renderer.initBuffers();
        }
    }

    @Override
    public void drawData(Canvas c) {
    }

    @Override
    public void drawExtras(Canvas c) {
    }

    /**
     * dateTimeFormatter is only assigned when the period's time format has no date; otherwise it
     * is cleared.
     */
    void setPeriod(Context context, final GraphPeriod period, long start) {
        boolean is24Format = DateFormat.is24HourFormat(context);
        timeFormatter = RelativeDateFormatter.INSTANCE.getPatternFormatter(period.getTimeFormat(is24Format));
        if (period.hasNoDateInFormat()) {
            dateTimeFormatter = RelativeDateFormatter.INSTANCE.getPatternFormatter(period.getTimeFormatWithDate(is24Format));
        } else {
            dateTimeFormatter = null;
        }
        // Milliseconds per x unit, used by formatLabel.
        granularity = period.granularity.scale;
        startTime = start;
    }

    void setTopOffset(float topOffset) {
        this.topOffset = topOffset;
    }

    void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        if (indices.length == 0) {
            return;
        }

        // Clamps the highlight into the content area so the line and label stay inside the plot.
        float highlightX = Math.min(Math.max(indices[0].getDrawX(), mViewPortHandler.contentLeft()), mViewPortHandler.contentRight());


        pointBuffer[0] = highlightX;
        // Turns the pixel back into an x value through the left axis transformer; pointBuffer is
        // reused so no array is allocated per draw.
        chart.getTransformer(YAxis.AxisDependency.LEFT).pixelsToValue(pointBuffer);
        float xValue = pointBuffer[0];

        // Top edge of the label box, placed topOffset below the content top.
        float centerY = mViewPortHandler.contentTop() + topOffset;

        if (timeFormatter != null) {
            String label = formatLabel(xValue);

            float width = textPaint.measureText(label) + 2 * horizontalPadding;

            // Left edge of the box, centred on the highlight and then clamped into the content
            // area; e.g. content 0 to 300, width 60 and highlight 10 give 10 - 30 = -20, clamped
            // to 0. If the box is wider than the content, the right bound wins.
            float centerX = Math.min(Math.max(highlightX - width / 2.0f, mViewPortHandler.contentLeft()), mViewPortHandler.contentRight() - width);

            highlightRect.set(centerX, centerY, centerX + width, centerY + labelHeight);

            c.drawRect(highlightRect, backgroundPaint);
            // CENTER alignment centres the text horizontally; the baseline is set at the box
            // middle plus the font descent.
            c.drawText(label, highlightRect.centerX(), highlightRect.centerY() + textPaint.descent(), textPaint);
        }

        // the line always starts below the label area
        c.drawLine(highlightX, centerY + labelHeight, highlightX, mViewPortHandler.contentBottom(), linePaint);
    }

    @Override
    public void drawValues(Canvas c) {
        // i is a stream position; -1 from either lookup means that position has no data set to
        // draw.
        for (int i = 0; i < visibleCount; i++) {
            int rendererIndex = streamIndexMap.getStreamIndex(i);
            if (rendererIndex == -1) {
                continue;
            }

            DataRenderer renderer = subRenderers.get(rendererIndex);
            // Renderers that cannot draw a single data set by index are skipped.
            if (!(renderer instanceof CombinedOrderedRenderer)) {
                continue;
            }

            int dsIndex = streamIndexMap.getDataIndex(i);
            if (dsIndex == -1) {
                continue;
            }

            ((CombinedOrderedRenderer) renderer).drawDataSet(c, dsIndex);
        }
    }

    void setVisibleCount(int visibleCount) {
        this.visibleCount = visibleCount;
    }

    /**
     * Colors the position line and label box, applies the optional shadow to the box and sets the
     * label font.
     */
    void applyTheme(Context context, AppTheme appTheme, SuperGraphStyle superGraphStyle) {
        linePaint.setColor(appTheme.parseColor(superGraphStyle.getPositionLineColor()));

        backgroundPaint.setColor(appTheme.parseColor(superGraphStyle.getPositionBackgroundColor()));

        ShadowStyle shadow = appTheme.getShadowStyle(superGraphStyle.getPositionShadow());
        if (shadow != null) {
            shadow.applyToPaint(backgroundPaint, appTheme, context);
        }

        // Twice the value text size in pixels; this replaces any value given earlier to
        // setTopOffset.
        topOffset = DimenUtils.spToPx(appTheme.getTextStyle(superGraphStyle.getValueTextStyle()).getSize(), context) * 2;

        TextStyle textStyle = appTheme.getTextStyle(superGraphStyle.getPositionTextStyle());
        textPaint.setTextSize(DimenUtils.spToPx(textStyle.getSize(), context));
        textPaint.setColor(appTheme.parseColor(textStyle));
        textPaint.setTypeface(FontManager.getInstance().getTypeface(context, appTheme.getFont(textStyle.getFontName())));

        // Box height is the font's line spacing plus padding above and below, e.g. 20 px spacing
        // and 2 px padding give 24 px; drawHighlighted starts the line this far below the label
        // top.
        labelHeight = textPaint.getFontSpacing() + 2 * verticalPadding;
    }


}
