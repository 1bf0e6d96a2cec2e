/*
 * Drives drag-and-drop of dashboard widgets in edit mode. startDrag binds a floating drag view
 * over the source widget and hides the source, and onTouchEvent routes moves to onDragMove and
 * releases to onDragEnd. Every event also goes to a gesture detector that recomputes the
 * highlighted grid cell. One Handler runs three delayed actions: stepped auto-scroll, selecting a
 * hovered tab, and the header-hold timeout that duplicates the widget. On tablets, drops and
 * scrolls are animated through ObjectAnimators and owner-clearing listeners; phones place the
 * widget at once and scroll one grid row per step; createDragView must run before any drag.
 */
package cc.zenbefen.dashboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GestureDetectorCompat;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.tabs.Tabs;
import com.google.android.material.tabs.TabLayout;

import java.util.Collections;

import app.util.DimenUtils;

/**
 * Keeps no grid model of its own: it reads and updates the layout's gridPlacer, mainContainer,
 * headerView and tab state, and reports results back through the layout's callbacks.
 */
class EditController {

    /**
     * Floating copy of the dragged widget, moved by translation in layout coordinates; null until
     * createDragView, and both onTouchEvent and startDrag return early while it is null.
     */
    WidgetFrameLayout dragView;
    private final EditableWidgetsDashboardLayout layout;

    private final Handler scrollHandler;

    /**
     * Grid size of the dragged widget captured in startDrag; used only by isWidgetLargeEnough and
     * the scale factor in setEnlarged.
     */
    private int widgetWidth;
    private int widgetHeight;

    /**
     * Previous touch position; onTouchEvent turns each move into a delta against it, and startDrag
     * seeds it from the starting event.
     */
    private float lastTouchX;
    private float lastTouchY;

    /**
     * Linear grid index (row * columns + column); -1 until a fitting cell is found during this
     * drag, after which it is kept as the fallback when the release point has no fit.
     */
    private int dropPosition = -1; // position to drop dragged widget

    /**
     * -1 means no drag is active; isDragging and cancelDrag test it, and resetDrag sets it back.
     */
    private int draggedId = -1;

    /**
     * 0 means no tab hover is in progress; checkTabHover computes the target tab only while it is
     * 0, so the target is fixed once per hover.
     */
    private long hoverStartTime = 0;

    private int targetTabIndex;
    /**
     * True while the header-hold timeout message is pending; restoreWidget does nothing while it
     * is set.
     */
    private boolean tabSwitchScheduled = false;
    private boolean tabSwitchEnabled = false;

    /**
     * Tracks which scale animation setEnlarged last ran, so repeated calls with the same value
     * start nothing.
     */
    private boolean enlarged = false;
    /**
     * Direction of the last scrollTo, letting updateAutoScroll restart scrolling only on a
     * reversal.
     */
    private boolean scrollingDown = false;
    /**
     * True while the phone step-scroll message loop is running.
     */
    private boolean scrollPending = false;
    private ObjectAnimator scrollAnimator;
    private AnimatorSet activeAnimator;

    private final GestureDetectorCompat gestureDetector;

    EditController(final @NonNull EditableWidgetsDashboardLayout dashboard) {
        super();
        this.layout = dashboard;

        // One Handler carries all delayed work, so removeMessages by code is enough to cancel any
        // of it.
        scrollHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case SCROLL_TO_NEXT_MSG: {
                        dashboard.getScrollView().scrollBy(0, msg.arg1);
                        // Reposting with the same step makes the scroll repeat every
                        // SCROLL_STEP_TIME until stopAutoScroll, scrollTo or cancelDrag removes
                        // the message.
                        EditController.this.scrollHandler.sendMessageDelayed(EditController.this.scrollHandler.obtainMessage(SCROLL_TO_NEXT_MSG, msg.arg1, 0), SCROLL_STEP_TIME);
                        return true;
                    }
                    case SWITCH_TABS_MSG: {
                        selectHoveredTab();
                        return true;
                    }
                    case SWITCH_TABS_DELAY_MSG: {
                        onTabSwitchTimeout();
                        return true;
                    }
                }
                return false;
            }
        });

        // onScroll and onFling recompute the drop target; onTouchEvent feeds the detector after
        // moving the drag view, so the highlight follows the new position.
        gestureDetector = new GestureDetectorCompat(dashboard.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                updateDropTarget();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                updateDropTarget();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    /**
     * Idle means no tablet scroll animator exists and no phone step loop is pending.
     */
    private boolean isScrollIdle() {
        return scrollAnimator == null && !scrollPending;
    }

    /**
     * Puts a copy back via duplicateWidget(widget, false) and re-shows the source view; returns
     * false without any action while the header-hold timeout is pending.
     */
    private boolean restoreWidget(@Nullable Widget widget) {
        if (tabSwitchScheduled) {
            return false;
        }
        Widget addedWidget = layout.duplicateWidget(widget, false);
        View view = layout.findViewByWidgetId(draggedId);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        return addedWidget != null;
    }

    /**
     * Only widgets wider than 2 columns and taller than 1 row are ever rescaled by setEnlarged.
     */
    private boolean isWidgetLargeEnough() {
        return widgetWidth > 2 && widgetHeight > 1;
    }

    /**
     * On tablets the drag view is hidden when the hide animation ends or is cancelled; on phones
     * it is hidden at once. resetDrag runs immediately in both cases, so draggedId is already -1
     * before the animation finishes.
     */
    private void animateDropAndFinish() {
        cancelScaleAnimation();

        if (DimenUtils.isTablet(layout.getContext())) {
            layout.runAnimation(WidgetViewAnimator.animateHide(layout, new OwnerAnimatorListener(this) {
                @Override
                public void onAnimationEnd(Animator animation) {
                    EditController controller = owner;
                    if (controller != null) { //just to be sure that it was not cleared
                        controller.hideDragView();
                        // Clearing owner makes a second callback do nothing.
                        owner = null;
                    }

                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    onAnimationEnd(animation);
                }
            }));
        } else {
            hideDragView();
        }

        resetDrag();
    }

    /**
     * Moves the drag view by the touch delta and decides header handling, tab hover and
     * auto-scroll. The header test uses the vertical center before this delta: translationY 20,
     * height 100 and header 80 give a center of 70 < 80, so onHeader.
     */
    private void onDragMove(float deltaX, float deltaY) {
        Widget draggedWidget = layout.getWidget(draggedId);
        if (draggedWidget == null) {
            return;
        }
        boolean isScrollAllowed = true;

        float translationY = dragView.getTranslationY();
        float y = translationY + deltaY;
        float x = dragView.getTranslationX();
        int width = dragView.getWidth();
        int height = dragView.getHeight();
        float headerHeight = layout.headerView.getHeight();
        boolean onHeader = translationY + height / 2.0f < headerHeight;
        int cX = (int) (x + width / 2);

        layout.updateHighlight(onHeader, cX);

        // Over the header with tab switching on, the left half starts the hold timeout and the
        // right half cancels it; scrolling is suppressed either way.
        if (onHeader && tabSwitchEnabled) {
            isScrollAllowed = false;
            if (cX < layout.getMeasuredWidth() / 2) {
                if (!tabSwitchScheduled) {
                    scheduleTabSwitch();
                }
            } else {
                cancelTabSwitch();
            }
        } else {
            if (tabSwitchScheduled) {
                cancelTabSwitch();
            }
        }

        dragView.setTranslationX(x + deltaX);
        dragView.setTranslationY(y);

        updateGestureExclusion();

        // The && chain skips checkTabHover, along with its scaling and hover side effects, for
        // TABS widgets and for layouts without tabs; it is given the position before this move.
        boolean hoverTab = draggedWidget.getType() != WidgetType.TABS && layout.hasTabs() && checkTabHover(draggedWidget, x, translationY, width, height);
        if (onHeader) {
            if (tabSwitchEnabled && cX < layout.getMeasuredWidth() / 2) {
                dragView.setState(2);
            } else {
                dragView.setState(1);
            }
        }
        // While true, updateDropTarget returns early, so the grid highlight stays frozen over tabs
        // or the header.
        overTabs = hoverTab || onHeader;
        if (isScrollAllowed) {
            updateAutoScroll(dragView.getY(), deltaY);
        } else {
            stopAutoScroll();
        }
    }

    private boolean overTabs;

    /**
     * Called by the layout on layout changes; it performs no work here.
     */
    public void onLayoutChange() {

    }

    /**
     * Maps the drag view's top-left into grid content coordinates by adding the scroll offset and
     * subtracting the header and extra top padding, then rounds to the nearest cell and highlights
     * the spot findPosition returns.
     */
    private void updateDropTarget() {
        if (overTabs) {
            return;
        }

        Widget draggedWidget = layout.getWidget(draggedId);
        if (draggedWidget == null) {
            return;
        }

        GridPlacer gridPlacer = layout.gridPlacer;
        GridContainerLayout container = layout.mainContainer;
        WidgetGridLayout view = container.widgetsLayout;
        ScrollView scrollView = container.scrollView;

        int rh = view.getHeightStep();
        int rw = view.getWidthStep();

        float translationY = dragView.getY() + scrollView.getScrollY() - layout.headerView.getHeight() - view.getExtraPaddingTop();
        int translationX = (int) dragView.getX();

        int cropY = (int) translationY / rh;
        int cropRestY = (int) translationY % rh;
        int cropX = translationX / rw;
        int cropRestX = translationX % rw;

        // round to the nearest grid cell
        int row = (cropRestY > rh / 2) ? (cropY + 1) : cropY;
        // Both axes round half down: with rh 100, 250 gives row 2 and 251 gives row 3; with rw 90,
        // x 135 gives column 1 and 136 gives column 2.
        int column = (cropRestX <= rw / 2) ? cropX : cropX + 1;

        // A widget spanning every column is always tried at column 0.
        int position = gridPlacer.findPosition(draggedWidget, draggedWidget.getWidth() == layout.getGridMode().columns ? 0 : column, row, false);
        // With no fit, the highlight is cleared only if nothing was found earlier; otherwise the
        // last valid area and dropPosition remain.
        if (position < 0) {
            if (dropPosition == -1) {
                ((GridBackgroundLayout) layout.mainContainer).clearActiveArea();
            }
            view.postInvalidate();
        } else {
            dropPosition = position;
            ((GridBackgroundLayout) layout.mainContainer).setActiveArea(position,
                    draggedWidget.getWidth(), draggedWidget.getHeight());
            view.postInvalidate();
            dragView.setState(0);
        }
    }

    /**
     * Finishes a drag. Scroll and gesture-exclusion state are restored before anything else, so
     * they are reset even if the widget has disappeared. Pending tab messages are then dropped,
     * header drops are handled, and the release cell is resolved with the same rounding as
     * updateDropTarget.
     */
    private void onDragEnd() {
        overTabs = false;

        layout.setScrollInterceptDisallowed(false);
        layout.getScrollView().setScrollDisabled(false);
        clearGestureExclusion();

        Widget draggedWidget = layout.getWidget(draggedId);
        if (draggedWidget == null) {
            return;
        }

        GridContainerLayout container = layout.mainContainer;
        WidgetGridLayout view = container.widgetsLayout;
        GridPlacer gridPlacer = layout.gridPlacer;
        ScrollView scrollView = container.scrollView;

        cancelTabSelect();
        cancelTabSwitch();
        tabSwitchScheduled = false;
        ((GridBackgroundLayout) layout.mainContainer).clearActiveArea();
        if (handleEdgeDrop(draggedWidget)) {
            layout.getScrollView().setScrollDisabled(false);
            return;
        }

        float translationY = dragView.getTranslationY() + scrollView.getScrollY() - layout.headerView.getHeight() - view.getExtraPaddingTop();

        int rw = view.getWidthStep();
        int rh = view.getHeightStep();
        int translationX = (int) dragView.getTranslationX();

        int cropY = (int) translationY / rh;
        int cropRestY = (int) translationY % rh;

        int cropX = translationX / rw;
        int cropRestX = translationX % rw;

        int row = (cropRestY > rh / 2) ? (cropY + 1) : cropY;
        int column = (cropRestX <= rw / 2) ? cropX : cropX + 1;

        // Row and column are encoded against the grid mode's column count.
        int bestColumns = layout.getGridMode().columns;

        if (draggedWidget.getWidth() >= bestColumns) {
            column = 0;
        }

        // Three outcomes: a fit at the release cell is used; otherwise the last highlighted
        // dropPosition; otherwise the widget returns to its source.
        int position = gridPlacer.findPosition(draggedWidget, column, row, true);
        int draggedTabId = draggedWidget.getTabId();
        int currentTabId = layout.getTabId();
        if (position < 0) {
            if (dropPosition == -1) { //dropTarget position not found -> drop to source tab.
                // A widget from another tab (tab id not -1) has its source tab reselected before
                // the return animation.
                if (draggedTabId != currentTabId && draggedTabId != -1) {
                    layout.selectTab(draggedTabId, true);
                }
                View draggedView = layout.findViewByWidgetId(draggedId);
                if (draggedView != null) {
                    draggedView.setVisibility(View.INVISIBLE);
                    animateReturn(draggedView);
                }
            } else {  //drop to dropTarget position.
                // Example: with 4 columns, dropPosition 9 gives y 2 and x 1.
                draggedWidget.setY(dropPosition / bestColumns);
                draggedWidget.setX(dropPosition % bestColumns);

                View draggedView;
                if (currentTabId == draggedTabId || draggedTabId == -1) {
                    draggedView = layout.findViewByWidgetId(draggedId);
                } else {
                    // Moving across tabs reassigns the tab id and creates a new view, left
                    // invisible until placeViewAt or its animation listener reveals it.
                    draggedWidget.setTabId(currentTabId);
                    draggedView = layout.createWidgetView(draggedWidget, dropPosition);
                    draggedView.setVisibility(View.INVISIBLE);
                }
                placeViewAt(draggedView, dropPosition);
                if (layout.getDashboardListener() != null) {
                    layout.getDashboardListener().onWidgetMoved(draggedWidget);
                }
            }
        } else {
            draggedWidget.setY(position / bestColumns);
            draggedWidget.setX(position % bestColumns);

            View draggedView;
            if (draggedTabId == currentTabId || draggedTabId == -1) {
                //moving old view
                draggedView = layout.findViewByWidgetId(draggedId);
            } else {
                draggedWidget.setTabId(currentTabId);
                draggedView = layout.createWidgetView(draggedWidget, position);
                draggedView.setVisibility(View.INVISIBLE);
            }

            placeViewAt(draggedView, position);
            if (layout.getDashboardListener() != null) {
                layout.getDashboardListener().onWidgetMoved(draggedWidget);
            }

        }
        // Reached for every non-header outcome whose widget exists, including the return to
        // source.
        layout.onWidgetDropped(draggedWidget);
    }

    /**
     * Commits the move to gridPlacer and to the view's grid layout params. It must run before
     * resetDrag, because it looks the widget up by draggedId. On tablets, TABS widgets get the
     * return listener and others get the drop listener, which begins a resize; on phones the view
     * is shown and resize begins at once.
     */
    private void placeViewAt(@Nullable View draggedView, int position) {
        Widget draggedWidget = layout.getWidget(draggedId);
        if (draggedWidget == null) {
            return;
        }

        layout.gridPlacer.moveWidget(draggedWidget, position);
        int bestColumns = layout.getGridMode().columns;
        int row = position / bestColumns;
        // Full-width widgets are pinned to column 0, matching the choice made in updateDropTarget
        // and onDragEnd.
        int column = draggedWidget.getWidth() == bestColumns ? 0 : (position % bestColumns);

        if (draggedView != null) {
            WidgetGridLayout.GridLayoutParams layoutParams = (WidgetGridLayout.GridLayoutParams) draggedView.getLayoutParams();
            layoutParams.setRow(row);
            layoutParams.setColumn(column);
            layout.mainContainer.widgetsLayout.updateViewLayout(draggedView, layoutParams);
            draggedView.forceLayout();
        }

        ((GridBackgroundLayout) layout.mainContainer).clearActiveArea();

        if (draggedView == null) {
            hideDragView();
        } else {
            cancelScaleAnimation();
            if (DimenUtils.isTablet(layout.getContext())) {
                // The move animation runs toward the new column and row, and the chosen listener
                // reveals the view and hides the drag view when it ends.
                layout.runAnimation(WidgetViewAnimator.animateWidgetMove(layout, draggedView, column, row, (draggedWidget.getType() == WidgetType.TABS ? createReturnListener(draggedView) : createDropListener(draggedView, draggedId))));
            } else {
                draggedView.setVisibility(View.VISIBLE);
                hideDragView();

                layout.setRowsAnimated(layout.getBestRowsCount(), true);
                layout.dragController.beginResize(draggedId);
            }
        }

        resetDrag();
    }

    /**
     * Sends the widget back to its stored cell: animated on tablets with the drop listener,
     * immediate on phones, with resize begun in both paths.
     */
    private void animateReturn(@Nullable View draggedView) {
        Widget draggedWidget = layout.getWidget(draggedId);
        if (draggedWidget == null) {
            return;
        }

        cancelScaleAnimation();
        if (DimenUtils.isTablet(layout.getContext())) {
            layout.runAnimation(WidgetViewAnimator.animateWidgetPlace(layout, draggedView, draggedWidget, createDropListener(draggedView, draggedId)));
        } else {
            draggedView.setVisibility(View.VISIBLE);
            hideDragView();

            layout.setRowsAnimated(layout.getBestRowsCount(), true);
            layout.dragController.beginResize(draggedId);
        }

        resetDrag();
    }

    /**
     * Hands the widget to onWidgetRemoved if the layout still knows its id.
     */
    private void releaseWidget(int widgetId) {
        Widget widget = layout.getWidget(widgetId);
        if (widget != null) {
            layout.onWidgetRemoved(widget);
        }
    }

    //Gesture Exclusion Area

    private final Rect exclusionRect = new Rect();

    /**
     * On API 29 and above, excludes system gestures from a band spanning the drag view's width and
     * its height at the bottom of the layout. Example: layout height 1800 and drag height 300 give
     * top 1500 and bottom 1800; the same Rect object is reused on every move.
     */
    private void updateGestureExclusion() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            exclusionRect.left = (int) dragView.getX();
            exclusionRect.right = (int) dragView.getX() + dragView.getWidth();
            exclusionRect.top = layout.getHeight() - dragView.getHeight();
            exclusionRect.bottom = layout.getHeight();
            layout.setSystemGestureExclusionRects(Collections.singletonList(exclusionRect));
        }
    }

    /**
     * An empty list removes the exclusion set by updateGestureExclusion.
     */
    private void clearGestureExclusion() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            layout.setSystemGestureExclusionRects(Collections.<Rect>emptyList());
        }
    }

    /**
     * Stops any running scale animation so two AnimatorSets never drive the drag view at once.
     */
    private void cancelScaleAnimation() {
        if (activeAnimator != null) {
            activeAnimator.cancel();
            activeAnimator = null;
        }
    }

    //constants
    private static final int SCROLL_TO_NEXT_MSG = 101;
    /**
     * Delays are in milliseconds: SWITCH_TABS_TIMEOUT is the tab-hover time before selecting a
     * tab, SWITCH_TABS_TIMEOUT_TAP is the header-hold time before duplicating, and
     * SCROLL_STEP_TIME is both the phone step period and the tablet time per row.
     */
    private static final int SWITCH_TABS_MSG = 102;
    private static final int SWITCH_TABS_DELAY_MSG = 201;
    private static final long SWITCH_TABS_TIMEOUT = 1500;
    private static final long SCROLL_STEP_TIME = 150;
    protected static final long SWITCH_TABS_TIMEOUT_TAP = 2500;

    /**
     * Removing first keeps at most one pending tab selection, restarting the delay.
     */
    private void scheduleTabSelect() {
        scrollHandler.removeMessages(SWITCH_TABS_MSG);
        scrollHandler.sendEmptyMessageDelayed(SWITCH_TABS_MSG, SWITCH_TABS_TIMEOUT);
    }

    private void cancelTabSelect() {
        scrollHandler.removeMessages(SWITCH_TABS_MSG);
    }

    /**
     * Starts the header-hold timer; tabSwitchScheduled mirrors whether it is pending.
     */
    private void scheduleTabSwitch() {
        scrollHandler.removeMessages(SWITCH_TABS_DELAY_MSG);
        scrollHandler.sendEmptyMessageDelayed(SWITCH_TABS_DELAY_MSG, SWITCH_TABS_TIMEOUT_TAP);
        tabSwitchScheduled = true;
    }

    private void cancelTabSwitch() {
        scrollHandler.removeMessages(SWITCH_TABS_DELAY_MSG);
        tabSwitchScheduled = false;
    }

    /**
     * On tablets, animates scrollY toward the target with a duration proportional to the distance
     * in rows: 600 px at a 200 px step is 3 rows * 150 = 450 ms. On phones the target only sets
     * the direction, and the step loop runs until stopped.
     */
    private void scrollTo(@NonNull ScrollView scrollView, int to) {

        scrollingDown = to > scrollView.getScrollY();
        scrollHandler.removeMessages(SCROLL_TO_NEXT_MSG);
        if (DimenUtils.isTablet(layout.getContext())) {
            scrollPending = false;
            if (scrollAnimator != null) {
                scrollAnimator.cancel();
            }
            // The 1.0f factor forces float division before the cast, so fractions of a row still
            // add to the duration.
            int duration = (int) (1.0f * Math.abs(to - scrollView.getScrollY()) / layout.mainContainer.widgetsLayout.getHeightStep() * SCROLL_STEP_TIME);
            scrollAnimator = ObjectAnimator.ofInt(scrollView, "scrollY", to).setDuration(duration);
            scrollAnimator.start();
        } else {
            //fake scroll by step
            int s = scrollingDown ? +layout.mainContainer.widgetsLayout.getHeightStep() : -layout.mainContainer.widgetsLayout.getHeightStep();
            scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(SCROLL_TO_NEXT_MSG, s, 0), SCROLL_STEP_TIME);
            scrollPending = true;
        }
    }

    /**
     * The phone loop is always cleared; the animator is cancelled and dropped only on tablets.
     */
    private void stopAutoScroll() {
        scrollHandler.removeMessages(SCROLL_TO_NEXT_MSG);
        scrollPending = false;
        if (DimenUtils.isTablet(layout.getContext()) && scrollAnimator != null) {
            scrollAnimator.cancel();
            scrollAnimator = null;
        }
    }

    /**
     * Runs after the hover delay: selects the target tab in the tabs widget and the layout, then
     * asks gridPlacer for a spot there. The result becomes dropPosition and may be negative;
     * hoverStartTime is reset so the next hover computes a new target.
     */
    private void selectHoveredTab() {
        ((GridBackgroundLayout) layout.mainContainer).clearActiveArea();
        Tabs tabsWidget = layout.getTabs();
        if (tabsWidget != null) {
            tabsWidget.setSelection(targetTabIndex);
        }

        layout.selectTab(targetTabIndex, false);
        Widget widget = layout.getWidget(draggedId);
        if (widget != null) {
            dropPosition = layout.gridPlacer.placeWidget(widget);
            if (dropPosition >= 0) {
                ((GridBackgroundLayout) layout.mainContainer).setActiveArea(dropPosition, widget.getWidth(), widget.getHeight());
                layout.mainContainer.widgetsLayout.postInvalidate();
            }
        } else {
            dropPosition = -1;
        }

        hoverStartTime = 0;
    }

    /**
     * Scales the drag view to 2.2 / widgetWidth at alpha 0.8 and back to 1.1 at full alpha. A
     * width of 4 gives 0.55 and a width of 3 about 0.73. The return scale equals the phone
     * starting scale in startDrag.
     */
    private void setEnlarged(boolean enlarge) {

        if (!isWidgetLargeEnough()) {
            return;
        }

        if (enlarge) {
            if (!enlarged) {
                cancelScaleAnimation();
                float factor = 2.2f / widgetWidth;

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(
                        ObjectAnimator.ofFloat(dragView, "scaleX", factor),
                        ObjectAnimator.ofFloat(dragView, "scaleY", factor),
                        ObjectAnimator.ofFloat(dragView, "alpha", 0.8f)
                );
                animatorSet.setDuration(dragView.getResources()
                        .getInteger(android.R.integer.config_mediumAnimTime));
                animatorSet.start();

                activeAnimator = animatorSet;

                enlarged = true;
            }
        } else {
            if (enlarged) {
                cancelScaleAnimation();

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(
                        ObjectAnimator.ofFloat(dragView, "scaleX", 1.1f),
                        ObjectAnimator.ofFloat(dragView, "scaleY", 1.1f),
                        ObjectAnimator.ofFloat(dragView, "alpha", 1f)
                );
                animatorSet.setDuration(dragView.getResources()
                        .getInteger(android.R.integer.config_mediumAnimTime));
                animatorSet.start();

                activeAnimator = animatorSet;

                enlarged = false;
            }
        }
    }

    /**
     * Moving up with the drag view's top within half its height of the top scrolls toward 0;
     * moving down past the scroll view's bottom with content left scrolls toward the content
     * height. Example: height 200 and y 90 scroll up. Scrolling restarts only when idle or on a
     * reversal; any other case, including deltaY 0, stops it.
     */
    private void updateAutoScroll(float y, float deltaY) {

        GridContainerLayout container = layout.mainContainer;
        ViewGroup scrollBy = container.widgetsLayout;
        ScrollView scrollView = container.scrollView;

        int height = dragView.getHeight();

        if (deltaY < 0) {
            if (y < height / 2f) {
                if (isScrollIdle() || scrollingDown) {
                    scrollTo(scrollView, 0);
                }
            } else {
                stopAutoScroll();
            }
        } else if (deltaY > 0) {
            if (y + height > scrollView.getMeasuredHeight()
                    && scrollView.getScrollY() + scrollView.getMeasuredHeight() < scrollBy.getMeasuredHeight()) {
                if (isScrollIdle() || !scrollingDown) {
                    scrollTo(scrollView, scrollBy.getMeasuredHeight());
                }
            } else {
                stopAutoScroll();
            }
        } else {
            stopAutoScroll();
        }
    }

    /**
     * Tests whether the drag rectangle's center lies inside the tab view and drives the hover
     * timer and scaling. When the tab view is a widget inside the grid, the scroll offset is
     * subtracted to bring its bounds into screen space.
     */
    private boolean checkTabHover(@NonNull Widget draggedWidget, float x, float y, int width, int height) {
        Widget tabsWidget = layout.getTabs();
        if (tabsWidget == null) {
            return false;
        }
        View tabView;
        if (layout.hasTabs()) {
            tabView = layout.tabsView;
        } else {
            tabView = layout.findViewByWidgetId(tabsWidget.getId());
        }

        if (tabView == null) {
            return false;
        }

        RectF rectF = new RectF(x, y, x + width, y + height);
        boolean dragInViewRectTab;

        int top;
        int bottom;

        if (layout.hasTabs()) {
            top = tabView.getTop();
            bottom = tabView.getBottom();
        } else {
            float scrollY = layout.mainContainer.scrollView.getScrollY();
            top = (int) (tabView.getTop() - scrollY);
            bottom = (int) (tabView.getBottom() - scrollY);
        }

        dragInViewRectTab = rectF.centerY() > top
                && rectF.centerY() < bottom
                && rectF.centerX() > tabView.getLeft()
                && rectF.centerX() < tabView.getRight();

        // A tabs widget in row 0 is rejected when its top is more than half the drag height below
        // the drag top: top 300, y 100 and height 300 give 200 > 150.
        if (tabsWidget.getY() == 0 && tabView.getTop() - y > height / 2f) {
            dragInViewRectTab = false;
        }

        // The view is scaled over the tabs or when its top is above the header bottom.
        boolean canEnlarge = dragInViewRectTab || (y < layout.headerView.getHeight());
        setEnlarged(canEnlarge);

        if (tabView instanceof TabLayout) {
            TabLayout tabLayout = (TabLayout) tabView;

            // The first child of the TabLayout holds the tabs, and the horizontal scroll is
            // subtracted from their bounds. If the center hits the current tab, nothing is
            // scheduled and hoverStartTime stays 0, so the next move re-evaluates. A tab the
            // widget does not fit gets state 3 and is likewise re-checked on each move.
            if (dragInViewRectTab) {
                if (hoverStartTime == 0) {
                    ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
                    int tabCount = tabStrip.getChildCount();
                    targetTabIndex = layout.getTabId();

                    int scrollX = tabLayout.getScrollX();
                    int rectXCenter = (int) rectF.centerX();
                    for (int i = 0; i < tabCount; i++) {
                        View view = tabStrip.getChildAt(i);
                        int tLeft = view.getLeft() - scrollX;
                        int tRight = view.getRight() - scrollX;

                        if (rectXCenter >= tLeft && rectXCenter <= tRight) {
                            targetTabIndex = i;
                            break;
                        }
                    }

                    if (targetTabIndex != layout.getTabId()) {
                        if (layout.gridPlacer.fitsInTab(draggedWidget, targetTabIndex)) {
                            hoverStartTime = SystemClock.uptimeMillis();
                            scheduleTabSelect();
                            dragView.setState(0);
                        } else {
                            dragView.setState(3);
                        }
                    }
                }
                dragView.setAlpha(0.8f);
            } else {
                dragView.setState(0);
                hoverStartTime = 0;
                this.cancelTabSelect();
                dragView.setAlpha(1f);
            }

        } else {
            // Without a TabLayout the width is split evenly: 600 px and 3 tabs give 200 each, so a
            // center at left + 450 selects tab 2. Pixels left over by the integer division match
            // no slot and keep the current tab, which is then scheduled like any other target.
            if (dragInViewRectTab) {
                if (hoverStartTime == 0) {
                    int rectXCenter = (int) rectF.centerX();
                    int tabsWidth = tabView.getWidth();
                    int tabLeft = tabView.getLeft();

                    if (rectXCenter >= tabLeft && (rectXCenter <= tabLeft + tabsWidth)) {
                        targetTabIndex = layout.getTabId();

                        int tabCount = layout.getTabsCount();

                        int tabWidth = tabsWidth / tabCount;

                        for (int i = 0; i < tabCount; i++) {
                            int pLeft = tabLeft + i * tabWidth;
                            int pRight = pLeft + tabWidth;
                            if (rectXCenter >= pLeft && rectXCenter <= pRight) {
                                targetTabIndex = i;
                                break;
                            }
                        }

                        if (layout.gridPlacer.fitsInTab(draggedWidget, targetTabIndex)) {
                            hoverStartTime = SystemClock.uptimeMillis();
                            scheduleTabSelect();
                            dragView.setState(0);
                        } else {
                            dragView.setState(3);
                        }
                    }
                }
                dragView.setAlpha(0.8f);
            } else {
                dragView.setState(0);
                hoverStartTime = 0;
                this.cancelTabSelect();
                dragView.setAlpha(1f);
            }
        }
        return dragInViewRectTab;
    }

    /**
     * Returns true if user dropped widget. Otherwise false.
     * Function handles situation when user drag widget on left or right part of screen.
     */
    private boolean handleEdgeDrop(@NonNull Widget draggedWidget) {
        // The header test uses the drag view's vertical center. With tab switching off, any header
        // drop releases the widget; with it on, the right half releases and the left half restores
        // a copy. If restoreWidget fails, false is returned and the normal grid drop proceeds.
        if ((dragView.getTranslationY() + dragView.getHeight() / 2f) < layout.headerView.getHeight()) { //drag is over header
            if (!tabSwitchEnabled) { //delete draggedWidget
                releaseWidget(draggedId);
                animateDropAndFinish();
                return true;
            }

            int rawCenterXPosition = (int) (dragView.getTranslationX() + dragView.getWidth() / 2f);
            if (rawCenterXPosition > layout.getMeasuredWidth() / 2) {
                releaseWidget(draggedId);
                animateDropAndFinish();
                return true;
            } else {
                if (restoreWidget(draggedWidget)) {
                    layout.onWidgetDropped(draggedWidget);
                    resetDrag();
                    hideDragView();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Clears draggedId, lets the parent intercept scrolling again, stops auto-scroll and
     * re-applies the best row count.
     */
    private void resetDrag() {
        draggedId = -1;
        layout.setScrollInterceptDisallowed(false);
        stopAutoScroll();
        layout.setRowsAnimated(layout.getBestRowsCount(), true);
    }

    /**
     * Fires after the center has been held on the left half of the header. The widget is
     * duplicated with true, the source view is shown again, and the drag continues with the copy's
     * id, highlighted at the copy's own cell if it fits there.
     */
    private void onTabSwitchTimeout() {
        tabSwitchScheduled = false;

        Widget draggedWidget = layout.getWidget(draggedId);
        if (draggedWidget == null) {
            return;
        }

        draggedWidget = layout.duplicateWidget(draggedWidget, true);
        if (draggedWidget == null) {
            return;
        }

        View view = layout.findViewByWidgetId(draggedId);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }

        draggedId = draggedWidget.getId();
        ((GridBackgroundLayout) layout.mainContainer).clearActiveArea();
        int position = layout.gridPlacer.findPosition(draggedWidget, draggedWidget.getX(), draggedWidget.getY(), false);
        if (position >= 0) {
            dropPosition = position;
            ((GridBackgroundLayout) layout.mainContainer).setActiveArea(position, draggedWidget.getWidth(), draggedWidget.getHeight());
        }
    }

    //Listeners
    @NonNull
    private Animator.AnimatorListener createReturnListener(@Nullable View draggedView) {
        // After the move animation, re-shows the view, hides the drag view, re-applies rows and
        // re-lays the view using the widget found by the view's id; cancel goes through the same
        // path via ViewRestoreListener.
        return new ViewRestoreListener(this, draggedView) {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
                EditController controller = owner;
                if (controller != null) {
                    controller.hideDragView();

                    EditableWidgetsDashboardLayout layout = controller.layout;

                    layout.setRowsAnimated(layout.getBestRowsCount(), true);
                    Widget restored = view == null ? null : layout.getWidgetById(view.getId());
                    if (restored != null) layout.updateWidgetLayout(view, restored);
                }
                owner = null;
                view = null;
            }
        };
    }

    @NonNull
    private Animator.AnimatorListener createDropListener(@Nullable View draggedView, final int dropWidgetId) {
        // dropWidgetId is captured rather than read from draggedId, because resetDrag clears
        // draggedId right after the animation is started.
        return new ViewRestoreListener(this, draggedView) {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
                EditController controller = owner;
                if (controller != null) {
                    controller.hideDragView();

                    EditableWidgetsDashboardLayout layout = controller.layout;

                    layout.setRowsAnimated(layout.getBestRowsCount(), true);
                    layout.dragController.beginResize(dropWidgetId);
                }

                owner = null;
                view = null;
            }
        };
    }

    @NonNull
    private Animator.AnimatorListener createRefreshListener(final int visibleRows) {
        // Applies the row count chosen in startDrag once the select animation ends or is
        // cancelled.
        return new OwnerAnimatorListener(this) {
            @Override
            public void onAnimationEnd(Animator animation) {
                EditController controller = owner;
                if (controller != null) { //just to be sure that it was not cleared
                    controller.layout.setRowsAnimated(visibleRows, true);
                }
                owner = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                onAnimationEnd(animation);
            }
        };
    }

    @NonNull
    Animator.AnimatorListener createListener(@Nullable View draggedView) {
        return new ViewRestoreListener(this, draggedView);
    }

    /**
     * Requires both an existing drag view and an active id.
     */
    public boolean isDragging() {
        return dragView != null && draggedId != -1;
    }

    //Drag's Lifecycle

    public boolean onTouchEvent(MotionEvent event) {
        // Once a drag view exists, every event is consumed even when no drag is active;
        // ACTION_DOWN is not handled here, since startDrag seeds the last touch point.
        if (dragView == null) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                onDragMove(event.getX() - lastTouchX, event.getY() - lastTouchY);
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE: {
                onDragEnd();
                break;
            }
        }

        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Abandons the drag without placing the widget: clears every handler message, hides the drag
     * view and re-shows the source view; it assumes createDragView has run.
     */
    public void cancelDrag() {
        ((GridBackgroundLayout) layout.mainContainer).clearActiveArea();
        dragView.setVisibility(View.GONE);

        layout.getScrollView().setScrollDisabled(false);

        clearGestureExclusion();

        overTabs = false;

        scrollHandler.removeMessages(SWITCH_TABS_DELAY_MSG);
        scrollHandler.removeMessages(SWITCH_TABS_MSG);
        scrollHandler.removeMessages(SCROLL_TO_NEXT_MSG);
        stopAutoScroll();

        if (draggedId != -1) {
            View draggedView = layout.findViewByWidgetId(draggedId);
            if (draggedView != null) {
                draggedView.setVisibility(View.VISIBLE);
            }
        }

        draggedId = -1;
    }

    void setTabSwitchEnabled(boolean tabSwitchEnabled) {
        this.tabSwitchEnabled = tabSwitchEnabled;
    }

    /**
     * Adds the drag view invisible and disabled, at wrap-content size, to the layout once;
     * startDrag and onTouchEvent do nothing until this runs.
     */
    public void createDragView() {
        Context context = layout.getContext();

        dragView = new WidgetFrameLayout(context);
        dragView.setClipChildren(false);
        dragView.setEnabled(false);
        dragView.setVisibility(View.INVISIBLE);
        dragView.setId(DashboardIds.dragViewId);
        layout.addView(dragView, new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
    }

    void hideDragView() {
        dragView.setVisibility(View.GONE);
    }

    //---------------- utils

    public WidgetFrameLayout getDragView() {
        return dragView;
    }

    /**
     * Static, so no implicit outer reference is held; subclasses null owner after their first
     * callback so later callbacks do nothing.
     */
    private static abstract class OwnerAnimatorListener extends AnimatorListenerAdapter {
        EditController owner;

        OwnerAnimatorListener(EditController owner) {
            this.owner = owner;
        }
    }

    /**
     * By default re-shows the view and hides the drag view, and treats cancel the same as end.
     */
    private static class ViewRestoreListener extends OwnerAnimatorListener {
        View view;

        ViewRestoreListener(EditController controller, View view) {
            super(controller);
            this.view = view;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            onAnimationEnd(animation);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
            EditController controller = owner;
            if (controller != null) {
                controller.hideDragView();
            }
            owner = null;
            view = null;
        }
    }

    int getDraggedId() {
        return draggedId;
    }

    //Drag Start
    public void startDrag(@NonNull View dragSource, MotionEvent event) {
        // Starts a drag from a widget view. An unknown view id leaves draggedId at -1. The drag
        // view is placed over the source: top 400, scrollY 150 and header 120 give translationY
        // 370. TABS widgets keep the currently visible row count; others use the grid mode's rows.
        if (dragView == null) {
            return;
        }
        Widget widget = layout.getWidgetById(dragSource.getId());
        if (widget == null) {
            draggedId = -1;
            return;
        }
        draggedId = widget.getId();
        widgetWidth = widget.getWidth();
        widgetHeight = widget.getHeight();
        overTabs = false;

        hoverStartTime = 0;
        dropPosition = -1;

        lastTouchX = event.getX();
        lastTouchY = event.getY();

        layout.setScrollInterceptDisallowed(true);
        layout.onWidgetDragStart(widget);

        dragView.setAlpha(1f);
        dragView.setScaleX(1.0f);
        dragView.setScrollY(1);
        layout.bringChildToFront(dragView);
        layout.requestLayout();


        dragView.bindWidget(layout, widget);
        dragView.setTranslationX(dragSource.getLeft());
        dragView.setTranslationY(dragSource.getTop()
                - layout.mainContainer.scrollView.getScrollY()
                + layout.headerView.getHeight()
        );
        dragSource.setVisibility(View.INVISIBLE);
        dragView.setVisibility(View.VISIBLE);

        int bestRows;

        if (widget.getType() == WidgetType.TABS) {
            bestRows = layout.mainContainer.widgetsLayout.getVisibleRows();
        } else {
            bestRows = layout.getGridMode().rows;
        }

        // Tablets run a select animation and apply rows in the refresh listener; phones scale to
        // 1.1 and apply rows at once.
        if (DimenUtils.isTablet(layout.getContext())) {
            dragView.setScaleX(1f);
            dragView.setScaleY(1f);
            layout.runAnimation(WidgetViewAnimator.animateWidgetSelect(layout, dragSource, widget, createRefreshListener(bestRows)));

        } else {
            dragView.setScaleX(1.1f);
            dragView.setScaleY(1.1f);
            layout.setRowsAnimated(bestRows, true);
        }
        layout.getScrollView().setScrollDisabled(true);

        // Computing the drop target here shows a highlight before the first move arrives.
        updateDropTarget();
        updateGestureExclusion();
    }
}
