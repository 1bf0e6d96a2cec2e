package app.menu;

import android.content.res.Configuration;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.DimenUtils;

/**
 * Sets the span count of a grid RecyclerView: either the base column count or a multiple of it in
 * wide layouts.
 */
public class GridColumnsAdjuster extends ResponsiveLayout {

    private final RecyclerView recyclerView;
    private final int columns;
    /**
     * Assigned only in the landscape branches of applyLayout, from DimenUtils.isTablet.
     */
    private boolean landscape;

    public GridColumnsAdjuster(RecyclerView recyclerView, int columns) {
        this.recyclerView = recyclerView;
        this.columns = columns;
    }

    /**
     * Applies necessary column span for the current configuration.
     *
     * @param newConfiguration the layouts new configuration.
     * @param isDeviceTablet true if the device is considered tablet.
     * @param isResumed true if state is RESUMED.
     */
    @Override
    protected void applyLayout(
            @NonNull Configuration newConfiguration, boolean isDeviceTablet, boolean isResumed) {
        if (isDeviceTablet) {
            if (newConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                applyDefaultColumns(isResumed);
            } else {
                landscape = DimenUtils.isTablet(newConfiguration);

                if (landscape) {
                    applyWideColumns(isResumed);
                } else {
                    applyDefaultColumns(isResumed);
                }
            }
        } else {
            if (newConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Phones in landscape always get wide columns. This flag only chooses the
                // multiplier.
                landscape = DimenUtils.isTablet(newConfiguration);

                applyWideColumns(isResumed);
            } else {
                applyDefaultColumns(isResumed);
            }
        }
    }

    /**
     * Apply larger column count for the current configuration.
     *
     * @param allowAnimation if transitions are allowed.
     */
    public void applyWideColumns(boolean allowAnimation) {
        int recyclerViewWidth = this.recyclerView.getWidth();
        // A width of 0 means the view has not been measured yet, and it is treated as fullscreen.
        boolean fullscreen = recyclerViewWidth == this.recyclerView.getResources().getDisplayMetrics().widthPixels || recyclerViewWidth == 0;

        int spanCount = computeSpanCount(fullscreen, landscape);
        setSpanCount(spanCount);
    }

    /**
     * Apply default column count for the current configuration.
     *
     * @param allowAnimation if transitions are allowed.
     */
    public void applyDefaultColumns(boolean allowAnimation) {
        setSpanCount(columns);
    }

    /**
     * The span count is set only when the manager is a GridLayoutManager. w0 runs either way.
     */
    protected void setSpanCount(int spanCount) {
        RecyclerView.LayoutManager layoutManager = this.recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanCount(spanCount);
        }
        this.recyclerView.invalidateItemDecorations();
    }

    /**
     * With columns = 2: fullscreen gives 4 when landscape is true, otherwise 6. Not fullscreen
     * gives 2 when landscape is true, otherwise 4.
     */
    protected int computeSpanCount(boolean fullscreen, boolean landscape) {
        int spanCount;
        if (fullscreen) {
            spanCount = landscape ? columns * 2 : columns * 3;
        } else {
            spanCount = landscape ? columns : columns * 2;
        }
        return spanCount;
    }

}
