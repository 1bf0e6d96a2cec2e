/*
 * Grid dashboard that holds the widget list and turns it into views on mainContainer. Each prepare
 * or set entry point loads data streams into the shared cache, sets the grid mode and passes the
 * widgets to onWidgetsLoaded, which rebuilds the tab bar and calls refreshLayouts; that picks a
 * tab, and updateTabLayout clears the grid, returning views to the pool, then inflates each widget
 * of that tab. Each widget view gets a generated id that keys viewWidgetInfos and widgetViewData,
 * which rebinding, recycling and lifecycle forwarding depend on. mainContainer.gridRow holds the
 * id of the tab shown.
 */
package cc.zenbefen.dashboard;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.themed.ThemedTabLayout;

import com.google.android.material.tabs.TabLayout;
import com.zenbefen.android.model.Page;
import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.additional.GridMode;
import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.datastream.WidgetDataStream;
import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.enums.PageType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.widget.MultiPinWidget;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.tabs.Tab;
import com.zenbefen.android.model.widget.interfaces.tabs.Tabs;
import com.zenbefen.android.model.widget.weltera.Group;
import com.zenbefen.android.model.widget.weltera.GroupTemplate;
import com.zenbefen.android.model.widget.weltera.TileTemplate;
import com.zenbefen.android.model.widget.weltera.Tile;
import com.zenbefen.android.model.widget.weltera.WelteRa;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

import app.core.ThemeCallback;
import app.core.ThemesManager;
import app.dashboard.widgets.BaseWidget;
import app.dashboard.widgets.LifecycleListener;
import app.dashboard.widgets.ThemeAware;
import app.datastream2.DataStreamCache;
import app.widget.action.WidgetDragListener;
import app.widget.cache.DashboardCache;

/**
 * Grid dashboard: keeps the widget list, lays the widgets of the selected tab out on the widget grid
 * (mainContainer; secondContainer holds the other page), shows the tabs bar and binds each widget view.
 */
public abstract class AbstractWidgetsDashboardLayout extends AbstractDashboardLayout {

    GridContainerLayout mainContainer;
    GridContainerLayout secondContainer;
    View tabsView;
    View headerView;
    /**
     * Keyed by the generated view id: the widget id and type behind each view on a grid.
     */
    SparseArray<ViewWidgetInfo> viewWidgetInfos;
    /**
     * Keyed by the generated view id: the BaseWidget that binds each view, used for rebinding,
     * lifecycle calls and recycling.
     */
    SparseArray<BaseWidget> widgetViewData;
    /**
     * Optional click listener per widget type, attached as views are inflated.
     */
    EnumMap<WidgetType, WidgetChangeListener> widgetChangeListeners;
    WidgetViewPool widgetViewPool;
    WidgetDragListener widgetDragListener;
    WidgetBackgroundHelper widgetBackgroundHelper;

    private ArrayList<Widget> widgets;
    private DataStreamCache widgetDataStreamProvider;
    private WidgetDashboardListener dashboardListener;
    private GridMode gridMode;
    private boolean tabsSwipeEnabled;
    private AnimatorWrapper runningAnimation;
    private DashboardCache appCache;
    /**
     * Kept here for subclasses; nothing in this class reads it.
     */
    Integer widgetLimit;
    private DashboardGestureHandler gestureHandler;
    // Each load makes a new tab bar under this one id, so a view placed below the bar stays below it.
    private final int tabsId = View.generateViewId();

    public AbstractWidgetsDashboardLayout(Context context) {
        super(context);
    }

    public AbstractWidgetsDashboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        initViews(context, attrs);
    }

    // Runs from the super constructor, before field initializers, so every field is created here.
    protected void initViews(Context context, AttributeSet attrs) {
        viewWidgetInfos = new SparseArray<>();
        widgetViewData = new SparseArray<>();
        widgetChangeListeners = new EnumMap<>(WidgetType.class);
        widgetViewPool = new WidgetViewPool();
        widgets = new ArrayList<>();
        widgetDataStreamProvider = new DataStreamCache();
        // Default mode until a prepare call sets the template's mode.
        gridMode = GridMode.COLUMNS_8;
        tabsSwipeEnabled = true;
        widgetBackgroundHelper = new WidgetBackgroundHelper();
        gestureHandler = new DashboardGestureHandler(this);
        // The factory gets the same cache the widgets read from, so widgets it creates later see
        // the same streams.
        getAdapterCreator().setDataStreamProvider(widgetDataStreamProvider);

        // secondContainer is added first, so mainContainer, added later, draws above it; both fill
        // the parent.
        secondContainer = createWidgetsLayout(context, gridMode);
        secondContainer.setId(View.generateViewId());
        secondContainer.setVisibility(View.GONE);
        addView(secondContainer, createScrollLayoutParams());
        mainContainer = createWidgetsLayout(context, gridMode);
        mainContainer.setId(View.generateViewId());
        // Starts on tab id 0, which refreshLayouts uses as the tab to show.
        mainContainer.gridRow = 0;
        addView(mainContainer, createScrollLayoutParams());
    }

    @Override
    public void onThemeLoaded(AppTheme theme) {
        super.onThemeLoaded(theme);
        updateWidgetBackground(theme);
    }

    @Override
    public void setWidgetBackgroundOn(boolean widgetBackgroundOn) {
        super.setWidgetBackgroundOn(widgetBackgroundOn);
        updateWidgetBackground(ThemesManager.getInstance().findCurrentTheme());
    }

    private void updateWidgetBackground(AppTheme theme) {
        // With widget backgrounds off, the layer style is applied without shadows.
        if (isWidgetBackgroundOn()) {
            widgetBackgroundHelper.applyLayerStyle(getContext(), theme);
        } else {
            widgetBackgroundHelper.applyLayerStyleHidingShadows(getContext(), theme);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The gesture handler sees every event only while swiping is on and a tab bar exists; the
        // event still goes on to the children either way.
        if (tabsSwipeEnabled && tabsView != null) {
            gestureHandler.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    boolean isWidgetTouchEnabled() {
        // Widget touches are off only while a drag listener is set and enabled.
        return widgetDragListener == null || !widgetDragListener.isEnabled();
    }

    void onSwipe(boolean next) {
        Tabs tabs = getTabs();
        if (tabs == null) {
            return;
        }
        Tab[] all = tabs.getTabs();
        // Finds the shown tab by id and moves one place along the tab array: with tabs [3, 7, 9]
        // showing 7, next selects 9 and back selects 3. A swipe past either end does nothing.
        for (int i = 0; i < all.length; i++) {
            if (all[i].getId() == mainContainer.gridRow) {
                int target = next ? i + 1 : i - 1;
                if (target >= 0 && target < all.length) {
                    selectTab(all[target].getId(), true);
                }
                return;
            }
        }
    }

    protected GridContainerLayout createWidgetsLayout(Context context, GridMode gridMode) {
        return new GridContainerLayout(context, gridMode);
    }

    protected ConstraintLayout.LayoutParams createScrollLayoutParams() {
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        return params;
    }

    protected ConstraintLayout.LayoutParams createTabsLayoutParams() {
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        return params;
    }

    //============================== Preparing =====================================================

    public void prepareTileDashboard(WelteRa welteRa, Tile tile, WidgetList widgetList, WidgetDataStream[] dataStreams) {
        // The grid mode comes from the template the tile refers to.
        prepare(DashBoardType.TILE, null, dataStreams, GridMode.get(welteRa.getTemplateById(tile.getTemplateId())), widgetList);
    }

    public void prepareGroupDashboard(WelteRa welteRa, Group group, WidgetList widgetList, WidgetDataStream[] dataStreams) {
        prepare(DashBoardType.GROUP, null, dataStreams, GridMode.get(welteRa.getGroupTemplateById(group.getTemplateId())), widgetList);
    }

    public void preparePageDashboard(WelteRa welteRa, int tileId, PageType pageType, int pageId, WidgetList widgetList, WidgetDataStream[] dataStreams) {
        Tile tile = welteRa.getTileByDeviceId(tileId);
        // A tile id with no tile falls back to the 8-column mode.
        GridMode mode = tile == null ? GridMode.COLUMNS_8 : GridMode.get(welteRa.getTemplateById(tile.getTemplateId()));
        prepare(DashBoardType.TILE, pageType, dataStreams, mode, widgetList);
    }

    public void setTileTemplate(TileTemplate template) {
        // Templates have no stream values, so passing null clears the cache.
        prepare(DashBoardType.TILE, null, null, GridMode.get(template), template.getWidgets());
    }

    public void setGroupTemplate(GroupTemplate template) {
        prepare(DashBoardType.GROUP, null, null, GridMode.get(template), template.getWidgets());
    }

    public void setPageLayout(WelteRa welteRa, int templateId, Page page, WidgetList widgetList, WidgetDataStream[] dataStreams) {
        prepare(DashBoardType.TILE, PageType.WIDGET, dataStreams, GridMode.get(welteRa.getTemplateById(templateId)), widgetList);
    }

    private void prepare(DashBoardType type, PageType pageType, WidgetDataStream[] dataStreams, GridMode mode, WidgetList widgetList) {
        // A null array empties the cache so values from a previous dashboard are not shown.
        if (dataStreams == null) {
            widgetDataStreamProvider.clear();
        } else {
            widgetDataStreamProvider.setStreams(dataStreams, 0);
        }
        getAdapterCreator().setConfig(0, 0, type, pageType, 0);
        // The grid mode is set before any view is inflated, so new widgets get the new mode.
        setGridMode(mode);
        ArrayList<Widget> list = new ArrayList<>();
        if (widgetList != null) {
            // Copies the widgets in index order of the WidgetList; a null list loads an empty
            // dashboard.
            for (int i = 0; i < widgetList.size(); i++) {
                list.add(widgetList.valueAt(i));
            }
        }
        onWidgetsLoaded(list);
    }

    void onWidgetsLoaded(ArrayList<Widget> loaded) {
        widgets.clear();
        widgets.addAll(loaded);
        Tabs tabs = getTabs();
        // The tab bar is dropped when the new list has no tabs widget, and otherwise rebuilt from
        // scratch so labels and selection follow the new data.
        if (tabs == null && tabsView != null) {
            removeTab();
        } else if (tabs != null) {
            if (tabsView != null) {
                removeTab();
            }
            showTabs(tabs);
        }
        // Runs after the tab bar is settled, since updateTabLayout skips the tabs widget only
        // while a bar exists.
        refreshLayouts();
    }

    //============================== Widgets =======================================================

    public List<Widget> getWidgets() {
        return widgets;
    }

    public Widget getWidget(int widgetId) {
        // Linear search by id; returns the first match, or null.
        for (Widget widget : widgets) {
            if (widget.getId() == widgetId) {
                return widget;
            }
        }
        return null;
    }

    Widget findWidgetByType(WidgetType type) {
        return Widget.findFirst(widgets, type);
    }

    public Tabs getTabs() {
        Widget tabs = findWidgetByType(WidgetType.TABS);
        // Null when there is no tabs widget, or when the TABS widget does not implement Tabs.
        return tabs instanceof Tabs ? (Tabs) tabs : null;
    }

    @Override
    public boolean hasWidgets() {
        return !widgets.isEmpty();
    }

    @Override
    public boolean isDraggable() {
        return false;
    }

    public boolean isLayoutLocked() {
        return true;
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        getAdapterCreator().setLifecycleState(event.getTargetState());
        // The factory only serves widgets made later: the ones already on the grid get the event here.
        for (int i = 0; i < widgetViewData.size(); i++) {
            if (!(widgetViewData.valueAt(i) instanceof LifecycleListener)) {
                continue;
            }
            LifecycleListener widget = (LifecycleListener) widgetViewData.valueAt(i);
            // Only start, resume, pause and stop reach the widgets; other events only update the
            // factory's state.
            if (event == Lifecycle.Event.ON_START) {
                widget.onStart();
            } else if (event == Lifecycle.Event.ON_RESUME) {
                widget.onResume();
            } else if (event == Lifecycle.Event.ON_PAUSE) {
                widget.onPause();
            } else if (event == Lifecycle.Event.ON_STOP) {
                widget.onStop();
            }
        }
    }

    @Override
    protected void onMultiWindowChanged(boolean inMultiWindow) {
    }

    @Override
    public void onWidgetAttached(Widget widget) {
        // A widget already shown is updated in place: a rebuild would drop the gesture under the finger.
        Widget shown = getWidget(widget.getId());
        if (shown != null) {
            // Only a widget of the same type can take the shown one's place, as its view stays.
            if (shown.getType() == widget.getType()) {
                // Swapping in place keeps the widget's position in the list, and thus its draw
                // order.
                widgets.set(widgets.indexOf(shown), widget);
                shown = widget;
            }
            onWidgetUpdated(shown);
            return;
        }
        widgets.add(widget);
        refreshLayouts();
    }

    @Override
    public void onWidgetUpdated(Widget widget) {
        // The cache holds copies of the streams: a value pushed to the widget is taken into its stream.
        if (widget instanceof OnePinWidget && ((OnePinWidget) widget).getValue() != null) {
            ValueDataStream stream = widgetDataStreamProvider.getWidgetDataStream((OnePinWidget) widget);
            if (stream != null) {
                stream.setValue(((OnePinWidget) widget).getValue());
            }
        } else if (widget instanceof MultiPinWidget) {
            for (DataStream pin : ((MultiPinWidget) widget).getDataStreams()) {
                if (pin.getValue() != null) {
                    // The cached stream for each pin takes the pin's non-null value; pins without
                    // a value keep the cached one.
                    widgetDataStreamProvider.getDataStream(pin).setValue(pin.getValue());
                }
            }
        }
        // Both grids are searched, as a widget may be shown on either container.
        rebindWidget(mainContainer, widget);
        rebindWidget(secondContainer, widget);
    }

    public void refreshMenu(Widget menu) {
        onWidgetUpdated(menu);
    }

    public void refreshDataStreams() {
        for (Widget widget : widgets) {
            onWidgetUpdated(widget);
        }
    }

    public void updateWidgetTabs(int widgetId) {
        refreshLayouts();
    }

    private void rebindWidget(GridContainerLayout layout, Widget widget) {
        WidgetGridLayout grid = layout.widgetsLayout;
        // Every view bound to this widget id is rebound, reusing the existing view and its
        // BaseWidget.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            ViewWidgetInfo info = viewWidgetInfos.get(child.getId());
            if (info != null && info.widgetId == widget.getId()) {
                BaseWidget baseWidget = widgetViewData.get(child.getId());
                baseWidget.obtainView(getContext(), widget, child);
                baseWidget.setActionListener(child, getActionSenderProxy());
                baseWidget.updateView(child, widget);
            }
        }
    }

    BaseWidget obtainWidget(WidgetType type) {
        BaseWidget baseWidget = widgetViewPool.pollWidget(type);
        // A pooled BaseWidget is reused first; the factory builds one only when the pool has none
        // for the type.
        return baseWidget == null ? getAdapterCreator().createWidget(getContext(), type) : baseWidget;
    }

    View inflateWidgetView(WidgetGridLayout layout, Widget widget, int position) {
        WidgetType type = widget.getType();
        BaseWidget baseWidget = obtainWidget(type);
        baseWidget.setDataStreamProvider(widgetDataStreamProvider);
        baseWidget.setGridMode(gridMode);
        if (baseWidget instanceof ThemeAware) {
            ((ThemeAware) baseWidget).setTheme(appCache);
        }
        // A pooled view of the same type is offered for reuse before obtainView builds one.
        View view = baseWidget.obtainView(getContext(), widget, widgetViewPool.pollView(type));
        // A fresh id per view keys both maps, so two views of one widget never share an entry.
        view.setId(View.generateViewId());
        widgetBackgroundHelper.applyBackground(view);
        baseWidget.setActionListener(view, getActionSenderProxy());
        WidgetChangeListener listener = widgetChangeListeners.get(type);
        if (listener != null) {
            // The lambda captures this widget, so the listener reports the widget that was
            // inflated, not a later replacement.
            baseWidget.setClickListener(view, widget, v -> listener.onWidgetChanged(widget));
        }
        viewWidgetInfos.put(view.getId(), new ViewWidgetInfo(widget));
        widgetViewData.put(view.getId(), baseWidget);

        // Grid position maps directly from the model: row = y, rowSpan = height, column = x,
        // columnSpan = width.
        WidgetGridLayout.GridLayoutParams params = new WidgetGridLayout.GridLayoutParams(0, 0);
        params.setRow(widget.getY());
        params.setRowSpan(widget.getHeight());
        params.setColumn(widget.getX());
        params.setColumnSpan(widget.getWidth());
        layout.addView(view, params);
        // Values are drawn only after the view is in the grid with its layout params.
        baseWidget.updateView(view, widget);
        // While dragging is on, each new view is reported so the drag overlay covers it too.
        if (widgetDragListener != null && widgetDragListener.isEnabled()) {
            widgetDragListener.onWidgetLayoutChanged(view, widget);
        }
        return view;
    }

    BaseWidget getBaseWidget(View view, Widget widget) {
        // Looked up by view id only; the widget argument is not used.
        return widgetViewData.get(view.getId());
    }

    protected void onWidgetViewRemoved(View view) {
    }

    private void clearWidgetViews(GridContainerLayout layout) {
        WidgetGridLayout grid = layout.widgetsLayout;
        // Walks backwards so removing a child does not shift the ones still to visit.
        for (int i = grid.getChildCount() - 1; i >= 0; i--) {
            View child = grid.getChildAt(i);
            ViewWidgetInfo info = viewWidgetInfos.get(child.getId());
            BaseWidget baseWidget = widgetViewData.get(child.getId());
            grid.removeView(child);
            // Only views with both map entries go back to the pool, detached from the action
            // sender first; the map entries are dropped in either case.
            if (info != null && baseWidget != null) {
                baseWidget.setActionListener(child, null);
                baseWidget.recycle(child);
                widgetViewPool.release(info.widgetType, child, baseWidget);
            }
            viewWidgetInfos.remove(child.getId());
            widgetViewData.remove(child.getId());
            onWidgetViewRemoved(child);
        }
    }

    //============================== Grid ==========================================================

    public GridMode getGridMode() {
        return gridMode;
    }

    void setGridMode(GridMode gridMode) {
        this.gridMode = gridMode;
        mainContainer.setGridMode(gridMode);
        secondContainer.setGridMode(gridMode);
    }

    void refreshLayouts() {
        // A negative gridRow means no tab yet, so tab 0 is tried.
        int tabId = mainContainer.gridRow < 0 ? 0 : mainContainer.gridRow;
        Tabs tabs = getTabs();
        if (tabs != null && !tabs.contains(tabId)) {
            // A tab id the tabs widget no longer has is replaced by its first tab, which also
            // becomes its selection.
            tabId = tabs.getAndSetFirstAsSelected();
        }
        updateTabGridMode(mainContainer, tabId, false);
    }

    void updateTabGridMode(GridContainerLayout layout, int tabId, boolean remains) {
        layout.setGridMode(gridMode);
        // With remains true only the grid mode is applied and the views stay as they are.
        if (!remains) {
            updateTabLayout(layout, tabId);
        }
    }

    void updateTabLayout(GridContainerLayout layout, int tabId) {
        clearWidgetViews(layout);
        layout.gridRow = tabId;
        for (Widget widget : widgets) {
            // Once the bar is shown, the tabs widget is not also drawn on the grid.
            if (widget.getType() == WidgetType.TABS && tabsView != null) {
                continue;
            }
            // Widgets with tab id -1 show on every tab; without a bar the tabs widget is drawn on
            // the grid too.
            if (widget.getTabId() == tabId || widget.getTabId() == -1 || widget.getType() == WidgetType.TABS) {
                inflateWidgetView(layout.widgetsLayout, widget, widget.getY() * gridMode.columns + widget.getX());
            }
        }
        setRowsCount(layout, getRowsCount(tabId), true);
    }

    void setRowsCount(GridContainerLayout layout, int rows, boolean animated) {
        layout.widgetsLayout.setRows(rows);
        if (animated) {
            // The animated flag only asks for a new layout; without it the new row count waits for
            // the next pass.
            layout.widgetsLayout.requestLayout();
        }
    }

    int getRowsCount(int tabId) {
        int rows = 0;
        for (Widget widget : widgets) {
            // The grid needs as many rows as the lowest widget edge: widgets at y=2 with height 3
            // and at y=0 with height 1 give 5 rows, cut down to the mode's size.
            if (widget.getTabId() == tabId || widget.getTabId() == -1) {
                rows = Math.max(rows, widget.getY() + widget.getHeight());
            }
        }
        return Math.min(rows, gridMode.getSize());
    }

    public float getTextSizeMax() {
        return mainContainer.widgetsLayout.getTextSize("primary");
    }

    float getShadowElevation() {
        // Four density-independent pixels in pixels: 4 × 2.75 = 11 on a 2.75 density screen.
        return getResources().getDisplayMetrics().density * 4;
    }

    protected boolean isScrollEnabled() {
        return mainContainer.scrollView.isEnabled();
    }

    protected void hideKeyboard() {
    }

    void runAnimation(AnimatorWrapper animation) {
        // Only one animation runs at a time: a new one cancels the last.
        if (runningAnimation != null) {
            runningAnimation.cancelAnimation();
        }
        runningAnimation = animation;
        animation.start();
    }

    //============================== Tabs ==========================================================

    @Override
    public boolean hasTabs() {
        return tabsView != null;
    }

    void showTabs(Tabs tabs) {
        ThemedTabLayout tabLayout = new ThemedTabLayout(getContext());
        tabLayout.setId(tabsId);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        int selection = tabs.getSelection();
        for (Tab tab : tabs.getTabs()) {
            // An unnamed tab is numbered by its place in the bar: the third tab added gets 3 in
            // the default name.
            String label = TextUtils.isEmpty(tab.getLabel()) ? getResources().getString(DashboardStrings.tab_default_name, tabLayout.getTabCount() + 1) : tab.getLabel();
            // The tag carries the tab id, which the listeners and selectTab read back.
            tabLayout.addTab(tabLayout.newTab().setText(label).setTag(tab.getId()), tab.getId() == selection);
        }
        TabSelectionListener listener = createTabSelectionListener();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                listener.onTabSelected((Integer) tab.getTag());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // A reselect goes through the same listener, which does nothing while its tab is
                // already the one shown.
                listener.onTabSelected((Integer) tab.getTag());
            }
        });
        tabsView = tabLayout;
        addView(tabsView, createTabsLayoutParams());
        // The grids skip as many top rows as the tabs widget is tall, since the bar takes that
        // space.
        mainContainer.setSkipFirstRowsCount(tabs.getHeight());
        secondContainer.setSkipFirstRowsCount(tabs.getHeight());
        // The bar stands over the top of the grids: the rows below the tabs start under it.
        tabsView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            mainContainer.setExtraPaddingTop(bottom - top);
            secondContainer.setExtraPaddingTop(bottom - top);
        });
    }

    void removeTab() {
        // The grids get their full height back: no skipped rows and no extra top padding.
        removeView(tabsView);
        tabsView = null;
        mainContainer.setSkipFirstRowsCount(0);
        secondContainer.setSkipFirstRowsCount(0);
        mainContainer.setExtraPaddingTop(0);
        secondContainer.setExtraPaddingTop(0);
    }

    TabSelectionListener createTabSelectionListener() {
        return tabId -> {
            // The grid is rebuilt only when the tab differs from the one shown.
            if (tabId != mainContainer.gridRow) {
                switchToTab(tabId, true);
            }
        };
    }

    public void selectTab(int tabId, boolean smoothScroll) {
        boolean selected = false;
        if (tabsView instanceof TabLayout) {
            TabLayout tabLayout = (TabLayout) tabsView;
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                // Only a tab not yet selected is selected, so an already-selected tab leaves
                // selected false and the grid is switched directly below.
                if (tab != null && Integer.valueOf(tabId).equals(tab.getTag()) && !tab.isSelected()) {
                    tab.select();
                    selected = true;
                }
            }
        }
        // tab.select() has switched the grid through the tab listener, unless that listener left
        // it on another tab, as the editable layout's does.
        if (!selected || tabId != mainContainer.gridRow) {
            switchToTab(tabId, smoothScroll);
        }
    }

    void switchToTab(int tabId, boolean animated) {
        Tabs tabs = getTabs();
        if (tabs != null) {
            // The tabs widget records the selection first, so a later refreshLayouts keeps this
            // tab.
            tabs.setSelection(tabId);
        }
        // Rebuilds the main grid for the tab before the dashboard listener hears of it.
        updateTabLayout(mainContainer, tabId);
        if (dashboardListener != null) {
            dashboardListener.onTabSelected(tabId);
        }
    }

    public void setTabsSwipeEnabled(boolean enabled) {
        tabsSwipeEnabled = enabled;
    }

    //============================== Theme and listeners ===========================================

    @Override
    public void applyTheme(AppTheme theme) {
        super.applyTheme(theme);
        applyContainerTheme(mainContainer, theme);
        applyContainerTheme(secondContainer, theme);
        if (tabsView instanceof ThemeCallback) {
            ((ThemeCallback) tabsView).onThemeLoaded(theme);
        }
        // Rebuilding the grid redraws each widget view in the new theme.
        refreshLayouts();
    }

    void applyContainerTheme(GridContainerLayout layout, AppTheme theme) {
        if (layout instanceof ThemeCallback) {
            ((ThemeCallback) layout).onThemeLoaded(theme);
        }
    }

    public WidgetDashboardListener getDashboardListener() {
        return dashboardListener;
    }

    public void setDashboardListener(WidgetDashboardListener dashboardListener) {
        this.dashboardListener = dashboardListener;
    }

    public void setWidgetClickListener(WidgetType type, WidgetChangeListener listener) {
        // Applies only to views inflated afterwards; views already on the grid keep their click
        // setup.
        widgetChangeListeners.put(type, listener);
    }

    public void setWidgetViewOverlayProvider(WidgetDragListener widgetDragListener) {
        this.widgetDragListener = widgetDragListener;
    }

    public void setAppCache(DashboardCache appCache) {
        this.appCache = appCache;
    }

    public void setWidgetLimit(Integer widgetLimit) {
        this.widgetLimit = widgetLimit;
    }

    public DataStreamCache getWidgetDataStreamProvider() {
        return widgetDataStreamProvider;
    }
}
