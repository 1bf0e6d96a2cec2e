/*
 * Runs the dashboard grid in edit mode: widgets are added, duplicated, moved between tabs and
 * removed. Widget data lives in the shared widgets list and in the GridPlacer, which tracks
 * occupied cells per tab. Views are matched to widgets through viewWidgetInfos, keyed by view id.
 * A new widget gets a row-major cell index from the placer, which is split into row and column by
 * the grid mode's column count. Its view is inflated invisible and then revealed through a handler
 * message, once the grid has grown tall enough. While a widget is dragged, the header's two
 * indicators light up to show whether dropping it there deletes it or duplicates it, and touch
 * events go to EditableDashboardGestureHandler.
 */
package cc.zenbefen.dashboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewOverlay;
import android.view.WindowInsets;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;

import app.dashboard.widgets.BaseWidget;
import app.dashboard.widgets.ThemeAware;
import app.util.DimenUtils;
import app.valuetext.WidgetSize;
import app.widget.action.WidgetDragListener;
import app.widget.ui.WidgetRenderer;

import cc.zenbefen.dashboard.exceptions.NoSpaceForWidgetException;
import cc.zenbefen.dashboard.exceptions.OnlyOneWidgetAllowedException;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ProjectStyle;
import cc.zenbefen.widget.ZenbefenEdgedScrollView;
import cc.zenbefen.widget.themed.ThemedToolbar;

import com.zenbefen.android.model.additional.GridMode;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.tabs.Tabs;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid dashboard layout with editing support
 */
public class EditableWidgetsDashboardLayout extends AbstractWidgetsDashboardLayout {

    /**
     * Message code posted to handler; handleMessage reads arg1 as the widget id and arg2 as the
     * view id and passes them to showWidgetView.
     */
    private static final int SCROLL_TO_KEY = 100;

    /** Handler for showing the view of a newly added widget, animated or not
     */
    Handler handler;

    /**
     * Header layout with the delete and duplicate indicators
     */
    EditController editController;
    /**
     * Resize controller: isScrollEnabled blocks scrolling while its frame is visible, tab
     * selection cancels it and detaching from the window releases it.
     */
    WidgetResizeController dragController;
    /**
     * Holds cell occupancy per tab and the current tab id. It is created with COLUMNS_8 in
     * initViews, switched by setGridMode and rebuilt when widgets load or the tabs widget is
     * placed.
     */
    GridPlacer gridPlacer;

    /**
     * Left header indicator, highlighted in the delete colors.
     */
    private ImageView leftIndicator;
    /**
     * Right header indicator, highlighted in the duplicate colors; onWidgetDragStart hides it,
     * with its parent, for widget types that allow only one instance.
     */
    private ImageView rightIndicator;
    /**
     * Indicator colors start as fixed defaults and are replaced from the theme in applyTheme.
     */
    private int normalBackgroundColor = Color.GREEN;
    private int normalTintColor = Color.WHITE;

    private int deleteBackgroundColor = Color.RED;
    private int deleteTintColor = Color.WHITE;

    private int duplicateBackgroundColor = Color.BLUE;
    private int duplicateTintColor = Color.WHITE;

    /**
     * Track which indicator is lit, so updateHighlight recolors only when the lit indicator
     * changes rather than on every move event.
     */
    private boolean deleteHighlighted = false;
    private boolean duplicateHighlighted = false;

    private EditableDashboardGestureHandler touchHandler;

    /**
     * Grid color parsed from the project style in applyTheme and handed to each container in
     * applyContainerTheme.
     */
    private int backgroundColor;

    public EditableWidgetsDashboardLayout(Context context) {
        super(context);
    }

    public EditableWidgetsDashboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //============================= Dashboard methods ==============================================
    @Override
    public boolean isLayoutLocked() {
        // The edit layout is never locked, so editing stays possible.
        return false;
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // The base theme is applied first; the edit-specific colors below then override or extend
        // it.
        super.applyTheme(theme);

        backgroundColor = theme.parseColor(theme.projectStyle.getBackgroundColor());
        // The floating drag view and the resize frame get the same theme as the grid.
        editController.getDragView().onThemeLoaded(theme);
        dragController.getResizeFrame().onThemeLoaded(theme);

        normalTintColor = theme.getLightColor();
        // The normal indicator background comes from the toolbar's static brand color, not from
        // the project style.
        normalBackgroundColor = ThemedToolbar.brandColor;

        ProjectStyle projectStyle = theme.projectStyle;
        deleteTintColor = theme.parseColor(projectStyle.getHeaderDeleteWidgetTintColor());
        deleteBackgroundColor = theme.parseColor(projectStyle.getHeaderDeleteWidgetBackgroundColor());

        duplicateTintColor = theme.parseColor(projectStyle.getHeaderDuplicateWidgetTintColor());
        duplicateBackgroundColor = theme.parseColor(projectStyle.getHeaderDuplicateWidgetBackgroundColor());

        headerView.setBackgroundColor(theme.header.getBackgroundColor(theme));

        // Both indicators return to their normal colors, so an indicator does not keep its old
        // palette after a theme switch.
        setLeftIndicatorColors(normalBackgroundColor, normalTintColor);
        setRightIndicatorColors(normalBackgroundColor, normalTintColor);

        // Redraws the layout so the new colors show without waiting for another invalidation.
        invalidate();
    }

    @Override
    void applyContainerTheme(GridContainerLayout layout, AppTheme theme) {
        // The cast holds because createWidgetsLayout in this class always builds
        // GridBackgroundLayout containers.
        super.applyContainerTheme(layout, theme);
        ((GridBackgroundLayout) layout).setGridColor(backgroundColor, 255);
    }

    /**
     * Enables or disables the vertical scroll bar of the grid scroll views
     */
    @Override
    public void setVerticalScrollBarEnabled(boolean enabled) {
        // Applied to both grids; the second container exists only in some layouts, so it is
        // null-checked.
        mainContainer.scrollView.setVerticalScrollBarEnabled(enabled);
        if (secondContainer != null) {
            secondContainer.scrollView.setVerticalScrollBarEnabled(enabled);
        }
    }

    @Override
    public float getTextSizeMax() {
        // Before the containers are created there is no grid to measure, so 0 is returned.
        if (mainContainer == null) {
            return 0;
        }
        WidgetGridLayout gridLayout = mainContainer.widgetsLayout;
        // The size is the one the main grid reports for the "primary" text style.
        return gridLayout.getTextSize("primary");
    }

    @Override
    public void setTabsSwipeEnabled(boolean enabled) {
        super.setTabsSwipeEnabled(enabled);
    }

    /**
     * Pixel height needed to show every used row of the current tab: both paddings, twice the
     * extra vertical padding, and the row count times the row height step. For example, paddings
     * of 16 and 16, extra padding 8 and 10 rows of 40 px give 32 + 16 + 400 = 448.
     */
    int getWidgetsLayoutHeight() {
        WidgetGridLayout widgetsLayout = mainContainer.widgetsLayout;
        return widgetsLayout.getLayoutPaddingTop()
                + widgetsLayout.getLayoutPaddingBottom()
                + widgetsLayout.getExtraPaddingVertical() * 2
                + getBestRowsCount() * widgetsLayout.getHeightStep();
    }


    /** Rebinds the widget view in the given grid if the widget belongs to the grid's tab
     * or to all tabs.
     *
     * @param layout - grid layout to update
     * @param widgetId the widget #
     */
    private void updateWidgetView(GridContainerLayout layout, int widgetId) {
        // Unknown widget ids are ignored.
        Widget widget = getWidget(widgetId);
        if (widget == null) return;
        // The container's gridRow serves as its tab id; a widget with tab id -1 belongs to every
        // tab and so is rebound in any grid.
        if (widget.getTabId() != layout.gridRow && widget.getTabId() != -1) return;

        WidgetGridLayout widgetsLayout = layout.widgetsLayout;
        int childCount = widgetsLayout.getChildCount();
        View child;
        for (int i = 0; i < childCount; i++) {
            child = widgetsLayout.getChildAt(i);

            // Expects every child of the grid to have an entry in viewWidgetInfos.
            ViewWidgetInfo info = viewWidgetInfos.get(child.getId());
            if (widget.getId() == info.widgetId) {
                // Only the first view matching the widget is rebound, and the scan stops there.
                bindWidgetView(child, widget);
                return;
            }
        }
    }

    @Override
    public void updateWidgetTabs(int widgetId) {
        // Refreshes the widget in both grids, since each may show a different tab.
        updateWidgetView(mainContainer, widgetId);
        if (secondContainer != null) {
            updateWidgetView(secondContainer, widgetId);
        }
    }

    //=========================== Widgets methods ==================================================

    /**
     * Set rows count for the dashboard. This method <b>DOESN'T</b> trigger
     * dashboard layout update.
     *
     * @param rows the rows count
     */
    void setRows(int rows) {
        // Passes animated=false, so only the row count changes; callers must trigger layout
        // themselves.
        setRowsCount(mainContainer, rows, false);
    }

    /**
     * Sets rows count.
     *
     * @param layout - grid to update
     * @param rows - rows count
     * @param animated - whether to request layout and redraw right away
     */
    @Override
    void setRowsCount(GridContainerLayout layout, int rows, boolean animated) {
        WidgetGridLayout widgetsLayout = layout.widgetsLayout;
        // The new row count is stored first; layout and redraw are requested only when animated is
        // true.
        widgetsLayout.setRows(rows);

        if (animated) {
            widgetsLayout.requestLayout();
            widgetsLayout.invalidate();
        }
    }

    /** Calculates and returns rows count for the given tab.
     *
     * @param tabId grid tab #
     * @return required rows count
     */
    @Override
    int getRowsCount(int tabId) {
        // Starts from the grid's visible row count, so the result is never below it before the
        // final clamp.
        List<Widget> widgets = getWidgets();
        int rows = mainContainer.widgetsLayout.getVisibleRows();
        for (Widget widget : widgets) {
            if (widget.getTabId() == tabId || widget.getTabId() == -1) {
                // A widget's bottom edge is its y plus its height; widgets on every tab (-1) count
                // too. For example, 6 visible rows and a widget at y=5 with height 3 give 8 rows.
                rows = Math.max(widget.getY() + widget.getHeight(), rows);
            }
        }
        GridMode gridMode = getGridMode();
        // The result is capped at the grid mode's size; a widget reaching row 20 with a size of 12
        // yields 12.
        return Math.min(rows, gridMode.getSize());
    }

    /**
     * Returns true if free space is enough for a widget of the provided size.
     *
     * @param widgetSize required widget size
     */
    public boolean canPlaceWidget(WidgetSize widgetSize) {
        // Asks the placer only and changes nothing; addWidget can still throw if a widget limit is
        // reached.
        return gridPlacer.hasFreeSpace(widgetSize.getWidth(), widgetSize.getHeight());
    }

    /**
     * Adds widget to the dashboard and places it in the free space of the layout,
     * notifying the listener.
     *
     * @param widget - type based widget to add
     */
    public void addWidget(Widget widget) throws NoSpaceForWidgetException, OnlyOneWidgetAllowedException {
        // Always notifies the dashboard listener.
        addWidgetAndScroll(widget, true);
    }

    /**
     * Adds widget to the dashboard and places it in the free space of the layout.
     * The new widget view is shown once the layout has grown enough to hold it.
     *
     * @param widget - type based widget to add
     * @param notify - should notify listener
     */
    public void addWidgetAndScroll(Widget widget, boolean notify) throws NoSpaceForWidgetException, OnlyOneWidgetAllowedException {
        // The single-instance check runs before anything changes, so a rejected widget leaves the
        // dashboard untouched.
        checkSingleWidget(widget);
        // An ongoing drag is cancelled first, so the dragged widget does not compete with the new
        // one for cells.
        if (editController.isDragging()) {
            editController.cancelDrag();
        }

        // The tabs widget becomes the tab bar instead of a grid cell, so none of the reveal logic
        // below applies to it.
        if (widget.getType() == WidgetType.TABS) {
            placeTabs((Tabs) widget, notify);
            return;
        }

        // Throws NoSpaceForWidgetException when there is no cell or the limit is reached; on
        // success the view comes back invisible.
        View view = addWidgetView(widget, notify);

        ScrollView scrollView = mainContainer.scrollView;
        int scrollY = scrollView.getScrollY();
        int measuredHeight = scrollView.getMeasuredHeight();

        WidgetGridLayout widgetsLayout = mainContainer.widgetsLayout;
        // Pixel bottom of the new widget measured from the top of this layout, header included, so
        // it can be compared with the scroll window.
        int bottom = widgetsLayout.getRowTop(widget.getY() + widget.getHeight()) + headerView.getHeight();

        final int widgetId = widget.getId();
        final int viewId = view.getId();

        // If the widget ends below the visible scroll window, the grid has not yet grown to hold
        // it, so the reveal waits for the next layout pass that does not shrink the grid.
        // Otherwise the reveal is posted at once.
        if (bottom > scrollY + measuredHeight) {
            widgetsLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    int heightLayout = bottom - top;
                    int oldHeightLayout = oldBottom - oldTop;

                    // The listener removes itself on its first qualifying call, so the reveal
                    // message is posted only once per added widget.
                    if (heightLayout >= oldHeightLayout) {
                        v.removeOnLayoutChangeListener(this);
                        // Posting through the handler defers showWidgetView to a later
                        // message-loop pass rather than running it inside the layout callback.
                        handler.sendMessage(handler.obtainMessage(SCROLL_TO_KEY, widgetId, viewId));
                    }
                }
            });
        } else {
            handler.sendMessage(handler.obtainMessage(SCROLL_TO_KEY, widgetId, viewId));
        }
    }

    /**
     * Creates view for the given widget in the main widgets layout.
     *
     * @param widget - the widget data to create view for
     * @param position - grid position of the widget
     * @return created widget view
     */
    View createWidgetView(Widget widget, int position) {
        // Inflates into the main grid only; the second container is not touched.
        return inflateWidgetView(mainContainer.widgetsLayout, widget, position);
    }


    /**
     * Place tabs on the main layout and clear up place for them
     *
     * @param tabs the tabs
     * @param notify should notify listener or not
     */
    private void placeTabs(Tabs tabs, boolean notify) {
        // The tabs height is counted in grid rows.
        int tabsHeight = tabs.getHeight();

        // The tab bar is shown only if one is not already present.
        if (tabsView == null) {
            showTabs(tabs);
        }

        // Widgets are shifted only if at least one of them starts inside the rows the tabs will
        // take.
        boolean moveDown = false;
        List<Widget> widgets = getWidgets();
        for (Widget widget : widgets) {
            if (widget.getY() < tabsHeight) {
                moveDown = true;
                break;
            }
        }

        if (moveDown) {
            // Every widget moves down by the tabs height, not only the overlapping ones, so their
            // relative layout is kept. With tabsHeight 1, widgets at y=0 and y=3 end up at y=1 and
            // y=4.
            for (Widget widget : widgets) {
                widget.setY(widget.getY() + tabsHeight);
                View view = findViewByWidgetId(widget.getId());
                if (view != null) {
                    // Only widgets that have a view in the main grid are repositioned on screen;
                    // the listener still hears about every moved widget.
                    updateWidgetLayout(view, widget);
                }
                if (getDashboardListener() != null) {
                    getDashboardListener().onWidgetMoved(widget);
                }
            }
        }

        tabs.setY(0);
        tabs.setX(0);
        // The tabs are added after the shift loop, so they stay at the origin.
        widgets.add(tabs);

        // reserve the first rows of both grids for the tabs
        mainContainer.setSkipFirstRowsCount(tabs.getSize().getHeight());
        if (secondContainer != null) {
            secondContainer.setSkipFirstRowsCount(tabs.getSize().getHeight());
        }
        // The placer is rebuilt after the list and row offsets change, so its occupancy matches
        // the shifted positions.
        gridPlacer.rebuild(getWidgets(), getGridMode());

        if (getDashboardListener() != null && notify) {
            getDashboardListener().onWidgetAdded(tabs);
        }
    }

    /**
     * Places the widget in the free space of the selected tab and adds its view
     * to the widgets layout. The view stays invisible until shown.
     *
     * @param widget - the widget to add
     * @param notify - should notify listener
     */
    private View addWidgetView(Widget widget, boolean notify) throws NoSpaceForWidgetException {
        // Returns a row-major cell index in the current tab; a negative value means there is no
        // room.
        int position = gridPlacer.placeWidget(widget);

        // The widget limit also counts as no space; a null widgetLimit means no limit. The check
        // uses the list size before this widget is added.
        if (position < 0 || (widgetLimit != null && getWidgets().size() >= widgetLimit)) {
            throw new NoSpaceForWidgetException(getResources().getString(R.string.message_no_space));
        }

        List<Widget> widgets = getWidgets();

        // A tabs widget placed at cell 0 becomes the tab bar, and the tab bar view is returned
        // instead of a grid cell view.
        if (widget.getType() == WidgetType.TABS && position == 0) {
            if (tabsView == null) {
                showTabs((Tabs) widget);
            }

            widget.setX(0);
            widget.setY(0);
            widgets.add(widget);
            if (getDashboardListener() != null && notify) {
                getDashboardListener().onWidgetAdded(widget);
            }
            return tabsView;
        }

        GridMode gridMode = getGridMode();

        // Converts the cell index into grid coordinates. With 8 columns, position 19 gives row 2
        // and column 3.
        int row = position / gridMode.columns;
        // Rows needed to hold the widget's bottom edge; the grid grows through setRows, which does
        // not request layout.
        int newHeight = row + widget.getHeight();

        WidgetGridLayout widgetsLayout = mainContainer.widgetsLayout;
        if (newHeight > widgetsLayout.getRows()) {
            setRows(newHeight);
        }

        widget.setY(row);
        widget.setX(position % gridMode.columns);

        if (!(widget instanceof Tabs)) {
            // Non-tab widgets join the tab the placer currently edits.
            widget.setTabId(gridPlacer.getCurrentTabId());
        }

        if (getDashboardListener() != null && notify) {
            getDashboardListener().onWidgetAdded(widget);
        }

        widgets.add(widget);

        View view = inflateWidgetView(widgetsLayout, widget, position);
        // Stays invisible until showWidgetView reveals it, possibly with an animation.
        view.setVisibility(View.INVISIBLE);

        return view;
    }

    /**
     * Throws if only one widget of this type is allowed and the dashboard already has one.
     */
    private void checkSingleWidget(Widget widget) throws OnlyOneWidgetAllowedException {
        WidgetType type = widget.getType();
        // Only types flagged as single-supported are limited, and only when the dashboard already
        // holds one of that type.
        if (type.isSingleSupported() && Widget.findFirst(getWidgets(), type) != null) {
            throw new OnlyOneWidgetAllowedException(getResources().getString(R.string.message_only_one_widget));
        }
    }

    /**
     * Show widget view from within layout related to new created widget
     */
    private void showWidgetView(final int widgetId, int viewId) {
        WidgetGridLayout widgetsLayout = mainContainer.widgetsLayout;
        View view = widgetsLayout.findViewById(viewId);
        // The view or widget may have been removed before the message arrived; in that case
        // nothing is shown.
        if (view == null) return;

        Widget found = getWidget(widgetId);
        if (found == null) return;

        // With animations on, the lift animation reveals the view and the edit controller's
        // listener handles completion. Otherwise the view is shown directly and the drag view is
        // hidden.
        if (DimenUtils.isAnimationEnabled(getContext())) {
            runAnimation(
                    WidgetViewAnimator.animateWidgetLift(this, view, found, editController.createListener(view)));
        } else {
            view.setVisibility(View.VISIBLE);
            editController.hideDragView();
        }
    }

    /**
     * Creates the grid container used in edit mode
     */
    @Override
    protected GridContainerLayout createWidgetsLayout(Context context, GridMode gridMode) {
        // The edit grid draws its cell background, which is why other methods can cast containers
        // to GridBackgroundLayout.
        return new GridBackgroundLayout(context, gridMode);
    }

    /**
     * Duplicates the widget.
     *
     * @return duplicated widget or null if failed.
     */
    Widget duplicateWidget(Widget widget, boolean cameFromMenu) {
        // Single-instance types cannot be duplicated, and the copy can only be built by a
        // dashboard listener; any failure returns null.
        if (widget.getType().isSingleSupported()) return null;
        if (getDashboardListener() == null) return null;

        Widget newWidget = getDashboardListener().prepareWidget(widget);
        if (newWidget == null) return null;

        // The copy goes to the current tab, whatever tab the original was on.
        newWidget.setTabId(getTabId());

        int position = gridPlacer.placeWidget(newWidget);
        if (position < 0) {
            //failed to place
            return null;
        }

        GridMode gridMode = getGridMode();
        // Same row-major conversion as in addWidgetView.
        newWidget.setY(position / gridMode.columns);
        newWidget.setX(position % gridMode.columns);

        if (getDashboardListener() != null) {
            getDashboardListener().onWidgetAdded(newWidget);
        }

        List<Widget> widgets = getWidgets();
        widgets.add(newWidget);

        View view = inflateWidgetView(mainContainer.widgetsLayout, newWidget, position);

        // A duplicate made from the menu starts invisible; a duplicate made by drag is visible at
        // once.
        if (cameFromMenu) {
            view.setVisibility(View.INVISIBLE);
        }

        return newWidget;
    }

    //============================ Removing widget/view ============================================

    /**
     * Removes widget from the dashboard
     *
     * @param widgetId - the widget #
     */
    public void removeWidget(int widgetId) {
        Widget widget = getWidget(widgetId);
        if (widget == null) return;

        List<Widget> widgets = getWidgets();
        // Removed from both the list and the placer first, so the freed cells become available
        // before the views change.
        widgets.remove(widget);
        gridPlacer.removeWidget(widget);

        // Removing the tabs widget returns to tab 0, restores the header shadow and removes the
        // tab bar if one is shown.
        if (widget.getType() == WidgetType.TABS) {
            int tabId = gridPlacer.getCurrentTabId();
            if (tabId != 0) {
                selectTab(0, false);
            }
            headerView.setElevation(getShadowElevation());

            if (hasTabs()) {
                removeTab();
                requestLayout();
                invalidate();
            }
        }

        // Only the main grid's view is removed here.
        removeWidgetFromMain(widget);
    }

    /**
     * Shows the tabs widget placed on the first row as the tabs bar and removes its grid views
     */
    void moveTabsToHeader() {
        // Acts only when the tabs widget sits on the first row and no tab bar exists yet. It then
        // becomes the tab bar, and its grid views are removed from both containers.
        Tabs tabs = getTabs();
        if (tabs != null && tabs.getY() == 0 && tabsView == null) {
            showTabs(tabs);
            removeWidgetView(mainContainer, tabs);
            removeWidgetView(secondContainer, tabs);
        }
    }

    /**
     * Remove widget from main only
     *
     * @param widget - the widget to remove
     */
    private void removeWidgetFromMain(Widget widget) {
        removeWidgetView(mainContainer, widget);
    }

    /** Helper method to remove view from grid
     *
     * @param layout grid layout
     * @param widget widget to remove from layout
     */
    private void removeWidgetView(GridContainerLayout layout, Widget widget) {
        // Looks up the child by widget id through viewWidgetInfos and stops at the first match.
        int widgetId = widget.getId();
        WidgetGridLayout widgetsLayout = layout.widgetsLayout;
        int childCount = widgetsLayout.getChildCount();
        View child;

        for (int i = 0; i < childCount; i++) {
            child = widgetsLayout.getChildAt(i);

            int childId = child.getId();
            ViewWidgetInfo info = viewWidgetInfos.get(childId);
            if (widgetId == info.widgetId) {
                // The view leaves the grid before it is reset, so the pooled view has no parent.
                widgetsLayout.removeView(child);
                WidgetType type = widget.getType();

                BaseWidget baseWidget = getBaseWidget(child, widget);
                // Listeners, theme and settings are cleared so the pooled view keeps no link to
                // the removed widget.
                baseWidget.setActionListener(child, null);

                if (baseWidget instanceof ThemeAware) {
                    ThemeAware widgetThemeSupport = (ThemeAware) baseWidget;
                    widgetThemeSupport.setTheme(null);
                }
                if (baseWidget instanceof WidgetRenderer) {
                    ((WidgetRenderer) baseWidget).bindSettings(null);
                }

                WidgetChangeListener changeListener = widgetChangeListeners.get(type);
                if (changeListener != null) {
                    // The click listener is cleared only for types that have a registered change
                    // listener.
                    baseWidget.setClickListener(child, widget, null);
                }
                baseWidget.recycle(child);

                child.setOnTouchListener(null);
                child.setOnClickListener(null);
                child.setOnLongClickListener(null);
                child.setBackground(null);

                // The view goes back to the pool for its widget type, and then its id is removed
                // from both lookup maps.
                widgetViewPool.release(type, child, baseWidget);
                viewWidgetInfos.remove(childId);

                widgetViewData.remove(childId);
                onWidgetViewRemoved(child);
                return;
            }
        }
    }

    @Override
    protected void onWidgetViewRemoved(View view) {
        super.onWidgetViewRemoved(view);
        // Clears overlay drawables such as drag or resize decorations, so a reused view starts
        // without them.
        ViewOverlay overlay = view.getOverlay();
        overlay.clear();
    }

    //======================================= Highlight warning stuff ==============================

    private void setLeftIndicatorColors(int backgroundColor, int tint) {
        // Sets the background color and tints the indicator icon with the given color.
        leftIndicator.setBackgroundColor(backgroundColor);
        leftIndicator.setColorFilter(tint, PorterDuff.Mode.SRC_ATOP);
    }

    private void setRightIndicatorColors(int backgroundColor, int tint) {
        rightIndicator.setBackgroundColor(backgroundColor);
        rightIndicator.setColorFilter(tint, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Highlights the delete or duplicate indicator while a widget is dragged over the header.
     *
     * @param overHeader - whether the dragged widget is over the header
     * @param x - horizontal touch position
     */
    void updateHighlight(boolean overHeader, int x) {
        // Over the header, with the duplicate indicator visible, the screen is split at half the
        // display width: touches in the left half light the right (duplicate) indicator and
        // touches in the right half light the left (delete) indicator. On a 1080 px display, x=300
        // lights duplicate and x=700 lights delete. When the duplicate indicator is hidden, any x
        // lights delete. Away from the header, both indicators return to normal.
        if (overHeader) {
            if (rightIndicator.getVisibility() == View.VISIBLE) {
                if (x < getResources().getDisplayMetrics().widthPixels / 2) {
                    if (!duplicateHighlighted) {
                        if (deleteHighlighted) {
                            setLeftIndicatorColors(normalBackgroundColor, normalTintColor);
                        }
                        setRightIndicatorColors(duplicateBackgroundColor, duplicateTintColor);
                        duplicateHighlighted = true;
                        deleteHighlighted = false;
                    }
                } else if (!deleteHighlighted) {
                    if (duplicateHighlighted) {
                        setRightIndicatorColors(normalBackgroundColor, normalTintColor);
                    }
                    setLeftIndicatorColors(deleteBackgroundColor, deleteTintColor);
                    duplicateHighlighted = false;
                    deleteHighlighted = true;
                }
            } else if (!deleteHighlighted) {
                setLeftIndicatorColors(deleteBackgroundColor, deleteTintColor);
                duplicateHighlighted = false;
                deleteHighlighted = true;
            }
        } else {
            if (deleteHighlighted) {
                setLeftIndicatorColors(normalBackgroundColor, normalTintColor);
                deleteHighlighted = false;
            }
            if (duplicateHighlighted) {
                setRightIndicatorColors(normalBackgroundColor, normalTintColor);
                duplicateHighlighted = false;
            }
        }
    }

    /**
     * Bind to view
     *
     * @param view - view
     * @param widget - the widget to bind
     */
    private void bindWidgetView(View view, Widget widget) {
        // Pushes the widget data into its existing view.
        BaseWidget baseWidget = getBaseWidget(view, widget);
        baseWidget.updateView(view, widget);

        view.invalidate();
        // Marks the view for a fresh measure and layout on the next pass, since the new content
        // may change its size.
        view.forceLayout();
    }

    //======================================= Location detection methods ===========================

    /**
     * Returns the child of the widgets layout at the given coordinates,
     * skipping the dragged view.
     *
     * @param x - x in widgets layout coordinates
     * @param y - y in widgets layout coordinates
     * @return view to handle the event or null.
     */
    private View findChildAt(float x, float y) {
        // Scans the main grid in child order and returns the first child whose bounds strictly
        // contain the point, so points on an edge miss. The dragged view is skipped, so the view
        // beneath it can be found.
        WidgetGridLayout layout = mainContainer.widgetsLayout;
        int childCount = layout.getChildCount();

        View draggingView = null;
        if (editController.isDragging()) {
            draggingView = findViewByWidgetId(editController.getDraggedId());
        }
        View child;
        for (int i = 0; i < childCount; i++) {
            child = layout.getChildAt(i);
            if (child == draggingView) continue;

            float childY = child.getY();
            float childX = child.getX();
            if (x > childX && x < childX + child.getWidth()
                    && y > childY && y < childY + child.getHeight()) {
                return child;
            }
        }

        return null;
    }

    View findViewByWidgetId(int widgetId) {
        // A linear scan of the main grid only; returns null if the widget has no view there.
        WidgetGridLayout widgetsLayout = mainContainer.widgetsLayout;
        int childCount = widgetsLayout.getChildCount();
        View child;

        for (int i = 0; i < childCount; i++) {
            child = widgetsLayout.getChildAt(i);

            ViewWidgetInfo info = viewWidgetInfos.get(child.getId());
            if (widgetId == info.widgetId) {
                return child;
            }
        }

        return null;
    }

    /**
     * Find view based on event coordinates
     */
    View findViewAtEvent(MotionEvent event) {
        // Touches on the tab bar never hit a grid view.
        if (tabsView != null) {
            if (event.getY() > headerView.getHeight()
                    && event.getY() < headerView.getHeight() + tabsView.getHeight()) {
                return null;
            }
        }
        // Converts from this layout's coordinates to grid coordinates by removing the header
        // height and adding the scroll offset. A touch at y=500 with a 120 px header and a scroll
        // of 300 maps to 680.
        return findChildAt(event.getX(), event.getY() - headerView.getHeight()
                + mainContainer.scrollView.getScrollY());
    }

    Widget getWidgetById(int viewId) {
        ViewWidgetInfo viewWidgetInfo = viewWidgetInfos.get(viewId);
        // Views without an entry yield null; the next method returns -1 in that case.
        if (viewWidgetInfo == null) return null;

        return getWidget(viewWidgetInfo.widgetId);
    }

    int getWidgetIdFromView(int viewId) {
        ViewWidgetInfo viewWidgetInfo = viewWidgetInfos.get(viewId);
        if (viewWidgetInfo == null) return -1;
        return viewWidgetInfo.widgetId;
    }

    int getBestRowsCount() {
        // The row count for the tab currently being edited.
        return getRowsCount(gridPlacer.getCurrentTabId());
    }

    //======================================= Actions ==============================================

    /** Handle click on dashboard. A click on a widget view or on the tabs bar outside
     * of the tabs is passed to the dashboard listener as a widget click.
     *
     * @param event the click event
     */
    void handleClick(MotionEvent event) {
        // Any click ends an ongoing drag first.
        if (editController.isDragging()) {
            editController.cancelDrag();
        }

        // Clicks on the header return early. Clicks on the tab bar are checked against each tab's
        // horizontal range; a click between or beyond the tabs selects the tabs widget itself.
        if (tabsView != null &&
                (event.getY() < headerView.getHeight() + tabsView.getHeight())) {
            if (event.getY() < headerView.getHeight()) {
                return;
            }

            if (tabsView instanceof TabLayout) {
                TabLayout tc = (TabLayout) tabsView;

                boolean found = false;
                //checking if clicked is on tabs scope and ignore if not a tab
                ViewGroup vg = (ViewGroup) tc.getChildAt(0);
                int tabCount = vg.getChildCount();

                int scrollX = tc.getScrollX();
                for (int i = 0; i < tabCount; i++) {
                    View tabView = vg.getChildAt(i);

                    int touchX = (int) event.getX();
                    // Tab bounds are shifted by the bar's horizontal scroll. With scrollX 50, a
                    // tab spanning 200–400 is hit by touches from 150 to 350.
                    int l = tabView.getLeft() - scrollX;
                    int r = tabView.getRight() - scrollX;

                    if (touchX >= l && touchX <= r) {
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    if (getDashboardListener() != null && getTabs() != null) {
                        getDashboardListener().onWidgetSelected(getTabs());
                    }
                }
            }

            return;
        }


        View view = findViewAtEvent(event);
        // A click on an empty area clears the selection.
        if (view == null) {
            if (getDashboardListener() != null) {
                getDashboardListener().onSelectionCleared();
            }
            return;
        }

        Widget widget = getWidgetById(view.getId());
        if (widget != null && getDashboardListener() != null) {
            getDashboardListener().onWidgetSelected(widget);
        }
    }

    /** Enables or disables duplicating of the dragged widget
     *
     * @param enable whether duplicating is allowed
     */
    public void setDuplicateEnabled(boolean enable) {
        // Forwards the flag to the edit controller's tab-switch setting.
        editController.setTabSwitchEnabled(enable);
    }

    /**
     * Calls when drag of widget stopped and highlighter should be unlocked
     */
    void onWidgetDropped(Widget widget) {
        // Restores the shadow on the top element: the tab bar if present, otherwise the header.
        // Both indicators and highlight flags are reset for the next drag.
        if (tabsView == null) {
            headerView.setElevation(getShadowElevation());
        } else {
            tabsView.setElevation(getShadowElevation());
        }

        setLeftIndicatorColors(normalBackgroundColor, normalTintColor);
        setRightIndicatorColors(normalBackgroundColor, normalTintColor);

        deleteHighlighted = false;
        duplicateHighlighted = false;

        if (getDashboardListener() != null) {
            getDashboardListener().onLayoutChanged();
        }
    }

    /**
     * Same reset as after a drop, but the listener first hears about the deletion and then about
     * the layout change.
     */
    void onWidgetRemoved(Widget widget) {
        if (tabsView == null) {
            headerView.setElevation(getShadowElevation());
        } else {
            tabsView.setElevation(getShadowElevation());
        }

        setLeftIndicatorColors(normalBackgroundColor, normalTintColor);
        setRightIndicatorColors(normalBackgroundColor, normalTintColor);

        deleteHighlighted = false;
        duplicateHighlighted = false;

        if (getDashboardListener() != null) {
            getDashboardListener().onWidgetDeleted(widget);
            getDashboardListener().onLayoutChanged();
        }
    }

    /**
     * Calls when drag of widget starts and highlighter should be lock (until drag stopped)
     *
     */
    void onWidgetDragStart(Widget widget) {
        // Shadows are removed during a drag, so the indicators in the header read as part of the
        // drop area.
        if (tabsView != null) {
            tabsView.setElevation(0);
        }
        headerView.setElevation(0);

        WidgetType type = widget.getType();
        // Single-instance types cannot be duplicated, so duplication and the duplicate indicator
        // are both disabled for them.
        setDuplicateEnabled(!type.isSingleSupported());

        rightIndicator.setVisibility(type.isSingleSupported() ? View.GONE : View.VISIBLE);
        // Its half of the header, with its word, goes and comes with it.
        ((View) rightIndicator.getParent()).setVisibility(rightIndicator.getVisibility());

        if (getDashboardListener() != null) {
            getDashboardListener().onDragStarted();
        }
    }

    @Override
    public void selectTab(int tabId, boolean smoothScroll) {
        // Keeps the placer's current tab in sync: the requested tab if it exists, otherwise the
        // first tab, which is also marked selected, or tab 0 when there are no tabs. The base
        // class then switches the visible grid.
        Tabs tabs = getTabs();
        if (tabs != null) {
            if (tabs.contains(tabId)) {
                gridPlacer.setCurrentTab(tabId);
            } else {
                int id = tabs.getAndSetFirstAsSelected();
                gridPlacer.setCurrentTab(id);
            }
        } else {
            gridPlacer.setCurrentTab(0);
        }

        super.selectTab(tabId, smoothScroll);
    }

    /**
     * Called when a tab is picked; picking the current tab again notifies the tabs change listener.
     */
    private void onTabSelected(int tabId) {
        // Picking the tab that is already current tells the tabs change listener; picking another
        // tab switches to it. Either way, any resize or drag is cancelled.
        if (gridPlacer.getCurrentTabId() == tabId) {
            WidgetChangeListener changeListener = widgetChangeListeners.get(WidgetType.TABS);
            if (changeListener != null) {
                Widget widget = findWidgetByType(WidgetType.TABS);
                if (widget != null) {
                    changeListener.onWidgetChanged(widget);
                }
            }
        } else {
            selectTab(tabId, false);
        }
        dragController.cancel();
        editController.cancelDrag();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The gesture handler receives its own copy of the event, so the base dispatch below
        // cannot change the event it reads.
        touchHandler.dispatchTouchEvent(MotionEvent.obtain(event));
        return super.dispatchTouchEvent(event);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        //the parent handles the event first
        if (super.onTouchEvent(event)) return true;

        //passing gesture detection
        return touchHandler.interceptTouch(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Children stop receiving events while the gesture handler reports an interaction in
        // progress.
        if (super.onInterceptTouchEvent(event)) return true;
        return touchHandler.isInteracting();
    }

    /**
     * Gets current tab key (id) for edit screen
     *
     * @return the tab id
     */
    @Override
    public int getTabId() {
        // The edit screen takes its current tab from the placer, not from the base class.
        return gridPlacer.getCurrentTabId();
    }

    public int getTabsCount() {
        return gridPlacer.getTabCount();
    }

    /**
     * Get widgets layout
     */
    WidgetGridLayout getWidgetsLayout() {
        return mainContainer.widgetsLayout;
    }

    ZenbefenEdgedScrollView getScrollView() {
        return mainContainer.scrollView;
    }

    @Override
    protected void hideKeyboard() {
        // The keyboard is hidden only if it is taking text. The focused view's window token is
        // used if there is one, otherwise this layout's.
        InputMethodManager inputMethodManager =
                (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && inputMethodManager.isAcceptingText()) {
            View focused = findFocus();
            if (focused == null) {
                inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
            } else {
                inputMethodManager.hideSoftInputFromWindow(focused.getWindowToken(), 0);
            }
        }
    }

    @Override
    protected void initViews(Context context, AttributeSet attrs) {
        // Inflated with this layout as parent for its layout params but not attached; it is added
        // below with constraints that pin it full-width to the top.
        headerView = LayoutInflater.from(context).inflate(R.layout.header_layout, this, false);
        headerView.setOutlineProvider(ViewOutlineProvider.BOUNDS);

        leftIndicator = headerView.findViewById(R.id.leftCircle);
        rightIndicator = headerView.findViewById(R.id.rightCircle);

        ConstraintLayout.LayoutParams params = new Constraints.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT);

        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;

        addView(headerView, params);

        // The header is created and added before the base setup, because the tab and scroll params
        // built by this class point at the header's id.
        super.initViews(context, attrs);

        setWidgetBackgroundOn(true);

        // Eight columns is the starting mode until setGridMode supplies the real one.
        gridPlacer = new GridPlacer(GridMode.COLUMNS_8);
        // Bound to the looper of the thread that calls initViews; its messages go to
        // handleMessage.
        handler = new Handler(msg -> handleMessage(msg));
        dragController = new WidgetResizeController(this);
        dragController.attach();

        editController = new EditController(this);
        // The edit controller and its drag view are created here, before applyTheme uses them.
        editController.createDragView();
        touchHandler = new EditableDashboardGestureHandler(this);
    }

    private boolean handleMessage(Message msg) {
        // Only the reveal message is handled; any other code returns false.
        if (msg.what == SCROLL_TO_KEY) {
            showWidgetView(msg.arg1, msg.arg2);
            return true;
        }
        return false;
    }

    /**
     * Creates params for the tabs layout
     *
     * @return the layout params for the tabs
     */
    @Override
    protected ConstraintLayout.LayoutParams createTabsLayoutParams() {
        // A width of 0 means match constraints, so the tab bar spans the parent just below the
        // header.
        ConstraintLayout.LayoutParams params = new Constraints.LayoutParams(
                0, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        params.topToBottom = headerView.getId();
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        params.matchConstraintPercentWidth = 100;
        return params;
    }

    @Override
    protected boolean isScrollEnabled() {
        // Scrolling is blocked while the resize frame is shown or a widget is dragged, so the grid
        // does not move under the finger.
        return super.isScrollEnabled() && !dragController.isVisible() && !editController.isDragging();
    }

    void setScrollInterceptDisallowed(boolean disallowed) {
        // Sets the same flag on both scroll views.
        mainContainer.scrollView.requestDisallowInterceptTouchEvent(disallowed);
        if (secondContainer != null) {
            secondContainer.scrollView.requestDisallowInterceptTouchEvent(disallowed);
        }
    }

    @Override
    TabSelectionListener createTabSelectionListener() {
        // Tab picks are routed through onTabSelected, which keeps the placer in sync and cancels
        // edits.
        return tabId -> onTabSelected(tabId);
    }

    @Override
    public boolean hasTabs() {
        // Tabs count as present only when the tab bar view exists, not merely when a tabs widget
        // is in the list.
        return tabsView != null;
    }

    @Override
    void setGridMode(GridMode gridMode) {
        // The placer switches mode before the base class rebuilds the grids, so the active cells
        // read below match the new mode. Containers with a negative gridRow are skipped.
        gridPlacer.updateMode(gridMode);
        super.setGridMode(gridMode);

        if (mainContainer.gridRow >= 0) {
            ((GridBackgroundLayout) mainContainer).setActiveFields(gridPlacer.getTabCells(mainContainer.gridRow));
        }
        if (secondContainer != null && secondContainer.gridRow >= 0) {
            ((GridBackgroundLayout) secondContainer).setActiveFields(gridPlacer.getTabCells(secondContainer.gridRow));
        }
    }

    @Override
    void showTabs(Tabs tabBarWidget) {
        super.showTabs(tabBarWidget);
        // With a tab bar under the header, the header drops its shadow; the tab bar carries it
        // instead.
        headerView.setElevation(0);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        super.onApplyWindowInsets(insets);
        // The top system inset becomes header padding, so header content sits below the status
        // bar; the insets are passed on unchanged.
        headerView.setPaddingRelative(0, insets.getSystemWindowInsetTop(), 0, 0);
        return insets;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Pending reveal messages are dropped, so showWidgetView does not run after detach.
        handler.removeCallbacksAndMessages(null);

        editController.onLayoutChange();
        dragController.release();
    }

    /**
     * Creates params placing the scroll view below the header
     *
     * @return the layout params for the scroll view
     */
    @Override
    protected ConstraintLayout.LayoutParams createScrollLayoutParams() {
        // The scroll view fills the space from the header's bottom to the parent's bottom.
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);

        params.topToBottom = headerView.getId();
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        return params;
    }

    @Override
    void refreshLayouts() {
        super.refreshLayouts();
        // The placer's current tab follows the tab the main container shows, and the active cells
        // are refreshed for each grid.
        gridPlacer.setCurrentTab(mainContainer.gridRow);
        ((GridBackgroundLayout) mainContainer).setActiveFields(gridPlacer.getTabCells(mainContainer.gridRow));
        if (secondContainer.gridRow >= 0) {
            ((GridBackgroundLayout) secondContainer).setActiveFields(gridPlacer.getTabCells(secondContainer.gridRow));
        }
    }

    void setRowsAnimated(int rows, boolean animated) {
        // The main grid only; pass true to request layout and redraw at once.
        setRowsCount(mainContainer, rows, animated);
    }

    @Override
    void onWidgetsLoaded(ArrayList<Widget> widgets) {
        super.onWidgetsLoaded(widgets);
        // The placer is rebuilt from the loaded list before each widget's clear is called.
        gridPlacer.rebuild(widgets, getGridMode());

        for (Widget w : widgets) {
            w.clear();
        }

        // The header keeps its shadow only when there is no tabs widget.
        Widget tabs = Widget.findFirst(widgets, WidgetType.TABS);
        if (tabs == null) {
            headerView.setElevation(getShadowElevation());
        } else {
            headerView.setElevation(0);
        }
    }

    @Override
    void updateTabGridMode(GridContainerLayout layout, int tabId, boolean remains) {
        GridBackgroundLayout backgroundLayout = (GridBackgroundLayout)layout;
        // The active cells are set before the base class updates the layout, so the background
        // matches the tab being shown.
        backgroundLayout.setActiveFields(gridPlacer.getTabCells(tabId));
        super.updateTabGridMode(layout, tabId, remains);
    }

    @Override
    void updateTabLayout(GridContainerLayout layout, int tabId) {
        GridBackgroundLayout backgroundLayout = (GridBackgroundLayout)layout;
        backgroundLayout.setActiveFields(gridPlacer.getTabCells(tabId));
        super.updateTabLayout(layout, tabId);
    }

    /**
     * Copies the widget's y, height, x and width into the view's row, row span, column and column
     * span, applies them to the main grid, rebinds the view and notifies an enabled drag listener.
     */
    void updateWidgetLayout(View view, Widget widget) {
        WidgetGridLayout widgetsLayout = mainContainer.widgetsLayout;

        WidgetGridLayout.GridLayoutParams layoutParams =
                (WidgetGridLayout.GridLayoutParams) view.getLayoutParams();
        layoutParams.setRow(widget.getY());
        layoutParams.setRowSpan(widget.getHeight());
        layoutParams.setColumn(widget.getX());
        layoutParams.setColumnSpan(widget.getWidth());

        widgetsLayout.updateViewLayout(view, layoutParams);

        getBaseWidget(view, widget)
                .updateView(view, widget);
        WidgetDragListener dragListener = widgetDragListener;
        if (dragListener != null && dragListener.isEnabled()) {
            widgetDragListener.onWidgetLayoutChanged(view, widget);
        }

        view.invalidate();
    }
}
