/*
 * Base fragment that owns one dashboard layout and connects it to the fragment's lifecycle, theme,
 * permission requests and server responses. setDashboardLayout stores the layout, attaches the
 * application's optional adapter listener, and installs a proxy so that widget permission
 * requests, server actions and widget actions come back through this fragment. The layout should
 * be set before onViewCreated, because only then is it added as a lifecycle observer;
 * onDestroyView removes it again. Subclasses supply widget lookup, the widget list and widget
 * action handling, and may override onDashboardRefresh.
 */
package app.dashboard;

import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import app.BaseApplication;
import app.dialog2.ServerAwareFragment;
import app.dashboard.widgets.ActionListener;
import app.dashboard.widgets.WidgetViewFactory;
import app.ui.AbstractActivity;
import app.util.ResponseMessages;

import cc.zenbefen.dashboard.AbstractDashboardLayout;
import cc.zenbefen.dashboard.AbstractWidgetsDashboardLayout;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ScreenStyle;
import cc.zenbefen.widget.ThemeUtils;

import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.ErrorServerResponse;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.widget.WelteRaResponse;
import com.zenbefen.android.model.widget.Widget;
import com.google.android.material.snackbar.Snackbar;

public abstract class BaseDashboardFragment extends ServerAwareFragment {

    /**
     * The last snackbar shown and its text, kept so that showSnackbar can skip a repeat of a
     * message that is still on screen.
     */
    private Snackbar snackbar;
    private String snackbarMessage;

    /**
     * Widget index saved by the permission proxy, read back when the result for request code 100
     * arrives; -1 means no request is pending.
     */
    private int permissionWidgetIndex = -1;

    /**
     * Starts false and is overwritten in onViewCreated from the "multiWindowSupport" argument,
     * which defaults to true when arguments exist but the key is missing.
     */
    private boolean multiWindowSupport = false;

    /**
     * When false, notifyActivityVisibility does nothing, so the host's tabs are left as they are.
     */
    protected boolean notifyEnabled = true;

    AbstractActivity getZenbefenActivity() {
        return (AbstractActivity) requireActivity();
    }

    protected BaseApplication getZenbefenApp() {
        return (BaseApplication) requireActivity().getApplication();
    }

    private AbstractDashboardLayout dashboardLayout;

    public AbstractDashboardLayout getDashboardLayout() {
        return dashboardLayout;
    }

    public void setDashboardLayout(AbstractDashboardLayout dashboardLayout) {
        this.dashboardLayout = dashboardLayout;

        // The factory is optional; when the application returns null, no adapter listener is
        // added.
        WidgetViewFactory.CustomWidgetFactory customWidgetViewFactory = getZenbefenApp().createAnalyticsConfig();
        if (customWidgetViewFactory != null) {
            dashboardLayout.addAdapterListener(customWidgetViewFactory);
        }

        dashboardLayout.setActionSenderProxy(new ActionListener() {
            @Override
            public void requestPermission(int widgetIndex, String... permissions) {
                // Only one permission request is tracked at a time; a second request before the
                // first result overwrites this index.
                permissionWidgetIndex = widgetIndex;
                // Request code 100 is the one onRequestPermissionsResult checks for.
                requestPermissions(permissions, 100);
            }

            @Override
            public void sendAction(ServerAction action) {
                BaseDashboardFragment.this.sendAction(action);
            }

            @Override
            public void onWidgetAction(int widgetId, Object data) {
                BaseDashboardFragment.this.onWidgetAction(widgetId, data);
            }
        });
    }

    /**
     * Turning support off also resets the layout's multi-window/landscape flag; turning it on
     * waits for the next configuration or multi-window callback to update the layout.
     */
    protected void setMultiWindowMode(boolean multiWindowMode) {
        this.multiWindowSupport = multiWindowMode;
        if (!multiWindowMode) {
            AbstractDashboardLayout dashboardLayout = getDashboardLayout();
            if (dashboardLayout != null) {
                dashboardLayout.setInMultiWindowOrLandscape(false);
            }
        }
    }

    public void setNotifyEnabled(boolean enabled) {
        this.notifyEnabled = enabled;
    }

    protected abstract Widget getWidgetById(int widgetId);

    /**
     * Forwards tab visibility to the host only while notifications are enabled and this fragment
     * is visible, and only if the activity implements TabsHost.
     */
    protected void notifyActivityVisibility(boolean visible) {
        if (notifyEnabled && isVisible()) {
            if (getActivity() instanceof TabsHost) {
                ((TabsHost) getActivity()).setTabsVisible(visible);
            }
        }
    }

    protected void updateTabVisibility(WidgetList widgets) {
        // Tabs are shown on the host exactly when the widget list contains a TABS widget.
        boolean hasTabsWidget = widgets.containsWidgetType(WidgetType.TABS);
        notifyActivityVisibility(hasTabsWidget);
    }

    protected abstract WidgetList getWidgetList(AbstractDashboardLayout dashboardLayout);

    /**
     * Hook called from onStart, onResume and after a successful WelteRaResponse, so an override
     * must tolerate being called several times in a row.
     */
    protected void onDashboardRefresh() {}

    void showSnackbar(String message, int duration) {
        // A repeat of the text now on screen is ignored; a different message, or the same one
        // after the snackbar has closed, builds a new snackbar.
        if (snackbar != null && snackbar.isShown() && message.equals(snackbarMessage)) {
            return;
        }
        snackbarMessage = message;

        // The snackbar is anchored to the dashboard layout, so this needs a layout to have been
        // set.
        snackbar = Snackbar.make(dashboardLayout, message, duration);
        ThemeUtils.styleSnackbar(snackbar);
        snackbar.show();
    }

    protected void refreshWidgetList() {
        // Reads the field once into a local so the null check and the call use the same layout.
        AbstractDashboardLayout dashboardLayout = this.dashboardLayout;
        if (dashboardLayout != null) {
            updateTabVisibility(getWidgetList(dashboardLayout));
        }
    }

    protected abstract void onWidgetAction(int widgetId, Object data);

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Recomputes the layout's multi-window state from the current configuration only when
        // support is enabled.
        if (multiWindowSupport) {
            dashboardLayout.updateMultiWindowState(requireActivity(), getResources().getConfiguration());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (dashboardLayout != null) {
            // Pairs with the addObserver call in onViewCreated.
            getLifecycle().removeObserver(dashboardLayout);
        }
        if (dashboardLayout instanceof AbstractWidgetsDashboardLayout) {
            ((AbstractWidgetsDashboardLayout) dashboardLayout).setAppCache(null);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // When the fragment is shown again, the host's tabs are shown or hidden according to
        // whether the layout has tabs.
        if (!hidden) {
            AbstractDashboardLayout dashboardLayout = this.dashboardLayout;
            if (dashboardLayout != null) {
                notifyActivityVisibility(dashboardLayout.hasTabs());
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        if (dashboardLayout != null) {
            // Lets the layout drop its data when the system reports low memory.
            dashboardLayout.onDataReset();
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);

        if (multiWindowSupport) {
            dashboardLayout.updateMultiWindowState(requireActivity(), getResources().getConfiguration());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only results for this fragment's request code 100 are handled; others pass through
        // untouched.
        if (requestCode == 100) {
            if (dashboardLayout != null && grantResults.length > 0) {
                // One granted permission is enough: the widget is redrawn once and the loop stops.
                // If none is granted nothing is redrawn.
                for (int grantResult : grantResults) {
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                        // The index stored by the permission proxy is passed to getWidgetById as
                        // the widget to redraw.
                        Widget widget = getWidgetById(permissionWidgetIndex);
                        if (widget != null) {
                            dashboardLayout.onWidgetUpdated(widget);
                        }
                        break;
                    }
                }
            }
            // Cleared whether or not anything was granted, so a later result cannot reuse a stale
            // index.
            permissionWidgetIndex = -1;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        onDashboardRefresh();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The widget list is read first so that tab visibility is set before the subclass refresh
        // runs.
        refreshWidgetList();
        onDashboardRefresh();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            multiWindowSupport = arguments.getBoolean("multiWindowSupport", true);
        }

        AbstractActivity activity = getZenbefenActivity();
        if (dashboardLayout != null) {
            if (multiWindowSupport) {
                dashboardLayout.updateMultiWindowState(activity, getResources().getConfiguration());
            }
            // Makes the layout observe this fragment's lifecycle; it is removed again in
            // onDestroyView.
            getLifecycle().addObserver(dashboardLayout);
        }
    }

    @Override
    public void onResponse(ServerResponse serverResponse) {
        super.onResponse(serverResponse);

        // A successful WelteRaResponse re-reads the widget list and refreshes the dashboard.
        if (serverResponse instanceof WelteRaResponse && serverResponse.isSuccess()) {
            refreshWidgetList();
            onDashboardRefresh();
        }

        // Failed responses other than ErrorServerResponse are turned into a message text for the
        // app and passed to onErrorResponse.
        if (!serverResponse.isSuccess() && !(serverResponse instanceof ErrorServerResponse)) {
            BaseApplication app = getZenbefenApp();
            String errorTranslation = ResponseMessages.getResponseMessageForApp(app, serverResponse);
            onErrorResponse(serverResponse.getActionId(), serverResponse.getCode(), errorTranslation);
        }
    }

    @Override
    protected ScreenStyle getScreenStyle(AppTheme appTheme) {
        // Dashboards use the theme's project style rather than the screen default.
        return appTheme.projectStyle;
    }

    @Override
    protected void applyExtraTheme(View view, AppTheme appTheme) {
        super.applyExtraTheme(view, appTheme);

        AbstractDashboardLayout dashboardLayout = this.dashboardLayout;
        if (dashboardLayout != null) {
            dashboardLayout.applyTheme(appTheme);
        }
    }

    @Override
    public void onErrorResponse(short actionId, short messageId, String message) {
        // Message ids 7 and 18 are not shown; all other errors appear as a long snackbar.
        if (messageId != 7 && messageId != 18) {
            showSnackbar(message, Snackbar.LENGTH_LONG);
        }
    }
}
