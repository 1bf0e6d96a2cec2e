/*
 * Shows the widget dashboard of one device (tile) from the shared UserProfile.INSTANCE cache,
 * keyed by tileId. It asks the server for that data when it is missing. getWidgetList builds the
 * layout from cached widgets and data streams. When the widget list is absent, it calls
 * onDashboardRefresh, which sends GetDeviceDashboardAction at most once per 3000 ms window held in
 * lastRequestTime. onResponse handles a DeviceDashboardResponse for this tileId by rebuilding the
 * list or showing error text, and handles device status changes by showing or hiding an offline
 * toast. tileId and tabId are read in onViewCreated from saved state or fragment arguments; until
 * then tileId is 0.
 */
package app.dashboard;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.BoolRes;
import app.ResStrings;
import app.base.BaseApplication;
import app.util.ResponseMessages;
import cc.zenbefen.dashboard.AbstractDashboardLayout;
import cc.zenbefen.dashboard.ActiveWidgetsDashboardLayout;
import cc.zenbefen.widget.themed.ThemedProgressBar;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.datastream.WidgetDataStream;
import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.enums.Status;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.widget.GetDeviceDashboardAction;
import com.zenbefen.android.model.protocol.action.widget.GetWelteRaAction;
import com.zenbefen.android.model.protocol.response.device.DeviceStatusChangedResponse;
import com.zenbefen.android.model.protocol.response.widget.DeviceDashboardResponse;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.weltera.WelteRa;
import com.zenbefen.android.model.widget.weltera.Tile;
import com.zenbefen.android.model.widget.interfaces.tabs.Tabs;

/**
 * Progress and error views are optional and injected through setters, so every method that touches
 * them checks for null first.
 */
public class DeviceDashboardFragment extends BaseWidgetsDashboardFragment {

    @Nullable
    private ThemedProgressBar progressView;
    @Nullable
    private ThemedTextView errorView;

    // earliest time at which the next dashboard request may be sent
    private long lastRequestTime;

    /**
     * Device id used as the key into the UserProfile dashboard, data stream and status maps, and
     * compared with the device id carried by responses.
     */
    protected int tileId;

    public DeviceDashboardFragment() {
        super(DashBoardType.TILE);
    }

    @Override
    protected Widget getWidgetById(int id) {
        // Returns null when no dashboard is cached for this tile; otherwise returns whatever the
        // widget list holds for that id.
        WidgetList widgetList = UserProfile.INSTANCE.getDeviceDashBoardArray().get(tileId);
        if (widgetList == null) {
            return null;
        }
        return widgetList.get(id);
    }

    @Override
    protected void onDashboardRefresh() {
        // Requests are dropped while the clock is before lastRequestTime, which moves 3000 ms
        // ahead after each send. For example, a send at t=10000 blocks every call until t=13000.
        if (System.currentTimeMillis() < lastRequestTime) {
            return;
        }

        WelteRa welteRa = UserProfile.INSTANCE.getWelteRa();
        // Unlike getWidgetList, a missing WelteRa here simply returns without requesting it.
        if (welteRa == null) {
            return;
        } else {
            // Without a Tile for this device id there is nothing to build the action from, so no
            // request is sent.
            Tile tile = welteRa.getTileByDeviceId(tileId);
            if (tile == null) {
                return;
            }
            sendAction(new GetDeviceDashboardAction(tile));
            lastRequestTime = System.currentTimeMillis() + 3000L;

            // The progress view appears only when the layout already shows widgets, so a first
            // load into an empty layout shows no spinner.
            if (getDashboardLayout() == null || !getDashboardLayout().hasWidgets()) {
                return;
            }
            showLoading();
        }
    }

    @Override
    protected WidgetList getWidgetList(@NonNull AbstractDashboardLayout dashboardLayout) {
        UserProfile userProfile = UserProfile.INSTANCE;
        WelteRa welteRa = userProfile.getWelteRa();
        if (welteRa == null) {
            // No WelteRa yet: it is requested and an empty list is returned, so the dashboard
            // stays blank for now.
            sendAction(new GetWelteRaAction(false));
            return new WidgetList();
        }

        Tile tile = welteRa.getTileByDeviceId(tileId);
        // A device missing from the WelteRa yields an empty dashboard and no request.
        if (tile == null) {
            return new WidgetList();
        }

        WidgetList widgetList = userProfile.getDeviceDashBoardArray().get(tileId);
        if (widgetList == null) {
            // No cached widget list: a throttled request goes out. A later successful
            // DeviceDashboardResponse reaches hideLoading, which calls refreshWidgetList.
            onDashboardRefresh(); //request
            return new WidgetList();
        }

        Widget tabsWidget = widgetList.getWidgetByType(WidgetType.TABS);
        if (tabsWidget instanceof Tabs) {
            Tabs tabs = (Tabs) tabsWidget;
            // The stored index is handed to the Tabs widget and then read back, so tabId holds
            // whatever selection the widget ended on. That value is what onSaveInstanceState later
            // writes.
            tabs.setSelection(tabId);
            tabId = tabs.getSelection();
        } else {
            // Dashboards without a Tabs widget reset tabId to 0.
            tabId = 0;
        }

        // May be null when no streams are cached for this tile; the value is passed to the layout
        // as is.
        WidgetDataStream[] dataStreams = userProfile.getDeviceDataStreamArray().get(tileId);
        //prepare
        ((ActiveWidgetsDashboardLayout) dashboardLayout).prepareTileDashboard(welteRa, tile, widgetList, dataStreams);
        // Runs after preparation so the offline toast is applied to the freshly prepared layout.
        applyDeviceStatus();

        return widgetList;
    }

    /**
     * Sends the same request as onDashboardRefresh but skips the throttle check and shows no
     * spinner. It still moves lastRequestTime forward, so onDashboardRefresh stays blocked for the
     * next 3000 ms.
     */
    protected void requestDashboard() {
        WelteRa welteRa = UserProfile.INSTANCE.getWelteRa();
        if (welteRa == null) {
            return;
        }

        Tile tile = welteRa.getTileByDeviceId(tileId);
        if (tile == null) {
            return;
        }

        sendAction(new GetDeviceDashboardAction(tile));
        lastRequestTime = System.currentTimeMillis() + 3000L;
    }

    private void applyDeviceStatus() {
        // When the showOfflineHint resource is false, any existing toast is left as it is.
        if (!getResources().getBoolean(BoolRes.showOfflineHint)) {
            return;
        }
        if (getDashboardLayout() instanceof ActiveWidgetsDashboardLayout) {
            Status status = UserProfile.INSTANCE.getDeviceStatus(tileId);
            // Any status other than OFFLINE hides the toast at once.
            if (status == Status.OFFLINE) {
                ((ActiveWidgetsDashboardLayout) getDashboardLayout()).showToast(ResStrings.deviceOfflineHint, true);
            } else {
                ((ActiveWidgetsDashboardLayout) getDashboardLayout()).hideToastNow();
            }
        }
    }

    public void setErrorView(@NonNull ThemedTextView errorView) {
        this.errorView = errorView;
    }

    public void setProgressView(@NonNull ThemedProgressBar progressView) {
        this.progressView = progressView;
    }

    /**
     * Hides the error view so that the spinner and the error text are never shown together.
     */
    private void showLoading() {
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }

        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    private void hideLoading() {
        // Rebuilds the widget list before hiding the spinner, so a successful response is drawn
        // immediately.
        refreshWidgetList();

        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }

        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    private void showError(String errorMessage) {
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }

        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
            errorView.setText(errorMessage);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are the same ones onViewCreated reads, both from saved state and from
        // fragment arguments.
        outState.putInt("tile_id", tileId);
        outState.putInt("tab_id", tabId);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState == null) {
            // On first creation there is no saved state, so the fragment arguments are read with
            // the same keys instead.
            savedInstanceState = getArguments();
        }

        if (savedInstanceState != null) {
            tileId = savedInstanceState.getInt("tile_id");
            // If no tab was saved, the per-tile setting from the application data store is used as
            // the default.
            tabId = savedInstanceState.getInt("tab_id",
                    ((BaseApplication) requireActivity().getApplication()).getDataStore()
                            .getTiles().getTileSetting(tileId));
            setDeviceOrGroupId(tileId);

            // A cached dashboard is drawn right away. The throttle is then armed so that
            // onDashboardRefresh sends no duplicate request within 3000 ms.
            if (UserProfile.INSTANCE.getDeviceDashBoardArray().indexOfKey(tileId) >= 0) {
                refreshWidgetList();
                lastRequestTime = System.currentTimeMillis() + 3000L;
            }
        }
    }

    @Override
    public void onResponse(final ServerResponse response) {
        super.onResponse(response);
        if (response instanceof DeviceDashboardResponse) {
            DeviceDashboardResponse dashboardResponse = (DeviceDashboardResponse) response;
            // Responses for other devices are ignored.
            if (dashboardResponse.getDeviceId() != tileId) {
                return;
            }

            if (response.isSuccess()) {
                // The list is rebuilt first, then the offline hint is applied again to the new
                // layout.
                hideLoading();
                applyDeviceStatus();
            } else {
                showError(ResponseMessages.getResponseMessageForFragment(this, response));
            }
        } else if (response instanceof DeviceStatusChangedResponse) {
            // Only a successful status change of this dashboard's device updates its overlay.
            DeviceStatusChangedResponse deviceStatusChangedResponse = (DeviceStatusChangedResponse) response;
            if (!response.isSuccess() || deviceStatusChangedResponse.getDeviceId() != tileId) {
                return;
            }

            if (getDashboardLayout() instanceof ActiveWidgetsDashboardLayout) {
                if (deviceStatusChangedResponse.isOnline()) {
                    ((ActiveWidgetsDashboardLayout) getDashboardLayout()).hideToastNow();
                } else {
                    // When true, the toast uses deviceOfflineHint and passes true. When false, it
                    // uses deviceOffline and passes false. Unlike applyDeviceStatus, this path
                    // still shows a toast when the resource is false.
                    boolean showLinkHint = getResources().getBoolean(BoolRes.showOfflineHint);
                    ((ActiveWidgetsDashboardLayout) getDashboardLayout()).showToast(showLinkHint ? ResStrings.deviceOfflineHint : ResStrings.deviceOffline, showLinkHint);
                }
            }
        }
    }
}
