/*
 * Lets the user resize one widget by dragging the edges of a ResizeFrameLayout overlay.
 * beginResize checks the widget's size spec and places the frame over it in pixels. It also locks
 * scrolling and reveals the frame after the frame's next layout. In onTouch, ACTION_DOWN picks the
 * edge handle that was hit, or ends resizing if none was. ACTION_MOVE resizes the frame in pixels
 * and converts that to grid cells, writing them to the widget only when gridPlacer.tryPlace
 * accepts them. ACTION_UP runs the commit animation. attach must run first, and widgetId of -1
 * means no resize is in progress.
 */
package cc.zenbefen.dashboard;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnLayoutChangeListener;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.valuetext.GridLayoutFactory;
import app.valuetext.ResizeDirection;
import app.valuetext.WidgetSize;
import app.valuetext.WidgetSizeSpec;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;

import java.util.Arrays;
import java.util.Collections;

/**
 * Controller for a widget resize.
 */
@SuppressLint("RtlHardcoded")
class WidgetResizeController {

    private final EditableWidgetsDashboardLayout dashboard;
    private int widgetId = -1;
    private final Rect widgetBounds = new Rect();
    /**
     * The Gravity constant of the handle grabbed on the last ACTION_DOWN; ACTION_MOVE uses it to
     * choose which side changes.
     */
    private int dragEdge = Gravity.LEFT;
    private WidgetSize minSize;
    private WidgetSize maxSize;
    /**
     * The minimum size in pixels (minimum cells times the grid step), set in beginResize and used
     * to clamp the frame while dragging.
     */
    private int minPixelWidth;
    private int minPixelHeight;
    /**
     * The previous touch point, so each move applies only the change since the last event.
     */
    private int lastX;
    private int lastY;
    private ResizeFrameLayout resizeFrame;
    private OnLayoutChangeListener layoutChangeListener;

    WidgetResizeController(EditableWidgetsDashboardLayout dashboard) {
        this.dashboard = dashboard;
    }

    private void clearGestureExclusion() {
        // System gesture exclusion exists only from API 29 (Q).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            dashboard.setSystemGestureExclusionRects(Collections.emptyList());
        }
    }

    private OnLayoutChangeListener getLayoutChangeListener() {
        if (layoutChangeListener == null) {
            layoutChangeListener = new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // The listener removes itself so it runs once, and the frame becomes visible
                    // only after it has been laid out at its new position and size.
                    resizeFrame.removeOnLayoutChangeListener(this);
                    resizeFrame.setVisibility(View.VISIBLE);

                    updateGestureExclusion();

                    if (dashboard.getDashboardListener() != null) {
                        dashboard.getDashboardListener().onDragStarted();
                    }
                }
            };
        }
        return layoutChangeListener;
    }

    private void resetState() {
        clearGestureExclusion();

        dashboard.getScrollView().setScrollDisabled(false);

        // onLayoutChanged is reported only if a resize frame was actually shown.
        int visibility = resizeFrame.getVisibility();
        if (visibility == View.VISIBLE) {
            if (dashboard.getDashboardListener() != null) {
                dashboard.getDashboardListener().onLayoutChanged();
            }
        }

        // Also detaches the one-shot listener in case the frame was never laid out after
        // beginResize.
        resizeFrame.removeOnLayoutChangeListener(getLayoutChangeListener());

        resizeFrame.setVisibility(View.INVISIBLE);
        widgetId = -1;

        dashboard.setRowsAnimated(dashboard.getBestRowsCount(), false);

        dashboard.setScrollInterceptDisallowed(false);
    }

    private void commitResize() {
        Widget widget = dashboard.getWidget(widgetId);
        // The widget may have been removed since the resize began; state is reset without
        // animating.
        if (widget == null) {
            resetState();
            return;
        }

        dashboard.runAnimation(WidgetViewAnimator.animateWidgetResize(dashboard, widget));
    }

    private void updateGestureExclusion() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Excludes two areas from system gestures. One is the frame's vertical band across the
            // full dashboard width. The other is a strip at the bottom of the dashboard, half the
            // frame's height, under the frame's columns. For a 200 px frame on a 1600 px
            // dashboard, that strip runs from 1500 to 1600.
            exclusionTop.left = 0;
            exclusionTop.right = dashboard.getWidth();
            exclusionTop.top = (int) resizeFrame.getY();
            exclusionTop.bottom = (int) resizeFrame.getY() + resizeFrame.getHeight();

            exclusionBottom.left = (int) resizeFrame.getX();
            exclusionBottom.right = (int) resizeFrame.getX() + resizeFrame.getWidth();
            exclusionBottom.top = dashboard.getHeight() - resizeFrame.getHeight() / 2;
            exclusionBottom.bottom = dashboard.getHeight();

            dashboard.setSystemGestureExclusionRects(Arrays.asList(exclusionTop, exclusionBottom));
        }
    }

    private final Rect exclusionTop = new Rect();
    private final Rect exclusionBottom = new Rect();

    private void captureBounds(Widget widget) {
        // widgetBounds holds grid cells, not pixels, captured on each handle grab. Dragging the
        // top keeps its bottom fixed, and dragging the left keeps its right fixed.
        widgetBounds.left = widget.getX();
        widgetBounds.top = widget.getY();
        widgetBounds.right = widget.getX() + widget.getWidth();
        widgetBounds.bottom = widget.getY() + widget.getHeight();
    }

    //------------------------------------------------------------------------
    // General control
    //------------------------------------------------------------------------

    public void attach() {
        // The frame starts invisible at WRAP_CONTENT size; beginResize later sets its size and
        // position.
        resizeFrame = new ResizeFrameLayout(dashboard.getContext());
        resizeFrame.setId(DashboardIds.resizeFrame);
        resizeFrame.setVisibility(View.INVISIBLE);
        dashboard.addView(resizeFrame, new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
    }

    public void release() {

    }

    ResizeFrameLayout getResizeFrame() {
        return resizeFrame;
    }

    public void beginResize(int targetWidgetId) {
        // widgetId is set before the checks and put back to -1 at each early exit, so a refused
        // resize leaves no widget selected.
        widgetId = targetWidgetId;
        Widget widget = dashboard.getWidget(targetWidgetId);
        if (widget == null) {
            widgetId = -1;
            return;
        }

        WidgetType type = widget.getType();

        int widgetWidth = widget.getWidth();
        int widgetHeight = widget.getHeight();

        // The size spec comes from the factory for the dashboard's grid mode and this widget type,
        // and decides which directions can be resized.
        WidgetSizeSpec sizeSpec = GridLayoutFactory.INSTANCE.factoryFor(dashboard.getGridMode()).specFor(type);
        ResizeDirection resizeDirection = sizeSpec.resizeDirection(widgetWidth, widgetHeight);
        if (resizeDirection == ResizeDirection.NONE) {
            widgetId = -1;
            return;
        }

        minSize = sizeSpec.minSize();
        maxSize = sizeSpec.getMaxSize();
        // With min no larger than max, customWidth (and customHeight below) is false only when the
        // size equals the maximum. For example, with min 2 and max 4, a width of 4 gives false,
        // while 1, 3 or 5 give true.
        boolean customWidth = (widgetWidth >= minSize.getWidth() && widgetWidth < maxSize.getWidth())
                || widgetWidth < minSize.getWidth() || widgetWidth > maxSize.getWidth();
        boolean customHeight = (widgetHeight >= minSize.getHeight() && widgetHeight < maxSize.getHeight())
                || widgetHeight < minSize.getHeight() || widgetHeight > maxSize.getHeight();

        // A resize is abandoned when gridPlacer's isFree checks return true for the resizable
        // axis. In the two-axis case, the widget must also be at or below its minimum size in both
        // axes.
        if (resizeDirection == ResizeDirection.HORIZONTAL && customWidth) {
            if (dashboard.gridPlacer.isFreeHorizontally(widget)) {
                widgetId = -1;
                return;
            }
        } else if (resizeDirection == ResizeDirection.VERTICAL && customHeight) {
            if (dashboard.gridPlacer.isFreeVertically(widget)) {
                widgetId = -1;
                return;
            }
        } else if (customWidth && customHeight) {
            if (dashboard.gridPlacer.isFreeHorizontally(widget) && dashboard.gridPlacer.isFreeVertically(widget)
                    && widgetWidth <= minSize.getWidth()
                    && widgetHeight <= minSize.getHeight()) {
                widgetId = -1;
                return;
            }
        }

        dashboard.setScrollInterceptDisallowed(true);

        // setting correct resize frame mode
        resizeFrame.setVisibilityMode(resizeDirection);

        WidgetGridLayout themeWidgets = dashboard.mainContainer.widgetsLayout;

        // The frame lives in dashboard coordinates, so a row's pixel top is offset by the header
        // height and then by the current scroll.
        int startX = themeWidgets.getColumnLeft(widget.getX());
        int startY = themeWidgets.getRowTop(widget.getY())
                + dashboard.headerView.getHeight();

        // Example: a minimum of 2 columns with a 120 px width step gives minPixelWidth 240.
        minPixelWidth = minSize.getWidth() * themeWidgets.getWidthStep();
        minPixelHeight = minSize.getHeight() * themeWidgets.getHeightStep();

        resizeFrame.setX(startX);
        resizeFrame.setY(startY - dashboard.mainContainer.scrollView.getScrollY());

        ViewGroup.LayoutParams params = resizeFrame.getLayoutParams();
        params.width = widget.getWidth() * themeWidgets.getWidthStep();
        params.height = widgetHeight * themeWidgets.getHeightStep();

        // The listener is added before requestLayout, so the layout that request causes is the one
        // that reveals the frame and notifies onDragStarted.
        resizeFrame.addOnLayoutChangeListener(getLayoutChangeListener());

        resizeFrame.requestLayout();

        dashboard.getScrollView().setScrollDisabled(true);
    }

    public void handleDoubleTap(View view, MotionEvent event) {
        // Before attach there is no frame to show, so double taps do nothing.
        if (resizeFrame == null) {
            return;
        }

        int targetWidgetId = dashboard.getWidgetIdFromView(view.getId());
        if (targetWidgetId == -1) {
            return;
        }

        beginResize(targetWidgetId);
    }

    public boolean isVisible() {
        return resizeFrame != null && resizeFrame.getVisibility() == View.VISIBLE;
    }

    public boolean onTouch(MotionEvent ev) {
        if (resizeFrame == null) {
            return false;
        }

        // A touch while no widget is being resized just ends resize mode.
        if (widgetId == -1) {
            resetState();
            return true;
        }

        Widget widget = dashboard.getWidget(widgetId);
        if (widget == null) {
            resetState();
            return true;
        }

        int x = (int) ev.getX();
        int y = (int) ev.getY();

        int action = ev.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_OUTSIDE) {
            if (dashboard.getDashboardListener() != null) {
                // The listener hears of the resize before commitResize starts its animation.
                dashboard.getDashboardListener().onWidgetResized(widget);
            }
            commitResize();
        } else if (action == MotionEvent.ACTION_MOVE) {
            int widgetX = widget.getX();
            int widgetY = widget.getY();
            int widgetHeight = widget.getHeight();
            int widgetWidth = widget.getWidth();

            WidgetGridLayout themeWidgets = dashboard.mainContainer.widgetsLayout;

            ViewGroup.LayoutParams params = resizeFrame.getLayoutParams();

            switch (dragEdge) {
                case Gravity.RIGHT: {
                    // Right edge: the frame widens by the finger's change in x, but never below
                    // minPixelWidth. Cells are rounded to the nearest step, e.g. 250 px with a 120
                    // px step gives (250 + 60) / 120 = 2, then capped at the maximum.
                    int dx = x - lastX;
                    params.width += dx;
                    if (params.width < minPixelWidth) {
                        params.width = minPixelWidth;
                    }
                    widgetWidth = params.width + themeWidgets.getWidthStep() / 2;
                    widgetWidth /= themeWidgets.getWidthStep();
                    widgetWidth = Math.min(widgetWidth, maxSize.getWidth());
                    break;
                }
                case Gravity.TOP: {
                    // Top edge: moving up (lastY - y > 0) grows the frame, and the frame moves up
                    // by the same amount so its bottom stays in place.
                    int dy = lastY - y;
                    params.height += dy;
                    if (params.height < minPixelHeight) {
                        // applying minimal height
                        params.height = minPixelHeight;

                        // At the minimum, the frame's top is put minPixelHeight above the pixel
                        // top of the row at the widget's original bottom edge, shifted by header
                        // and scroll into dashboard coordinates.
                        int minY = themeWidgets.getRowTop(widgetBounds.bottom)
                                + dashboard.headerView.getHeight()
                                - minPixelHeight;
                        minY -= dashboard.mainContainer.scrollView.getScrollY();
                        resizeFrame.setY(minY);
                    } else {
                        resizeFrame.setY(resizeFrame.getY() - dy);
                    }

                    // The frame's top in content pixels, minus the top padding, divided by the
                    // step and truncated. For example, y 410, scroll 0, padding 50 and step 120
                    // give 3.
                    widgetY = (int) ((resizeFrame.getY()
                            + dashboard.mainContainer.scrollView.getScrollY()
                            - themeWidgets.getFullPaddingTop())
                            / themeWidgets.getHeightStep());
                    // The height comes from the fixed bottom, then Y is derived back from it so
                    // the cap cannot move the bottom. For example, bottom 8 and Y 3 give height 5;
                    // with a maximum of 4, height becomes 4 and Y becomes 4.
                    widgetHeight = widgetBounds.bottom - widgetY;
                    widgetHeight = Math.min(widgetHeight, maxSize.getHeight());
                    widgetY = widgetBounds.bottom - widgetHeight;
                    break;
                }
                case Gravity.BOTTOM: {
                    // Bottom edge: unlike the right edge, cells are truncated, not rounded, e.g.
                    // 250 px with a 120 px step gives 2.
                    int dy = y - lastY;
                    params.height += dy;
                    if (params.height < minPixelHeight) {
                        params.height = minPixelHeight;
                    }

                    widgetHeight = params.height / themeWidgets.getHeightStep();
                    widgetHeight = Math.min(widgetHeight, maxSize.getHeight());
                    break;
                }
                case Gravity.LEFT: {
                    // Left edge mirrors the top edge horizontally, keeping widgetBounds.right
                    // fixed; no scroll offset is applied on this axis.
                    int dx = lastX - x;
                    params.width += dx;
                    if (params.width < minPixelWidth) {
                        // applying minimal width
                        params.width = minPixelWidth;

                        // left
                        int minX = themeWidgets.getColumnLeft(widgetBounds.right)
                                - minPixelWidth;
                        resizeFrame.setX(minX);
                    } else {
                        resizeFrame.setX(resizeFrame.getX() - dx);
                    }

                    widgetX = (int) ((resizeFrame.getX()
                            - themeWidgets.getFullPaddingLeft())
                            / themeWidgets.getWidthStep());
                    widgetWidth = widgetBounds.right - widgetX;
                    widgetWidth = Math.min(widgetWidth, maxSize.getWidth());
                    widgetX = widgetBounds.right - widgetWidth;
                    break;
                }

            }

            // Pixel changes to the frame apply on every move, even when the widget's cells stay
            // the same.
            resizeFrame.requestLayout();

            // updating widget
            if (widgetX != widget.getX() || widgetY != widget.getY()
                    || widgetHeight != widget.getHeight() || widgetWidth != widget.getWidth()) {
                if (widgetHeight >= minSize.getHeight() && widgetWidth >= minSize.getWidth()) {
                    if (dashboard.gridPlacer.tryPlace(widget, widgetX, widgetY, widgetWidth, widgetHeight)) {
                        widget.setX(widgetX);
                        widget.setY(widgetY);
                        widget.setWidth(widgetWidth);
                        widget.setHeight(widgetHeight);
                        View widgetView = dashboard.findViewByWidgetId(widget.getId());
                        if (widgetView != null) {
                            dashboard.updateWidgetLayout(widgetView, widget);
                        }

                        // Exclusion rects are rebuilt only after vertical drags.
                        if (dragEdge == Gravity.TOP || dragEdge == Gravity.BOTTOM) {
                            updateGestureExclusion();
                        }
                    }
                }
            }

            // The last point is updated even when placement was refused, so the frame keeps
            // following the finger.
            lastX = x;
            lastY = y;
        } else if (action == MotionEvent.ACTION_DOWN) {
            lastX = x;
            lastY = y;

            // left
            if (resizeFrame.getLeftHandleBounds().contains(x, y)) {
                dragEdge = Gravity.LEFT;
                captureBounds(widget);
                return true;
            }

            // right
            if (resizeFrame.getRightHandleBounds().contains(x, y)) {
                dragEdge = Gravity.RIGHT;
                captureBounds(widget);
                return true;
            }

            // top
            if (resizeFrame.getTopHandleBounds().contains(x, y)) {
                dragEdge = Gravity.TOP;
                captureBounds(widget);
                return true;
            }

            // bottom
            if (resizeFrame.getBottomHandleBounds().contains(x, y)) {
                dragEdge = Gravity.BOTTOM;
                captureBounds(widget);
                return true;
            }

            // A down outside every handle ends resize mode, though the event is still reported as
            // handled.
            resetState();
        }

        return true;
    }

    public void cancel() {
        resetState();
    }
}
