/*
 * Switches a RecyclerView grid between a base span count and a wider one scaled by the display's
 * aspect ratio, as ResponsiveLayout forwards configuration changes into applyLayout. Both apply
 * methods update a shared currentState, so a repeated call for the same mode does nothing. Both
 * end in setColumns, which writes the span to the optional spacing decoration and to a
 * GridLayoutManager.
 */
package app.menu;

import android.content.res.Configuration;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.decoration.GridSpacingItemDecoration;
import app.util.DimenUtils;

public class AutoColumnGrid extends ResponsiveLayout {

    /**
     * Used as the base column count, not as a pixel width: applyFixedColumns passes it straight to
     * setColumns and applyAspectColumns scales it.
     */
    private final int columnWidth;
    private final RecyclerView recyclerView;
    private GridSpacingItemDecoration decoration;

    /**
     * Starts as portrait, so a first applyFixedColumns call returns early and the layout manager
     * keeps the span it was built with.
     */
    private int currentState = Configuration.ORIENTATION_PORTRAIT;

    public AutoColumnGrid(RecyclerView recyclerView, int columnWidth) {
        this(recyclerView, columnWidth, true);
    }

    public AutoColumnGrid(RecyclerView recyclerView, int columnWidth, boolean setDecoration) {
        this.recyclerView = recyclerView;

        if (setDecoration) {
            // Spacing of 16 dp converted to pixels; without a decoration, setColumns updates only
            // the layout manager.
            this.decoration = new GridSpacingItemDecoration(DimenUtils.dpToPx(16.0f, recyclerView.getContext()));
            recyclerView.addItemDecoration(this.decoration);
        }

        this.columnWidth = columnWidth;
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
        // Tablets get aspect columns only in landscape when DimenUtils.isTablet also holds; other
        // devices get them in any landscape and fixed columns for every other orientation value.
        if (isDeviceTablet) {
            if (newConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                applyFixedColumns(isResumed);
            } else {
                if (DimenUtils.isTablet(newConfiguration)) {
                    applyAspectColumns(isResumed);
                } else {
                    applyFixedColumns(isResumed);
                }
            }
        } else {
            if (newConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                applyAspectColumns(isResumed);
            } else {
                applyFixedColumns(isResumed);
            }
        }
    }

    /**
     * Apply wider columns layout. Column count is determined by display aspect ratio.
     *
     * @param allowAnimation if transitions are allowed.
     */
    public void applyAspectColumns(boolean allowAnimation) {
        if (currentState == Configuration.ORIENTATION_LANDSCAPE) return;
        currentState = Configuration.ORIENTATION_LANDSCAPE;

        DisplayMetrics displayMetrics = this.recyclerView.getResources().getDisplayMetrics();

        // The width-to-height ratio scales the base count, rounded to nearest: a base of 2 on a
        // 1920 x 1080 display gives 2 * 1.78 = 3.56, so 4 columns.
        int columns = Math.round(columnWidth * displayMetrics.widthPixels * 1f / displayMetrics.heightPixels);
        setColumns(columns);
    }

    /**
     * Apply default column layout.
     *
     * @param allowAnimation if transitions are allowed.
     */
    public void applyFixedColumns(boolean allowAnimation) {
        if (currentState == Configuration.ORIENTATION_PORTRAIT) return;
        currentState = Configuration.ORIENTATION_PORTRAIT;

        setColumns(this.columnWidth);
    }

    protected void setColumns(int columns) {
        if (decoration != null) {
            decoration.setSpanCount(columns);
        }

        RecyclerView.LayoutManager layoutManager = this.recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanCount(columns);
        }
        // Makes item offsets be measured again with the new span.
        this.recyclerView.invalidateItemDecorations();
    }

}
