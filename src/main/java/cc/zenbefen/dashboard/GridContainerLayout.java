/*
 * Hosts a WidgetGridLayout inside an edge-styled scroll view that fills this frame, pads the grid
 * according to a GridMode, and reports vertical scroll offsets tagged with gridRow to one
 * ScrollListener. Construction runs setupViews, which creates both views, calls the onViewsReady
 * hook, attaches them and applies the mode. Scroll reports go from a view-tree listener registered
 * on attach, through notifyScroll, to the listener, and are dropped while this container is not
 * VISIBLE. The padding and skipped-row setters pass straight through to the grid.
 */
package cc.zenbefen.dashboard;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import cc.zenbefen.widget.ZenbefenEdgedScrollView;

import com.zenbefen.android.model.additional.GridMode;

class GridContainerLayout extends FrameLayout {

    WidgetGridLayout widgetsLayout;
    ZenbefenEdgedScrollView scrollView;
    private ScrollListener scrollListener;
    /**
     * Field initializers run before the constructor body, so the one-argument constructor hands
     * setupViews this COLUMNS_8 default.
     */
    GridMode gridMode = GridMode.COLUMNS_8;

    /**
     * Stays -1 unless set from outside; it is sent with every scroll report, and animateViewSlide
     * compares it between two containers to choose the slide direction.
     */
    int gridRow = -1;

    /**
     * The tree observer reports scroll changes from anywhere in the window, so the visibility
     * check keeps a hidden container from reporting.
     */
    private final ViewTreeObserver.OnScrollChangedListener scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {

        @Override
        public void onScrollChanged() {
            if (GridContainerLayout.this.getVisibility() != View.VISIBLE) {
                return;
            }
            notifyScroll();
        }
    };

    public GridContainerLayout(Context context) {
        super(context);
        setupViews(context, gridMode);
    }

    public GridContainerLayout(Context context, GridMode gridMode) {
        super(context);
        setupViews(context, gridMode);
    }

    protected void setupViews(Context context, GridMode gridMode) {
        setPaddingRelative(0, 0, 0, 0);

        // Set before onViewsReady so that an override of the hook already sees the requested mode.
        this.gridMode = gridMode;

        scrollView = new ZenbefenEdgedScrollView(context);
        scrollView.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
        scrollView.setFillViewport(true);
        scrollView.setClipChildren(true);
        scrollView.setFillViewport(true);

        widgetsLayout = new WidgetGridLayout(context);
        // Runs after the grid exists but before it is attached to the scroll view and before any
        // padding is applied.
        onViewsReady();

        // The grid wraps its content height so the scroll view has something to scroll;
        // fillViewport still stretches it to at least the viewport height.
        scrollView.addView(widgetsLayout, new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(scrollView, new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Called directly because setGridMode would return early when the mode equals the field
        // already set above.
        applyGridMode(gridMode);
    }

    protected void onViewsReady() {
    }

    protected void applyGridMode(GridMode gridMode) {
        this.gridMode = gridMode;
        widgetsLayout.setGridMode(gridMode);
        // Both paddings come from the mode and are applied symmetrically; a mode giving 12
        // horizontal and 6 vertical yields padding 12, 6, 12, 6.
        int paddingHorizontal = gridMode.getGridPaddingHorizontal(getContext());
        int paddingVertical = gridMode.getGridPaddingVertical(getContext());
        widgetsLayout.setPadding(paddingHorizontal, paddingVertical,
                paddingHorizontal, paddingVertical);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Never intercepts, so touches always reach the scroll view and the widgets beneath it.
        return false;
    }

    protected void notifyScroll() {
        // Reads the inner scroll view's offset; this frame itself never scrolls.
        int scrollY = scrollView.getScrollY();
        if (scrollListener != null) {
            scrollListener.onScrolled(gridRow, scrollY);
        }
    }

    void setExtraPaddingBottom(int extraPaddingBottom) {
        widgetsLayout.setExtraPaddingBottom(extraPaddingBottom);
    }

    void setExtraPaddingTop(int extraPaddingTop) {
        widgetsLayout.setExtraPaddingTop(extraPaddingTop);
    }

    public void setGridMode(GridMode gridMode) {
        // Skipping an equal mode avoids resetting the grid and recomputing padding.
        if (this.gridMode == gridMode) {
            return;
        }
        applyGridMode(gridMode);
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    void setSkipFirstRowsCount(int skipTabInViewRows) {
        widgetsLayout.setSkipFirstRowsCount(skipTabInViewRows);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is registered when attached to a window, so scroll reports start only after
        // attachment.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
    }

    public interface ScrollListener {
        void onScrolled(int row, int scrollY);
    }

}
