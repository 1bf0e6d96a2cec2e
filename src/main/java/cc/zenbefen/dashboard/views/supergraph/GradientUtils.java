package cc.zenbefen.dashboard.views.supergraph;

import android.graphics.LinearGradient;
import android.graphics.Shader;

import com.zenbefen.android.model.additional.GridMode;
import com.zenbefen.android.model.enums.GraphPeriod;
import com.zenbefen.android.model.widget.displays.supergraph.SuperGraph;

import java.util.Arrays;

/**
 * Graph helpers: the x label count for a graph and vertical bar gradients.
 */
public final class GradientUtils {

    private GradientUtils() {
    }

    /** The period's fixed label count, else one label per 8-column-grid column the graph spans (at least 2). */
    public static int getLabelsCount(SuperGraph graph, GridMode gridMode) {
        GraphPeriod period = graph.getPeriod();
        if (period != null && period.isForcedLabelsCount()) {
            return period.getLabelsCount();
        }
        return Math.max(2, graph.getWidth() * 8 / gridMode.getColumns());
    }

    /** Creates vertical gradients, reusing the last ones made for the same geometry and colours. */
    public static final class GradientFactory {

        private final int cacheSize;
        private final LinearGradient[] gradients;
        private final float[][] bounds;
        private final int[][] colorKeys;
        private int next;

        public GradientFactory(int cacheSize) {
            this.cacheSize = Math.max(1, cacheSize);
            this.gradients = new LinearGradient[this.cacheSize];
            this.bounds = new float[this.cacheSize][];
            this.colorKeys = new int[this.cacheSize][];
        }

        public LinearGradient create(float x, float top, float bottom, int[] colors) {
            float[] key = {x, top, bottom};
            for (int i = 0; i < cacheSize; i++) {
                if (bounds[i] != null && Arrays.equals(bounds[i], key) && Arrays.equals(colorKeys[i], colors)) {
                    return gradients[i];
                }
            }
            LinearGradient gradient = new LinearGradient(x, top, x, bottom, colors, null, Shader.TileMode.CLAMP);
            bounds[next] = key;
            colorKeys[next] = colors.clone();
            gradients[next] = gradient;
            next = (next + 1) % cacheSize;
            return gradient;
        }
    }
}
