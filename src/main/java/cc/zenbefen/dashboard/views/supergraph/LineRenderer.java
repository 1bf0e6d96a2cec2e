/*
 * Draws one line stream of the enhanced graph as a single path through its values in list order.
 * The chart maps each timestamp across the content width and each value within the stream's own
 * min..max. The path and paint are fields reused on each call, so drawDataSet resets the path
 * before building it. The other renderer overrides are empty, so drawing happens only through
 * drawDataSet.
 */
package cc.zenbefen.dashboard.views.supergraph;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.renderer.CombinedOrderedRenderer;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.zenbefen.android.model.widget.displays.supergraph.GraphDataStream;
import com.zenbefen.android.model.widget.displays.supergraph.Value;

import java.util.List;

/**
 * Draws one line stream of the enhanced graph, scaled to its own value range over the chart's
 * time span.
 */
class LineRenderer extends DataRenderer implements CombinedOrderedRenderer {

    private final SuperGraphChart chart;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    LineRenderer(SuperGraphChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        this.chart = chart;
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void drawDataSet(Canvas c, int dataSetIndex) {
        GraphDataStream stream = chart.getStreams().get(dataSetIndex);
        List<Value> values = chart.values(stream);
        long[] span = chart.timeSpan();
        // Stops for a hidden stream or one without values. It also stops when no stream has
        // values, since timeSpan then returns min above max.
        if (!stream.isVisible() || values.isEmpty() || span[0] > span[1]) {
            return;
        }
        float[] range = chart.valueRange(values);
        paint.setColor(stream.getColor());
        // The stroke is 2 dp, converted with the display density, so the line keeps the same
        // visual width on any screen: at density 3 it is 6 px.
        paint.setStrokeWidth(chart.getResources().getDisplayMetrics().density * 2);
        // The path field is shared between calls and streams, so it must be cleared here or the
        // previous stream's segments would be drawn again.
        path.reset();
        for (int i = 0; i < values.size(); i++) {
            float x = chart.pixelX(values.get(i).ts, span);
            float y = chart.pixelY(values.get(i).y, range) * mAnimator.getPhaseY();
            // The first value starts the path and each later one joins it with a straight segment,
            // so the values must be in time order for the line to run left to right.
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        c.drawPath(path, paint);
    }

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
