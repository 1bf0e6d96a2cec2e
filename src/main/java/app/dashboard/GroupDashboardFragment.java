/*
 * Shows the widget dashboard of one device group from the shared UserProfile.INSTANCE cache, keyed
 * by groupId. When the group's widget list is missing, getWidgetList calls onDashboardRefresh.
 * That sends GetGroupDashboardAction at most once per 3000 ms, tracked in lastRequestTime, and
 * shows a spinner only over existing widgets. Once data is cached, the layout is prepared with the
 * group, its widgets and data streams, and the stored tab is applied. groupId and tabId come from
 * saved state or fragment arguments in onViewCreated. onResponse reacts only to
 * GroupDashboardResponse for this groupId.
 */
package app.dashboard;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cc.zenbefen.dashboard.AbstractDashboardLayout;
import cc.zenbefen.dashboard.ActiveWidgetsDashboardLayout;
import cc.zenbefen.widget.themed.ThemedProgressBar;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.datastream.WidgetDataStream;
import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.widget.GetWelteRaAction;
import com.zenbefen.android.model.protocol.action.widget.GetGroupDashboardAction;
import com.zenbefen.android.model.protocol.response.widget.GroupDashboardResponse;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.weltera.WelteRa;
import com.zenbefen.android.model.widget.weltera.Group;
import com.zenbefen.android.model.widget.interfaces.tabs.Tabs;

import app.base.BaseApplication;
import app.util.ResponseMessages;

public class GroupDashboardFragment extends BaseWidgetsDashboardFragment {

    @Nullable
    private ThemedProgressBar progressView;
    @Nullable
    private ThemedTextView errorView;

    // earliest time at which the next dashboard request may be sent
    private long lastRequestTime;
    /**
     * Key into the group dashboard and data stream maps, and compared with the group id of
     * responses; it is 0 until onViewCreated reads it.
     */
    protected int groupId;

    public GroupDashboardFragment() {
        super(DashBoardType.GROUP);
    }

    @Override
    protected Widget getWidgetById(int id) {
        WidgetList widgetList = UserProfile.INSTANCE.getGroupDashBoardArray().get(groupId);
        if (widgetList == null) {
            return null;
        }
        return widgetList.get(id);
    }

    @Override
    protected void onDashboardRefresh() {
        // Same 3000 ms throttle as the device fragment. The request needs only groupId, so no
        // WelteRa or Group lookup is made here.
        if (System.currentTimeMillis() < lastRequestTime) {
            return;
        }
        sendAction(new GetGroupDashboardAction(groupId));
        lastRequestTime = System.currentTimeMillis() + 3000L;

        // The spinner appears only when the layout already shows widgets.
        if (getDashboardLayout() == null || !getDashboardLayout().hasWidgets()) {
            return;
        }
        showLoading();
    }

    @Override
    protected WidgetList getWidgetList(@NonNull AbstractDashboardLayout dashboardLayout) {
        UserProfile userProfile = UserProfile.INSTANCE;
        WelteRa welteRa = userProfile.getWelteRa();

        if (welteRa == null) {
            // No WelteRa yet: it is requested and an empty list is shown meanwhile.
            sendAction(new GetWelteRaAction(false));
            return new WidgetList();
        }

        Group group = welteRa.getGroupById(groupId);
        // An unknown group yields an empty dashboard and no request.
        if (group == null) {
            return new WidgetList();
        }

        WidgetList widgetList = userProfile.getGroupDashBoardArray().get(groupId);
        if (widgetList == null) {
            // No cached widget list triggers a throttled request, and the dashboard is blank until
            // data arrives.
            onDashboardRefresh(); //request
            return new WidgetList();
        }

        Widget tabsWidget = widgetList.getWidgetByType(WidgetType.TABS);
        // The stored index is passed to the Tabs widget but not read back, so tabId keeps its
        // stored value.
        if (tabsWidget instanceof Tabs) {
            ((Tabs) tabsWidget).setSelection(tabId);
        }

        // May be null when no streams are cached; it is passed to the layout unchanged.
        WidgetDataStream[] dataStreams = userProfile.getGroupDataStreamArray().get(groupId);
        ActiveWidgetsDashboardLayout activeLayout = (ActiveWidgetsDashboardLayout) dashboardLayout;
        //prepare
        activeLayout.prepareGroupDashboard(welteRa, group, widgetList, dataStreams);
        //reset pos; -1 means no stored choice, and the layout keeps the tab it picked
        if (tabId >= 0) {
            // Runs after preparation, so a stored index of 0 or more replaces the tab the layout
            // chose.
            activeLayout.selectTab(tabId, true);
        }

        return widgetList;
    }

    public void setErrorView(@NonNull ThemedTextView errorView) {
        this.errorView = errorView;
    }

    public void setProgressView(@NonNull ThemedProgressBar progressView) {
        this.progressView = progressView;
    }

    private void showLoading() {
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }

        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * Only hides the views; unlike the device and page fragments, it does not call
     * refreshWidgetList.
     */
    private void hideLoading() {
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
        // The same keys are read in onViewCreated from saved state or arguments.
        outState.putInt("group_id", groupId);
        outState.putInt("tab_id", tabId);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState == null) {
            // On first creation the fragment arguments supply the ids instead of saved state.
            savedInstanceState = getArguments();
        }

        if (savedInstanceState != null) {
            groupId = savedInstanceState.getInt("group_id");
            // If no tab was saved, the group setting from the application data store is the
            // default.
            tabId = savedInstanceState.getInt("tab_id",
                    ((BaseApplication) requireActivity().getApplication()).getDataStore()
                            .getTiles().getGroupSetting(groupId));
            setDeviceOrGroupId(groupId);

            // A cached dashboard is drawn immediately, and the throttle is armed so no duplicate
            // request follows within 3000 ms.
            if (UserProfile.INSTANCE.getGroupDashBoardArray().indexOfKey(groupId) >= 0) {
                refreshWidgetList();
                lastRequestTime = System.currentTimeMillis() + 3000L;
            }
        }
    }

    @Override
    public void onResponse(final ServerResponse response) {
        super.onResponse(response);

        if (response instanceof GroupDashboardResponse) {
            GroupDashboardResponse dashboardResponse = (GroupDashboardResponse) response;
            // Responses for other groups are ignored.
            if (dashboardResponse.getGroupId() != groupId) {
                return;
            }

            // Success hides the spinner and error text; failure shows the message from
            // ResponseMessages.
            if (response.isSuccess()) {
                hideLoading();
            } else {
                showError(ResponseMessages.getResponseMessageForFragment(this, response));
            }
        }
    }
}
