/*
 * Shows the WelteRa tile dashboard, with optional group tabs that stack the tiles of the chosen
 * group. selectedGroupId and stackedDeviceIds keep the chosen stacking across rebuilds: the tab
 * listener sets them, refreshTiles and showGroupTabs reapply them, and deactivation or an empty
 * group list resets them. tabsActive is switched by refreshGroupTabs and onTabsDeactivated,
 * decides whether refreshTiles shows or hides the tabs, and tab visibility is also reported to a
 * TabsHost activity. Tiles are rebuilt from UserProfile's WelteRa on view creation, on resume, on
 * WelteRa and product responses, and on local broadcasts received while resumed.
 */
package app.dashboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.LayoutIds;
import app.ViewIds;
import app.ResStrings;
import app.dashboard.widgets.ActionListener;
import app.dashboard.widgets.WidgetUtils;
import app.dialog2.ServerAwareFragment;
import app.menu.DashboardLoader;
import app.ui.AbstractActivity;
import app.util.ResponseMessages;
import app.util.UserRoles;

import cc.zenbefen.dashboard.WelteRaDashboardLayout;
import cc.zenbefen.widget.ThemeUtils;
import cc.zenbefen.widget.themed.ThemedTabLayout;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.organization.Product;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.organization.GetProductsAction;
import com.zenbefen.android.model.protocol.response.organization.ProductsResponse;
import com.zenbefen.android.model.protocol.response.widget.DeviceDashboardResponse;
import com.zenbefen.android.model.protocol.response.widget.WelteRaResponse;
import com.zenbefen.android.model.widget.weltera.WelteRa;
import com.zenbefen.android.model.widget.weltera.Group;
import com.zenbefen.android.model.widget.weltera.Tile;
import com.zenbefen.android.model.widget.weltera.TileMode;
import com.zenbefen.android.model.widget.weltera.TileTemplate;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import org.apache.commons.lang3.ArrayUtils;

public class WelteRaFragment extends ServerAwareFragment implements ActionListener {

    /**
     * Set in onCreateView; the null checks in the public methods cover calls made before the view
     * exists.
     */
    private WelteRaDashboardLayout dashboardLayout;

    private ThemedTabLayout groupTabs;

    /**
     * Handles tile and group selections and sees every server response first. Its callback is set
     * to the activity in onViewCreated and cleared in onDestroyView.
     */
    private final DashboardLoader tileUpdater = new DashboardLoader();

    /**
     * -1 means no group is chosen.
     */
    private int selectedGroupId = -1;
    /**
     * A copy of the chosen group's device ids; null means stacking is off. Stacking is reapplied
     * only when both this and selectedGroupId are set.
     */
    private int[] stackedDeviceIds = null;

    /**
     * False until refreshGroupTabs is called; onTabsDeactivated sets it back to false.
     */
    private boolean tabsActive;

    private void showGroupTabs(WelteRa welteRa) {
        ArrayList<Group> groups = welteRa.getFilteredGroups();
        // With no groups left after filtering, the selection is forgotten and the tabs are hidden.
        if (groups.isEmpty()) {
            selectedGroupId = -1;
            stackedDeviceIds = null;

            groupTabs.setVisibility(View.GONE);
            updateTabsVisibility(false);

            return;
        }

        // Tabs are rebuilt from scratch on every call.
        groupTabs.removeAllTabs();

        // Tag -1 is meant to match no group in the selection listener, so choosing this tab turns
        // stacking off. Added unselected, so the saved group survives until it is selected below.
        TabLayout.Tab allTab = groupTabs.newTab().setText(ResStrings.all_tiles)
                .setTag(-1);
        groupTabs.addTab(allTab, false);

        boolean foundStacking = false;
        for (Group group : groups) {
            int id = group.getId();

            TabLayout.Tab tab = groupTabs.newTab().setText(group.getName())
                    .setTag(id);
            groupTabs.addTab(tab);

            // A group tab is reselected only if it is the saved group and a stacking set was
            // saved. Selecting it runs onTabSelected, which recomputes the set from the group's
            // current device ids.
            if (id == selectedGroupId && stackedDeviceIds != null) {
                tab.select();
                foundStacking = true;
            }
        }

        if (foundStacking) { //restore stacked state
            welteRa.setTilesStackingByGroup(selectedGroupId, stackedDeviceIds);
        } else {
            // The saved group is gone or there was no stacking, so the selection is cleared and
            // the all tab is chosen.
            selectedGroupId = -1;
            stackedDeviceIds = null;
            allTab.select(); //select the tab without a group
        }

        // The count excludes the all tab: 2 groups give 3 fixed tabs, while 3 groups give 4
        // scrollable tabs.
        if (groups.size() < 3) {
            groupTabs.setTabMode(TabLayout.MODE_FIXED);
        } else {
            groupTabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        }

        // Tabs are shown only once the dashboard layout reports ready.
        if (dashboardLayout.isReady()) {
            groupTabs.setVisibility(View.VISIBLE);
            updateTabsVisibility(true);
        } else {
            groupTabs.setVisibility(View.GONE);
            updateTabsVisibility(false);
        }
    }

    private void updateTabsVisibility(boolean visible) {
        // Only a visible fragment reports to the host, so a hidden one never changes the
        // activity's tab state.
        if (!isVisible()) {
            return;
        }
        if (getActivity() instanceof TabsHost) {
            ((TabsHost) getActivity()).setTabsVisible(visible);
        }
    }

    private void hideGroupTabs(WelteRa welteRa) {
        // Does nothing before the view exists. Otherwise it turns stacking off and redraws the
        // tiles, but keeps the saved selection.
        if (groupTabs == null) return;
        groupTabs.setVisibility(View.GONE);
        welteRa.disableTilesStacking();
        dashboardLayout.refreshTiles(welteRa);
    }

    public void refreshGroupTabs() {
        // Set before the null check, so a call made before the view exists still shows the tabs
        // when onViewCreated's refreshTiles runs.
        tabsActive = true;

        if (groupTabs == null) return;

        WelteRa welteRa = getWelteRa();
        if (welteRa == null) {
            selectedGroupId = -1;
            stackedDeviceIds = null;
            groupTabs.setVisibility(View.GONE);
            updateTabsVisibility(false);
            return;
        }

        showGroupTabs(welteRa);
    }

    public WelteRa getWelteRa() {
        return UserProfile.INSTANCE.getWelteRa();
    }

    public void onTabsDeactivated() {
        // Cleared before the null check for the same reason, so a later refresh starts without
        // stacking.
        tabsActive = false;
        stackedDeviceIds = null;
        selectedGroupId = -1;
        if (groupTabs == null) return;

        WelteRa welteRa = getWelteRa();
        if (welteRa != null) {
            hideGroupTabs(welteRa);
        }
        updateTabsVisibility(false);
    }

    public void refreshTiles() {
        if (dashboardLayout == null) {
            return;
        }

        WelteRa welteRa = getWelteRa();
        if (welteRa == null) {
            return;
        }

        dashboardLayout.setWelteRa(welteRa);

        ArrayList<TileTemplate> tileTemplates = welteRa.getTemplates();
        if (tileTemplates != null) {
            for (TileTemplate template : tileTemplates) {
                // Only the first image-mode template matters, so products are requested at most
                // once per call. The identity check treats only the shared Product.EMPTY_ARRAY as
                // not loaded yet. A successful ProductsResponse comes back here through onResponse.
                if (template.getMode() == TileMode.IMAGE) {
                    UserProfile profile = UserProfile.INSTANCE;
                    if (UserRoles.canAccessProducts(profile.getRole())
                            && profile.getProducts() == Product.EMPTY_ARRAY) {
                        sendAction(new GetProductsAction());
                    }
                    break;
                }
            }
        }

        // The saved stacking is reapplied before the tab logic below, which may still turn it off.
        if (selectedGroupId != -1 && stackedDeviceIds != null) {
            welteRa.setTilesStackingByGroup(selectedGroupId, stackedDeviceIds);
        } else {
            welteRa.disableTilesStacking();
        }

        // With tabs active and groups present, showGroupTabs rebuilds the tabs and the resulting
        // tab selection redraws the tiles. Otherwise hideGroupTabs turns stacking off and redraws
        // them.
        if (tabsActive) {
            if (welteRa.getFilteredGroups().isEmpty()) {
                hideGroupTabs(welteRa);
                updateTabsVisibility(false);
            } else {
                showGroupTabs(welteRa);
            }
        } else {
            hideGroupTabs(welteRa);
        }
    }

    public void onHideDashboard() {
        if (dashboardLayout == null) {
            return;
        }
        dashboardLayout.pauseTiles();
        // Pauses the tiles, hides the tab bar and, if this fragment is visible, tells the host to
        // hide its tabs.
        if (groupTabs.getVisibility() != View.GONE) {
            groupTabs.setVisibility(View.GONE);
        }
        updateTabsVisibility(false);
    }

    public void onShowDashboard() {
        if (dashboardLayout == null) {
            return;
        }
        dashboardLayout.resumeTiles();
        if (tabsActive) {
            // Existing tabs are simply shown again; if there are none yet, they are built through
            // refreshGroupTabs.
            if (groupTabs.getTabCount() > 0) {
                if (groupTabs.getVisibility() != View.VISIBLE) {
                    groupTabs.setVisibility(View.VISIBLE);
                }
                updateTabsVisibility(true);
            } else {
                refreshGroupTabs();
            }
        } else {
            updateTabsVisibility(false);
        }
    }

    public void refreshDashboard() {
        if (dashboardLayout == null) {
            return;
        }
        WelteRa welteRa = getWelteRa();
        if (welteRa != null) {
            // Redraws the tiles without changing stacking or tabs.
            dashboardLayout.refreshTiles(welteRa);
        }
    }

    @Override
    public void onWidgetAction(int flags, Object widget) {
        // Tiles and groups go to the loader along with the WelteRa that includes widgets; other
        // widget types are ignored.
        if (widget instanceof Tile) {
            Tile tile = (Tile) widget;
            tileUpdater.onDeviceSelected(UserProfile.INSTANCE.getWelteRaWithWidgets(), tile);
        } else if (widget instanceof Group) {
            Group group = (Group) widget;
            tileUpdater.onGroupSelected(UserProfile.INSTANCE.getWelteRaWithWidgets(), group);
        }
    }

    @Override
    public void requestPermission(int widgetId, String... params) {
        // Forwards the widget id and params as a server action sent through this fragment.
        WidgetUtils.sendAction(this, widgetId, params);
    }

    //---------------------------------------------
    //  Lifecycle
    //---------------------------------------------

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        dashboardLayout.updateMultiWindowState(getActivity(), newConfig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragment_device_tiles, container, false);

        groupTabs = view.findViewById(ViewIds.group_tabs);
        groupTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                WelteRa welteRa = getWelteRa();
                if (welteRa == null) {
                    return;
                }
                // Tabs whose tag is not an Integer are ignored.
                if (tab.getTag() instanceof Integer) {
                    int groupId = (Integer) tab.getTag();
                    Group group = welteRa.getGroupById(groupId);
                    // No matching group, as with the all tab's -1: stacking is turned off, but
                    // selectedGroupId keeps its value.
                    if (group == null) {
                        stackedDeviceIds = null;
                        welteRa.disableTilesStacking();
                    } else {
                        selectedGroupId = groupId;
                        // ArrayUtils.clone copies the array, so later changes to the group's array
                        // leave the saved set alone. A null array stays null, so refreshTiles will
                        // not reapply stacking for that group.
                        stackedDeviceIds = ArrayUtils.clone(group.getDeviceIds());
                        welteRa.setTilesStackingByGroup(groupId, stackedDeviceIds);
                    }
                    dashboardLayout.refreshTiles(welteRa);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });

        dashboardLayout = view.findViewById(ViewIds.dashboard);
        dashboardLayout.setPlayMode(true);
        // Actions from tiles are routed through this fragment as the ActionListener; onDestroyView
        // clears this.
        dashboardLayout.setActionSenderProxy(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes what onCreateView and onViewCreated attached: the action proxy, the loader
        // callback and the lifecycle observer.
        dashboardLayout.setActionSenderProxy(null);
        tileUpdater.clearCallback();
        getLifecycle().removeObserver(dashboardLayout);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (dashboardLayout.isReady()) {
                // When shown again, the host is told to show tabs only if the dashboard is ready,
                // tabs are active and the tab bar is already visible.
                if (tabsActive && groupTabs.getVisibility() == View.VISIBLE) {
                    updateTabsVisibility(true);
                }
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        dashboardLayout.onDataReset();
    }

    @Override
    public void onOnlineChanged(boolean newOnline) {
        //do nothing
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so broadcasts are handled only while the
        // fragment is resumed.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(updateReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zenbefen.android.UPDATE_WIDGETS_BY_IDS");
        intentFilter.addAction("cc.zenbefen.ACTION_UPDATE_DEVICE_TILES_TILE");
        intentFilter.addAction("cc.zenbefen.ACTION_UPDATE_DEVICE_TILES_GROUP");
        intentFilter.setPriority(100);

        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(updateReceiver, intentFilter);

        // Rebuilds the tiles on every resume, which on first show follows onViewCreated's own
        // refresh.
        refreshTiles();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Lets the dashboard layout follow this fragment's lifecycle; the observer is removed in
        // onDestroyView.
        getLifecycle().addObserver(dashboardLayout);

        // The host must be an AbstractActivity; it also becomes the loader's callback below.
        AbstractActivity activity = (AbstractActivity) requireActivity();
        dashboardLayout.updateMultiWindowState(activity, getResources().getConfiguration());
        dashboardLayout.setAppCache(activity.getAppSettings().getDataStore());

        tileUpdater.setCallback(activity);

        refreshTiles();
    }

    //---------------------------------------------
    //  Server
    //---------------------------------------------

    @Override
    public void onResponse(ServerResponse serverResponse) {
        super.onResponse(serverResponse);

        // Every response reaches the loader before the type checks below.
        tileUpdater.onServerResponse(serverResponse);

        if (serverResponse instanceof WelteRaResponse) {
            refreshTiles();

            UserProfile profile = UserProfile.INSTANCE;

            // Products are requested whenever the role allows it and the list is still the shared
            // empty array, whether or not an image template exists.
            if (UserRoles.canAccessProducts(profile.getRole())
                    && profile.getProducts() == Product.EMPTY_ARRAY) {
                sendAction(new GetProductsAction());
            }
        } else if (serverResponse instanceof DeviceDashboardResponse) {
            // Only failures are shown, as a long snackbar anchored on the dashboard.
            if (!serverResponse.isSuccess()) {
                Snackbar snackbar = Snackbar.make(dashboardLayout,
                        ResponseMessages.getResponseMessageForFragment(this, serverResponse),
                        Snackbar.LENGTH_LONG);
                ThemeUtils.styleSnackbar(snackbar);
                snackbar.show();
            }
        } else if (serverResponse instanceof ProductsResponse) {
            // A failed products response leaves the tiles as they are.
            if (serverResponse.isSuccess()) {
                refreshTiles();
            }
        }
    }

    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.zenbefen.android.UPDATE_WIDGETS_BY_IDS".equals(action)) {
                WelteRa welteRa = getWelteRa();
                if (welteRa != null) {
                    dashboardLayout.refreshTiles(welteRa);
                }
            } else if ("cc.zenbefen.ACTION_UPDATE_DEVICE_TILES_TILE".equals(action)) {
                // A missing extra gives -1, which is still looked up; only a tile or group that is
                // found gets refreshed.
                int deviceId = intent.getIntExtra("deviceId", -1);
                WelteRa welteRa = UserProfile.INSTANCE.getWelteRa();
                if (welteRa != null) {
                    Tile tile = welteRa.getTileByDeviceId(deviceId);
                    if (tile != null) {
                        dashboardLayout.refreshTile(tile);
                    }
                }
            } else if ("cc.zenbefen.ACTION_UPDATE_DEVICE_TILES_GROUP".equals(action)) {
                int groupId = intent.getIntExtra("groupId", -1);
                WelteRa welteRa = UserProfile.INSTANCE.getWelteRa();
                if (welteRa != null) {
                    Group group = welteRa.getGroupById(groupId);
                    if (group != null) {
                        dashboardLayout.refreshGroup(group);
                    }
                }
            }
        }
    };
}
