package cc.zenbefen.dashboard;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleEventObserver;

import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.model.widget.Widget;

import app.dashboard.widgets.ActionListener;
import app.dashboard.widgets.WidgetViewFactory;

import app.core.ThemeCallback;
import app.core.ThemesManager;

/**
 * Base for dashboard views. It keeps the theme colours, the widget background flag, the
 * multi-window/landscape state and the widget view factory. Subclasses provide the widget
 * handling.
 */
public abstract class AbstractDashboardLayout extends ConstraintLayout implements ThemeCallback, LifecycleEventObserver {

    private ActionListener actionSenderProxy;

    private int activeBackgroundColor;
    private int widgetBackgroundColor;
    /**
     * Starts as true, so a subclass that turns it off in init causes one background update there.
     */
    private boolean widgetBackgroundOn = true;
    private String themeName;

    private boolean inMultiWindowOrLandscape = false;
    private final WidgetViewFactory adapterCreator;

    public AbstractDashboardLayout(Context context) {
        super(context);
        // Must exist before init runs, because subclass init overrides call getAdapterCreator().
        adapterCreator = new WidgetViewFactory();
        init(context, null);

        // Runs after init. Until this point both colour fields are 0, so a background set during
        // init only gets real colours here.
        onThemeLoaded(ThemesManager.getInstance().findCurrentTheme());
    }

    public AbstractDashboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapterCreator = new WidgetViewFactory();
        init(context, attrs);

        onThemeLoaded(ThemesManager.getInstance().findCurrentTheme());
    }

    @Override
    public void onThemeLoaded(AppTheme theme) {
        themeName = theme.getName();
        activeBackgroundColor = theme.parseColor(theme.projectStyle.getActiveBackgroundColor());
        widgetBackgroundColor = theme.parseColor(theme.widget.getBackgroundColor());

        updateBackground();
    }

    public int getTabId() {
        return 0;
    }

    public void applyTheme(AppTheme theme) {
        onThemeLoaded(theme);
    }

    public boolean hasTabs() {
        return false;
    }

    /**
     * Adds a custom factory to the {@link WidgetViewFactory} of this layout.
     *
     * @param adapter an additional adapter
     */
    public void addAdapterListener(WidgetViewFactory.CustomWidgetFactory adapter) {
        adapterCreator.addFactory(adapter);
    }

    /**
     * Returns an action listener that should be set to all its widgets.
     *
     * @return {@link ActionListener}.
     */
    protected ActionListener getActionSenderProxy() {
        return actionSenderProxy;
    }

    /**
     * @return the {@link WidgetViewFactory} of this layout
     */
    public WidgetViewFactory getAdapterCreator() {
        return adapterCreator;
    }

    public boolean canDrag() {
        return false;
    }

    public String getThemeName() {
        return themeName;
    }

    public boolean isInMultiWindowOrLandscape() {
        return inMultiWindowOrLandscape;
    }

    /**
     * Retrieves setting that defines if widget background should be drawn or not.
     *
     * @return <code>True</code> if widget background should be drawn. <code>False</code> otherwise
     */
    protected boolean isWidgetBackgroundOn() {
        return widgetBackgroundOn;
    }

    /**
     * Checks whether the view has any widgets
     *
     * @return <code>True</code> if layout has widgets. <code>False</code> otherwise
     */
    public abstract boolean hasWidgets();

    /**
     * Called when the multi window or landscape state is changed. The method is
     * called only when the {@link DashboardBools#multiWindowLayout} resource is set.
     *
     * @param inMultiWindow <code>True</code> if activity is in landscape world or multi window mode.
     * <code>False</code> otherwise
     */
    protected abstract void onMultiWindowChanged(boolean inMultiWindow);

    /**
     * Notifies the layout that a widget is attached.
     *
     * @param widget new {@link Widget} that is attached
     */
    public abstract void onWidgetAttached(Widget widget);

    /**
     * The method is called when data of provided widget is updated.
     *
     * @param widget the widget that has updated data
     */
    public abstract void onWidgetUpdated(Widget widget);

    public void onDataReset() {

    }

    protected void init(Context context, AttributeSet attrs) {
        // Lets children draw outside their own bounds and into this layout's padding.
        setClipChildren(false);
        setClipToPadding(false);
    }

    public abstract boolean isDraggable();

    /**
     * Window mode is defined based on {@link Configuration#orientation} and the multi window mode
     * of the activity.
     *
     * @param activity the activity that shows this layout
     * @param newConfig the current configuration
     */
    public void updateMultiWindowState(Activity activity, Configuration newConfig) {
        // Any orientation other than portrait, including undefined, counts as landscape here.
        if (newConfig.orientation != Configuration.ORIENTATION_PORTRAIT) {
            setInMultiWindowOrLandscape(true);
        } else {
            //in portrait the state follows the activity multi window mode
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                setInMultiWindowOrLandscape(activity.isInMultiWindowMode());
            } else {
                setInMultiWindowOrLandscape(false);
            }
        }
    }

    /**
     * Sets an {@link ActionListener} that shall be passed to all the widgets.
     *
     * @param actionSenderProxy {@link ActionListener} as action listener
     */
    public void setActionSenderProxy(ActionListener actionSenderProxy) {
        this.actionSenderProxy = actionSenderProxy;
    }

    /**
     * The state is always stored, but subclasses are notified only when the multiWindowLayout
     * resource is true.
     */
    public void setInMultiWindowOrLandscape(boolean inMultiWindowOrLandscape) {
        this.inMultiWindowOrLandscape = inMultiWindowOrLandscape;

        if (getResources().getBoolean(DashboardBools.multiWindowLayout)) {
            onMultiWindowChanged(this.inMultiWindowOrLandscape);
        }
    }

    public void setWidgetBackgroundOn(boolean widgetBackgroundOn) {
        // Unchanged values return early, so repeated calls do not redraw the background.
        if (this.widgetBackgroundOn == widgetBackgroundOn) {
            return;
        }
        this.widgetBackgroundOn = widgetBackgroundOn;

        updateBackground();
    }

    protected void updateBackground() {
        setBackgroundColor(widgetBackgroundOn ? activeBackgroundColor : widgetBackgroundColor);
    }
}
