/*
 * Draws one bar stream of the enhanced graph, scaled by the chart's own helpers, which map time to
 * x and each stream's own min..max to y. Each call to drawDataSet draws the stream at that index
 * as bars standing on the bottom of the content area. The bar heights grow with the animator's Y
 * phase. Colour comes from the axis data for each value, falling back to the stream colour. The
 * other renderer overrides are empty, so this class draws only through drawDataSet.
 */
package cc.zenbefen.dashboard.views.supergraph;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.renderer.CombinedOrderedRenderer;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.zenbefen.android.model.widget.displays.supergraph.GraphDataStream;
import com.zenbefen.android.model.widget.displays.supergraph.Value;

import java.util.List;

/**
 * Draws one bar stream of the enhanced graph, each bar coloured for its value by the stream's
 * axis data.
 */
class BarRenderer extends DataRenderer implements CombinedOrderedRenderer {

    private final SuperGraphChart chart;
    private final SupergraphAxisData axisData;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    BarRenderer(SuperGraphChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler, SupergraphAxisData axisData) {
        super(animator, viewPortHandler);
        this.chart = chart;
        this.axisData = axisData;
    }

    @Override
    public void drawDataSet(Canvas c, int dataSetIndex) {
        GraphDataStream stream = chart.getStreams().get(dataSetIndex);
        List<Value> values = chart.values(stream);
        long[] span = chart.timeSpan();
        // Stops for a hidden stream or one with no values. When no stream has any values, timeSpan
        // returns min above max, so that case stops here too.
        if (!stream.isVisible() || values.isEmpty() || span[0] > span[1]) {
            return;
        }
        float[] range = chart.valueRange(values);
        // The stream's lowest value maps to the bottom of the content area, so this is the common
        // baseline of every bar.
        float bottom = chart.pixelY(range[0], range);
        // Half the content width per value, at least 2 px: 300 px of content and 30 values give
        // 300 / 60 = 5 px bars.
        float barWidth = Math.max(2, (chart.getWidth() - chart.getPaddingLeft() - chart.getPaddingRight()) / (values.size() * 2f));
        for (Value value : values) {
            int color = axisData.getColorAt(dataSetIndex, value.y);
            // A colour of 0 from the axis data means no colour is set for this value, so the
            // stream's own colour is used.
            paint.setColor(color == 0 ? stream.getColor() : color);
            float x = chart.pixelX(value.ts, span);
            // Moves the bar top from the baseline (phase 0) to the value's y (phase 1). With a
            // baseline at 200, a target of 80 and phase 0.5, the top is 200 - 120 * 0.5 = 140.
            float y = bottom - (bottom - chart.pixelY(value.y, range)) * mAnimator.getPhaseY();
            c.drawRect(x - barWidth / 2, y, x + barWidth / 2, bottom, paint);
        }
    }

    /**
     * Empty: the bars are computed on each draw from the chart, so there are no buffers to
     * prepare.
     */
    @Override
    public void initBuffers() {
    }

    @Override
    public void drawData(Canvas c) {
    }

    @Override
    public void drawValues(Canvas c) {
    }

    @Override
    public void drawExtras(Canvas c) {
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
    }
}
