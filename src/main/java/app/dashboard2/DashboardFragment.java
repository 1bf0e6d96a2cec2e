/*
 * Hosts a bottom-bar dashboard whose tabs swap child fragments inside a coordinator view. A tab
 * tap becomes a bottom-bar state. getStateForDevices turns it into a display state using the
 * shared UserProfile data; for example, tiles become no-devices when the tile list is empty.
 * showState then adds or shows the tagged child and hides the previous one. updateBottomBar adds
 * or removes tabs to match the account, role, organization and WelteRa data, and falls back to the
 * tiles tab when the selected tab goes away. currentState and bottomBarState live in the
 * saved-instance bundle and, for the main instance, in the application's UI preferences, while
 * server responses and a one-minute polling handler keep badges and empty screens current.
 */
package app.dashboard2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cc.zenbefen.widget.ThemeUtils;
import cc.zenbefen.widget.themed.BottomBar;

import com.zenbefen.android.model.Account;
import com.zenbefen.android.model.ProfileSettings;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.additional.Client;
import com.zenbefen.android.model.organization.Organization;
import com.zenbefen.android.model.permissions.Role;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.automation.GetAutomationListAction;
import com.zenbefen.android.model.protocol.action.device.GetAllDevicesLastSeenAction;
import com.zenbefen.android.model.protocol.action.device.GetAllDevicesLastSeenResponse;
import com.zenbefen.android.model.protocol.action.organization.GetClientsAction;
import com.zenbefen.android.model.protocol.response.automation.AutomationListResponse;
import com.zenbefen.android.model.protocol.response.device.DeviceStatusChangedResponse;
import com.zenbefen.android.model.protocol.response.organization.ContractorClientsResponse;
import com.zenbefen.android.model.protocol.response.widget.WelteRaResponse;
import com.zenbefen.android.model.widget.weltera.WelteRa;
import com.zenbefen.android.model.widget.weltera.Tile;
import com.google.android.material.snackbar.Snackbar;

import com.zenbefen.android.utils.icons.IconManager;

import app.ui.binding2.BottomBarBinding;

import java.util.ArrayList;

import app.fragments.AutomationListFragment;
import app.fragments.ClientListFragment;
import app.fragments.SingleColumnTilesFragment;
import app.fragments.TimelineFragment;
import app.fragments.TileFragment;
import app.fragments.WebPageFragment;

import app.provisioning.ProvisioningErrorFragment;
import app.provisioning.ProvisioningFinalFragment;
import app.provisioning.ProvisioningMessageFragment;
import app.provisioning.ProvisioningStartFragment;

import app.resid2.IdRes;
import app.resid2.ClientStrings;
import app.resid2.BoolRes;

import app.util.UserRoles;

import app.base.BaseApplication;

public class DashboardFragment extends ThemedBackgroundFragment {

    /**
     * Polling interval for the last-seen request in milliseconds: 60 * 1000 = 60 000 ms, one
     * minute.
     */
    private static final int DELAY = 60 * 1000;
    /**
     * Only this message code is handled by handleMessage; any other what value is reported as
     * unhandled.
     */
    private static final int MSG_ID = 100;

    /**
     * Values 0 to 5 double as bottom-bar tab states. The NO_* values are empty-placeholder
     * variants that mapStateToBottomBar folds back onto their tab, STATE_ONE_TILE falls to the
     * tiles tab, and STATE_UNDEFINED means no state has been chosen yet.
     */
    public static final int STATE_TILES = 0;
    public static final int STATE_GROUPS = 1;
    public static final int STATE_AUTOMATIONS = 2;
    public static final int STATE_FULL_TIMELINE = 3;
    public static final int STATE_WEB_PAGE = 4;
    public static final int STATE_CLIENTS = 5;
    public static final int STATE_NO_DEVICES = 6;
    public static final int STATE_NO_GROUPS = 7;
    public static final int STATE_NO_AUTOMATIONS = 8;
    public static final int STATE_NO_CLIENTS = 9;
    public static final int STATE_UNDEFINED = 10;
    public static final int STATE_ONE_TILE = 11;

    /**
     * Display state last passed to showState or restored from a bundle or preferences; it stays
     * STATE_UNDEFINED until onViewCreated picks one.
     */
    private int currentState = STATE_UNDEFINED;

    /**
     * Selected tab, which can differ from what is displayed: tab STATE_TILES with no tiles
     * displays STATE_NO_DEVICES.
     */
    private int bottomBarState;

    private Handler handler;
    private BottomBarBinding binding;

    /**
     * Text of the snackbar last made, compared in showSnackbar to skip an identical message while
     * it is still visible.
     */
    private String lastMessage;
    private Snackbar snackbar;

    /**
     * main enables the clients, groups and web-page tabs and persistence to UI preferences;
     * allowControl is handed to the automation list. Both come from the arguments or saved state.
     */
    private boolean main = false;
    private boolean allowControl = true;

    /**
     * Builds the child for a display state. An activity implementing FragmentProvider gets the
     * first chance, and any non-null fragment it returns is used as is; otherwise the switch
     * builds the default. It returns null for STATE_UNDEFINED, and for STATE_ONE_TILE when there
     * is no WelteRa or no tile, in which case showState adds nothing.
     */
    private Fragment createFragmentForState(int state) {
        Fragment fragment = null;

        FragmentProvider activity = null;
        FragmentActivity activeActivity = getActivity();
        if (activeActivity instanceof FragmentProvider) {
            activity = (FragmentProvider) activeActivity;
        }

        if (activity != null) {
            fragment = activity.getFragment(state);
            if (fragment != null) {
                return fragment;
            }
        }

        switch (state) {
            case STATE_ONE_TILE: {
                WelteRa welteRa = UserProfile.INSTANCE.getWelteRa();
                if (welteRa == null) {
                    return null;
                }

                ArrayList<Tile> tileList = welteRa.getTiles();
                if (tileList.isEmpty()) {
                    return null;
                }

                // Built for the first tile's device id; getStateForDevices only selects this state
                // when exactly one tile exists.
                fragment = TileFragment.newInstance(tileList.get(0).getDeviceId());
                break;
            }
            case STATE_AUTOMATIONS: {
                fragment = AutomationListFragment.newInstance(allowControl);
                break;
            }
            case STATE_GROUPS:
            case STATE_TILES: {
                // Tiles and groups use one class: the flag is true for tiles and false for groups.
                // Because both share one tag, the same instance is later reused and switched with
                // onShowDashboard or onHideDashboard in showState.
                fragment = SingleColumnTilesFragment.newInstance(state == STATE_TILES);
                break;
            }
            case STATE_FULL_TIMELINE: {
                fragment = TimelineFragment.newInstance();
                break;
            }
            case STATE_CLIENTS: {
                fragment = new ClientListFragment();
                break;
            }
            case STATE_NO_DEVICES: {
                fragment = ProvisioningFinalFragment.newInstance(main);
                break;
            }
            case STATE_NO_AUTOMATIONS: {
                fragment = new ProvisioningStartFragment();
                break;
            }
            case STATE_NO_CLIENTS: {
                fragment = new ProvisioningMessageFragment();
                break;
            }
            case STATE_NO_GROUPS: {
                fragment = new ProvisioningErrorFragment();
                break;
            }
            case STATE_WEB_PAGE: {
                fragment = new WebPageFragment();
                break;
            }
        }
        return fragment;
    }

    /**
     * Tags let showState find and reuse existing children. Tiles and groups share "WelteRa",
     * so switching between them keeps one instance. STATE_UNDEFINED gets null.
     */
    private String getFragmentTag(int state) {
        String tag = null;

        switch (state) {
            case STATE_TILES:
            case STATE_GROUPS: {
                tag = "WelteRa";
                break;
            }
            case STATE_AUTOMATIONS: {
                tag = "Automations";
                break;
            }
            case STATE_FULL_TIMELINE: {
                tag = "AllDevicesTimeline";
                break;
            }
            case STATE_CLIENTS: {
                tag = "Clients";
                break;
            }
            case STATE_NO_DEVICES: {
                tag = "NoDevices";
                break;
            }
            case STATE_NO_AUTOMATIONS: {
                tag = "NoAutomations";
                break;
            }
            case STATE_NO_CLIENTS: {
                tag = "NoClients";
                break;
            }
            case STATE_NO_GROUPS: {
                tag = "NoGroups";
                break;
            }
            case STATE_WEB_PAGE: {
                tag = "WebPage";
                break;
            }
            case STATE_ONE_TILE: {
                tag = "OneTileDashboard";
                break;
            }
        }

        return tag;
    }

    /**
     * Turns a tab state into the display state to show, using UserProfile data. Without WelteRa
     * every tab yields STATE_NO_DEVICES. Example: tab STATE_AUTOMATIONS with an empty automation
     * list yields STATE_NO_AUTOMATIONS, and an unrecognised value falls back to
     * STATE_FULL_TIMELINE.
     */
    private int getStateForDevices(int bottomBarState) {
        UserProfile profile = UserProfile.INSTANCE;
        WelteRa welteRa = profile.getWelteRa();
        if (welteRa == null) {
            return STATE_NO_DEVICES;
        }

        // For a non-main instance an empty tile list overrides every tab, so without tiles only
        // the main instance reaches the other tabs' content.
        if (!main && welteRa.getTiles().isEmpty()) {
            return STATE_NO_DEVICES;
        }

        switch (bottomBarState) {
            case STATE_TILES: {
                if (welteRa.getTiles().isEmpty()) {
                    return STATE_NO_DEVICES;
                }
                // One tile plus the single_tile_home_screen resource flag switches to the one-tile
                // screen; two or more tiles keep the list.
                if (welteRa.getTiles().size() == 1 && getResources().getBoolean(BoolRes.single_tile_home_screen)) {
                    return STATE_ONE_TILE;
                }
                return STATE_TILES;
            }
            case STATE_GROUPS: {
                if (welteRa.getGroups().isEmpty()) {
                    return STATE_NO_GROUPS;
                }
                return STATE_GROUPS;
            }
            case STATE_AUTOMATIONS: {
                if (profile.getAutomationList().length == 0) {
                    return STATE_NO_AUTOMATIONS;
                }

                return STATE_AUTOMATIONS;
            }
            case STATE_FULL_TIMELINE: {
                return STATE_FULL_TIMELINE;
            }
            case STATE_CLIENTS: {
                if (profile.getClients().length == 0) {
                    return STATE_NO_CLIENTS;
                }

                return STATE_CLIENTS;
            }
            case STATE_WEB_PAGE: {
                return STATE_WEB_PAGE;
            }
            default: {
                return STATE_FULL_TIMELINE;
            }
        }
    }

    /**
     * Maps a tab state to its bar item id; anything else, such as a NO_* state, selects the
     * dashboard item.
     */
    private int getBottomBarItemId(int state) {
        if (state == STATE_TILES) {
            return IdRes.tab_dashboard;
        } else if (state == STATE_GROUPS) {
            return IdRes.tab_groups;
        } else if (state == STATE_AUTOMATIONS) {
            return IdRes.tab_automations;
        } else if (state == STATE_CLIENTS) {
            return IdRes.tab_clients;
        } else if (state == STATE_WEB_PAGE) {
            return IdRes.tab_web_page;
        } else if (state == STATE_FULL_TIMELINE) {
            return IdRes.tab_full_timeline;
        } else {
            return IdRes.tab_dashboard;
        }
    }

    /**
     * Reverse of getBottomBarItemId, except that any unrecognised item id is treated as the
     * timeline tab.
     */
    private int getStateForItemId(int itemId) {
        if (itemId == IdRes.tab_dashboard) {
            return STATE_TILES;
        } else if (itemId == IdRes.tab_automations) {
            return STATE_AUTOMATIONS;
        } else if (itemId == IdRes.tab_groups) {
            return STATE_GROUPS;
        } else if (itemId == IdRes.tab_clients) {
            return STATE_CLIENTS;
        } else if (itemId == IdRes.tab_web_page) {
            return STATE_WEB_PAGE;
        } else {
            return STATE_FULL_TIMELINE;
        }
    }

    /**
     * The tab is recorded and persisted first. showState only runs when the resulting display
     * state differs, so tapping the current tab rebuilds nothing.
     */
    private void onBottomBarItemSelected(int itemId) {
        bottomBarState = getStateForItemId(itemId);

        saveBottomBarState();

        int state = getStateForDevices(bottomBarState);
        if (currentState != state) {
            showState(state);
        }
    }

    /**
     * Sets the bar's bottom padding to its top padding plus the bottom system inset, so repeated
     * inset dispatches do not pile up. Example: top padding 8 and an inset of 48 px give bottom
     * padding 56.
     */
    private WindowInsets onApplyInsets(View v, WindowInsets insets) {
        binding.bottomBar.setPadding(binding.bottomBar.getPaddingLeft(), binding.bottomBar.getPaddingTop(),
                binding.bottomBar.getPaddingRight(), binding.bottomBar.getPaddingTop() + insets.getSystemWindowInsetBottom());
        return insets;
    }

    /**
     * Polling callback: it requests last-seen data and re-posts itself DELAY later, clearing
     * pending copies first so only one message stays queued. Once the role loses timeline access
     * nothing is re-posted, which ends the loop, yet MSG_ID is still reported as handled.
     */
    private boolean handleMessage(Message msg) {
        if (msg.what == MSG_ID) {
            if (UserRoles.hasTimelineAccess(UserProfile.INSTANCE.getRole())) {
                sendAction(new GetAllDevicesLastSeenAction());

                handler.removeMessages(MSG_ID);
                handler.sendEmptyMessageDelayed(MSG_ID, DELAY);
            }
            return true;
        }
        return false;
    }


    /**
     * Only main and allowControl go into the arguments, so a fresh instance has no "state" key and
     * onViewCreated falls back to preferences or STATE_UNDEFINED.
     */
    public static DashboardFragment newInstance(boolean main, boolean allowControl) {
        DashboardFragment fragment = new DashboardFragment();
        Bundle bundle = new Bundle(2);
        bundle.putBoolean("main", main);
        bundle.putBoolean("allowControl", allowControl);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Syncs the tabs with the profile and returns true when bottomBarState had to be reset or the
     * bar was hidden, telling the caller to recompute the display state. With a null WelteRa it
     * returns false and leaves the bar alone. A removed tab that was selected resets
     * bottomBarState to STATE_TILES. It also sends the clients and automation-list requests for
     * tabs that stay; their answers arrive in onResponse.
     */
    private boolean updateBottomBar() {
        boolean stateChanged = false;
        boolean showClients = false;
        UserProfile profile = UserProfile.INSTANCE;
        WelteRa welteRa = profile.getWelteRa();
        if (welteRa == null) {
            return false;
        }

        Account account = profile.getAccount();
        Role role = profile.getRole();
        Organization organization = profile.getOrganization();

        //clients
        if (main) {
            // The clients tab needs a partner or super-admin account in an organization whose type
            // supports partners; it goes in at position 0, ahead of everything else.
            if (account != null && (account.isPartnerUser() || account.isSuperAdmin())
                    && organization != null && organization.getType().isPartnerSupported()) {
                if (!binding.bottomBar.hasItem(IdRes.tab_clients)) {
                    binding.bottomBar.addBadgedItemAt(IdRes.tab_clients, ClientStrings.clients_title, ClientStrings.clients_icon, 0);
                }

                sendAction(new GetClientsAction());
                // Remembered so the groups tab can be placed after both the clients and dashboard
                // tabs.
                showClients = true;
            } else {
                binding.bottomBar.removeItem(IdRes.tab_clients);
                if (bottomBarState == STATE_CLIENTS) {
                    bottomBarState = STATE_TILES;
                    stateChanged = true;
                }
            }
        } else {
            // A non-main instance never shows clients, so a restored clients selection is dropped
            // here.
            if (bottomBarState == STATE_CLIENTS) {
                bottomBarState = STATE_TILES;
                stateChanged = true;
            }
        }

        //tiles
        if (!binding.bottomBar.hasItem(IdRes.tab_dashboard)) {
            binding.bottomBar.addItem(IdRes.tab_dashboard, ClientStrings.dashboard_title,
                    IconManager.Icon2.fromName(getString(ClientStrings.dashboard_icon)));
        }

        // The remaining tabs are only added or removed when at least one tile exists; with no
        // tiles they are left as they were.
        if (welteRa.getTiles().size() > 0) {
            //groups
            if (main && welteRa.getGroupTemplates().size() > 0 && welteRa.getTiles().size() > 1) {
                if (!binding.bottomBar.hasItem(IdRes.tab_groups)) {
                    binding.bottomBar.addItemAt(IdRes.tab_groups, ClientStrings.groups_title,
                            ClientStrings.groups_icon, showClients ? 2 : 1);
                }
            } else {
                binding.bottomBar.removeItem(IdRes.tab_groups);
                if (bottomBarState == STATE_GROUPS) {
                    bottomBarState = STATE_TILES;
                    stateChanged = true;
                }
            }

            //automations
            if (UserRoles.hasAutomationAccess(role) && profile.isAutomationEnabled()) {
                if (!binding.bottomBar.hasItem(IdRes.tab_automations)) {
                    binding.bottomBar.addItem(IdRes.tab_automations, ClientStrings.automations_title, ClientStrings.automations_icon);
                }

                // The device's 24-hour clock setting is sent with the request.
                sendAction(new GetAutomationListAction(android.text.format.DateFormat.is24HourFormat(requireContext())));
            } else {
                binding.bottomBar.removeItem(IdRes.tab_automations);
                if (bottomBarState == STATE_AUTOMATIONS) {
                    bottomBarState = STATE_TILES;
                    stateChanged = true;
                }
            }

            //web page
            if (main && getResources().getBoolean(BoolRes.contractor_home_page_enabled)) {
                if (!binding.bottomBar.hasItem(IdRes.tab_web_page)) {
                    binding.bottomBar.addItem(IdRes.tab_web_page, ClientStrings.web_page_title, ClientStrings.web_page_icon);
                }
            } else {
                binding.bottomBar.removeItem(IdRes.tab_web_page);
                if (bottomBarState == STATE_WEB_PAGE) {
                    bottomBarState = STATE_TILES;
                    stateChanged = true;
                }
            }

            //timeline
            if (UserRoles.hasTimelineAccess(role)) {
                if (!binding.bottomBar.hasItem(IdRes.tab_full_timeline)) {
                    binding.bottomBar.addBadgedItem(IdRes.tab_full_timeline,
                            ClientStrings.timeline_title, ClientStrings.timeline_icon);
                }
            } else {
                binding.bottomBar.removeItem(IdRes.tab_full_timeline);
                if (bottomBarState == STATE_FULL_TIMELINE) {
                    bottomBarState = STATE_TILES;
                    stateChanged = true;
                }
            }
        }

        // a hidden bottom bar always reports the state as changed
        if (binding.bottomBar.getChildCount() < 2) {
            binding.bottomBar.setVisibility(View.GONE);
            stateChanged = true;
        } else {
            // With no tiles the bar stays visible only for a main instance whose account is null
            // or a partner user.
            if (welteRa.getTiles().isEmpty()) {
                if (!main || (account != null && !account.isPartnerUser())) {
                    binding.bottomBar.setVisibility(View.GONE);
                    stateChanged = true;
                } else {
                    binding.bottomBar.setVisibility(View.VISIBLE);
                }
            } else {
                binding.bottomBar.setVisibility(View.VISIBLE);
            }
        }

        // Preferences are only written here when a tab was reset or the bar hidden; otherwise the
        // caller saves.
        if (stateChanged) {
            saveBottomBarState();
        }

        return stateChanged;
    }

    /**
     * Only the main instance writes the tab to the application's UI preferences, which
     * onViewCreated reads when the bundle lacks the key.
     */
    private void saveBottomBarState() {
        if (main) {
            ((BaseApplication) requireActivity().getApplication())
                    .getUiPrefs()
                    .edit()
                    .putInt("bottomBarState", bottomBarState)
                    .apply();
        }
    }

    /**
     * Switches children for a display state in one transaction: it reuses the child found by tag
     * or creates one, hides the previous state's child, and removes placeholders that the new
     * state replaces. currentState is updated, the activity notified and preferences written even
     * when no child could be created. Example: going from STATE_NO_DEVICES to STATE_TILES shows
     * the WelteRa child and removes the NoDevices one rather than just hiding it.
     */
    private void showState(int state) {
        int lastState = currentState;
        currentState = state;

        String showTag = getFragmentTag(state);
        // When the state is unchanged, hideTag equals showTag and nothing is hidden; tiles and
        // groups share a tag, so switching between them also hides nothing.
        String hideTag = lastState != state ? getFragmentTag(lastState) : showTag;

        FragmentManager fm = getChildFragmentManager();

        Fragment showFragment = fm.findFragmentByTag(showTag);

        FragmentTransaction tr = null;
        // createFragmentForState may return null, for example for STATE_UNDEFINED; then no
        // transaction starts and the old child stays visible.
        if (showFragment == null) {
            Fragment newFragment = createFragmentForState(state);
            if (newFragment != null) {

                tr = fm.beginTransaction();
                tr.add(binding.coordinator.getId(), newFragment, showTag);
            }
        } else {
            tr = fm.beginTransaction();
            tr.show(showFragment);

            // The shared tiles/groups child is told which of its two modes is now on screen.
            if (state == STATE_TILES) {
                if (showFragment instanceof SingleColumnTilesFragment) {
                    ((SingleColumnTilesFragment) showFragment).onShowDashboard();
                }
            } else if (state == STATE_GROUPS) {
                if (showFragment instanceof SingleColumnTilesFragment) {
                    ((SingleColumnTilesFragment) showFragment).onHideDashboard();
                }
            }
        }

        if (tr != null) {
            if (!TextUtils.equals(showTag, hideTag)) {
                Fragment hideFragment = fm.findFragmentByTag(hideTag);
                if (hideFragment != null) {
                    tr.hide(hideFragment);
                }
            }

            // Placeholders for an empty tab are removed, not hidden, so a later empty state finds
            // no tag and builds a new one.
            if (state == STATE_TILES) {
                Fragment oneTileDashboardFragment = fm.findFragmentByTag(getFragmentTag(STATE_ONE_TILE));
                if (oneTileDashboardFragment != null) {
                    tr.remove(oneTileDashboardFragment);
                }
                Fragment noDevicesFragment = fm.findFragmentByTag(getFragmentTag(STATE_NO_DEVICES));
                if (noDevicesFragment != null) {
                    tr.remove(noDevicesFragment);
                }
            } else if (state == STATE_GROUPS) {
                Fragment noGroupsFragment = fm.findFragmentByTag(getFragmentTag(STATE_NO_GROUPS));
                if (noGroupsFragment != null) {
                    tr.remove(noGroupsFragment);
                }
            } else if (state == STATE_AUTOMATIONS) {
                Fragment noAutomationsFragment = fm.findFragmentByTag(getFragmentTag(STATE_NO_AUTOMATIONS));
                if (noAutomationsFragment != null) {
                    tr.remove(noAutomationsFragment);
                }
            } else if (state == STATE_CLIENTS) {
                Fragment noClientsFragment = fm.findFragmentByTag(getFragmentTag(STATE_NO_CLIENTS));
                if (noClientsFragment != null) {
                    tr.remove(noClientsFragment);
                }
            } else if (state == STATE_FULL_TIMELINE) {
                // Opening the timeline clears its new-events badge.
                binding.bottomBar.setBadgeVisible(IdRes.tab_full_timeline, false);
            }

            tr.commit();
        }

        // An activity implementing StateListener hears of every call, including ones that left the
        // child unchanged.
        FragmentActivity activity = requireActivity();
        if (activity instanceof StateListener) {
            ((StateListener) activity).onStateChanged(state);
        }

        // Stored under "state" so onViewCreated can restore the main instance's last display
        // state.
        if (main) {
            ((BaseApplication) requireActivity().getApplication())
                    .getUiPrefs()
                    .edit()
                    .putInt("state", state)
                    .apply();
        }
    }


    /**
     * Public way to open automations; it does nothing when the tab is not on the bar, and an empty
     * list leads to STATE_NO_AUTOMATIONS.
     */
    public void selectAutomations() {
        if (!binding.bottomBar.hasItem(IdRes.tab_automations)) {
            return;
        }

        bottomBarState = STATE_AUTOMATIONS;

        int state = getStateForDevices(STATE_AUTOMATIONS);
        showState(state);
    }

    /**
     * Same as selectAutomations, for the clients tab; an empty client list leads to
     * STATE_NO_CLIENTS.
     */
    public void selectClients() {
        if (!binding.bottomBar.hasItem(IdRes.tab_clients)) {
            return;
        }

        bottomBarState = STATE_CLIENTS;

        int state = getStateForDevices(STATE_CLIENTS);
        showState(state);
    }

    /**
     * A new snackbar is made unless the current one is still showing the same text, so a burst of
     * identical messages appears once. message must be non-null because equals is called on it.
     */
    public void showSnackbar(String message) {
        if (snackbar == null || !snackbar.isShown() || !message.equals(lastMessage)) {
            //filtering out the same messages

            lastMessage = message;
            snackbar = Snackbar.make(binding.coordinator, message, Snackbar.LENGTH_LONG);
            ThemeUtils.styleSnackbar(snackbar);
            snackbar.show();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept on the back stack, a recreated instance gets no view and so no onViewCreated before
        // its next save, which would otherwise write the defaults (main false) over the saved state.
        if (savedInstanceState != null) {
            main = savedInstanceState.getBoolean("main", false);
            allowControl = savedInstanceState.getBoolean("allowControl", true);
            currentState = savedInstanceState.getInt("state", STATE_UNDEFINED);
            bottomBarState = savedInstanceState.getInt("bottomBarState", STATE_TILES);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout holds the bottom bar and the coordinator that children are added to and
        // snackbars attach to.
        binding = BottomBarBinding.inflate(inflater, container, false);

        binding.bottomBar.setOnBottomBarItemSelectionListener(this::onBottomBarItemSelected);
        binding.getRoot().setOnApplyWindowInsetsListener(this::onApplyInsets);

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Stops the polling loop whose handler onViewCreated created.
        handler.removeMessages(MSG_ID);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Polling only runs while resumed; onResume restarts it.
        handler.removeMessages(MSG_ID);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Requests last-seen data at once, then starts the one-minute loop that handleMessage
        // continues.
        if (UserRoles.hasTimelineAccess(UserProfile.INSTANCE.getRole())) {
            sendAction(new GetAllDevicesLastSeenAction());

            handler.removeMessages(MSG_ID);
            handler.sendEmptyMessageDelayed(MSG_ID, DELAY);
        }

        // Tabs are synced first because the profile may have changed while paused; the display
        // state is recomputed below either way.
        updateBottomBar();

        int state = getStateForDevices(bottomBarState);
        if (state != currentState) {
            showState(state);

            // Brings the tab back in line with what is shown; for example STATE_NO_AUTOMATIONS
            // selects the automations tab.
            bottomBarState = mapStateToBottomBar(state);
            binding.bottomBar.setSelection(getBottomBarItemId(bottomBarState));
            saveBottomBarState();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These four keys are read back in onCreate and onViewCreated.
        outState.putInt("state", currentState);
        outState.putInt("bottomBarState", bottomBarState);
        outState.putBoolean("main", main);
        outState.putBoolean("allowControl", allowControl);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ViewCompat.requestApplyInsets(view);

        // Messages are delivered on the main looper to handleMessage.
        handler = new Handler(Looper.getMainLooper(), this::handleMessage);

        // Saved state takes priority over arguments. For the main instance, preferences fill in
        // any "state" or "bottomBarState" key missing from the bundle; since arguments never hold
        // "state", a fresh main fragment reopens the last persisted display state.
        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            bundle = getArguments();
        }

        if (bundle != null) {
            main = bundle.getBoolean("main", false);
            allowControl = bundle.getBoolean("allowControl", true);
            BaseApplication application = (BaseApplication) requireActivity().getApplication();
            currentState = bundle.getInt("state", main ? application.getUiPrefs().getInt("state", DashboardFragment.STATE_UNDEFINED) : DashboardFragment.STATE_UNDEFINED);
            bottomBarState = bundle.getInt("bottomBarState", main ? application.getUiPrefs().getInt("bottomBarState", STATE_TILES) : STATE_TILES);
        }

        // With nothing restored, start on the tiles tab.
        if (currentState == STATE_UNDEFINED) {
            bottomBarState = STATE_TILES;
            currentState = getStateForDevices(bottomBarState);
        }

        // If a tab was reset or the bar hidden, recompute from the adjusted tab; otherwise show
        // the restored state as is and derive the tab from it.
        if (updateBottomBar()) {
            int state = getStateForDevices(bottomBarState);
            showState(state);
        } else {
            showState(currentState);

            bottomBarState = mapStateToBottomBar(currentState);

            saveBottomBarState();
        }

        // The highlight is set last, so it reflects any tab reset above.
        binding.bottomBar.setSelection(getBottomBarItemId(bottomBarState));
    }

    @Override
    public void onResponse(ServerResponse serverResponse) {
        super.onResponse(serverResponse);

        // The timeline badge follows the profile's new-events flag, but is left alone while the
        // timeline is on screen.
        if (serverResponse instanceof GetAllDevicesLastSeenResponse) {
            if (currentState != STATE_FULL_TIMELINE) {
                binding.bottomBar.setBadgeVisible(IdRes.tab_full_timeline, UserProfile.INSTANCE.isHasNewEvents());
            }
        } else if (serverResponse instanceof WelteRaResponse) {
            // Same sequence as onViewCreated, rerun when a successful WelteRaResponse arrives.
            if (serverResponse.isSuccess()) {
                if (updateBottomBar()) {
                    int state = getStateForDevices(bottomBarState);
                    showState(state);
                } else {
                    // The tab's content follows the new tiles, e.g. no devices -> tiles.
                    showState(getStateForDevices(mapStateToBottomBar(currentState)));

                    // This runs after showState, so the tab follows the state just shown.
                    bottomBarState = mapStateToBottomBar(currentState);

                    saveBottomBarState();
                }

                binding.bottomBar.setSelection(getBottomBarItemId(bottomBarState));
            }
        } else if (serverResponse instanceof DeviceStatusChangedResponse) {
            ProfileSettings profileSettings = UserProfile.INSTANCE.getSettings();
            // A popup shows when settings are absent or allow it, and only for a device id the
            // profile can name.
            if (profileSettings == null || profileSettings.isDeviceStateChangePopupOn()) {
                DeviceStatusChangedResponse response = (DeviceStatusChangedResponse) serverResponse;
                String deviceName = UserProfile.INSTANCE.getDeviceName(response.getDeviceId());
                if (deviceName != null) {
                    int resId = response.isOnline() ? ClientStrings.device_online_format : ClientStrings.device_offline_format;
                    showSnackbar(getString(resId, deviceName));
                }
            }
        } else if (serverResponse instanceof AutomationListResponse) {
            // It only swaps between the list and its placeholder when one of the two is on screen;
            // other tabs are unaffected.
            if (UserProfile.INSTANCE.getAutomationList().length == 0) {
                if (currentState == STATE_AUTOMATIONS) {
                    showState(STATE_NO_AUTOMATIONS);
                }
            } else {
                if (currentState == STATE_NO_AUTOMATIONS) {
                    showState(STATE_AUTOMATIONS);
                }
            }
        } else if (serverResponse instanceof ContractorClientsResponse) {
            Client[] clients = UserProfile.INSTANCE.getClients();
            if (clients.length == 0) {
                if (currentState == STATE_CLIENTS) {
                    showState(STATE_NO_CLIENTS);
                }
                // With no clients, the clients badge is cleared.
                binding.bottomBar.setBadgeVisible(IdRes.tab_clients, false);
            } else {
                if (currentState == STATE_NO_CLIENTS) {
                    showState(STATE_CLIENTS);
                }

                boolean clientsWithoutDevice = false;
                // The loop stops at the first inactive client, so the badge shows exactly when at
                // least one client is inactive.
                for (Client client : clients) {
                    clientsWithoutDevice = !client.isActive();
                    if (clientsWithoutDevice) {
                        break;
                    }
                }
                binding.bottomBar.setBadgeVisible(IdRes.tab_clients, clientsWithoutDevice);
            }
        } else if (serverResponse.getActionId() == Action.DELETE_DEVICE) {
            WelteRa welteRa = UserProfile.INSTANCE.getWelteRa();
            if (welteRa != null && welteRa.getTiles().isEmpty()) {
                if (main) {
                    if (binding.bottomBar.hasItem(IdRes.tab_clients)) {
                        if (bottomBarState == STATE_TILES) {
                            showState(STATE_NO_DEVICES);
                        }
                    } else {
                        showState(STATE_NO_DEVICES);
                    }
                } else {
                    showState(STATE_NO_DEVICES);
                }
            }
        }
    }

    /**
     * Lets the hosting activity supply its own child for a state; returning null falls back to the
     * defaults in createFragmentForState.
     */
    public interface FragmentProvider {
        Fragment getFragment(int state);
    }

    /**
     * Folds each placeholder state onto its tab; STATE_ONE_TILE, STATE_UNDEFINED and any other
     * value fall to the tiles tab.
     */
    private int mapStateToBottomBar(int state) {
        switch (state) {
            case STATE_TILES:
            case STATE_NO_DEVICES: {
                return STATE_TILES;
            }
            case STATE_GROUPS:
            case STATE_NO_GROUPS: {
                return STATE_GROUPS;
            }
            case STATE_AUTOMATIONS:
            case STATE_NO_AUTOMATIONS: {
                return STATE_AUTOMATIONS;
            }
            case STATE_CLIENTS:
            case STATE_NO_CLIENTS: {
                return STATE_CLIENTS;
            }
            case STATE_WEB_PAGE: {
                return STATE_WEB_PAGE;
            }
            case STATE_FULL_TIMELINE: {
                return STATE_FULL_TIMELINE;
            }
            default: {
                return STATE_TILES;
            }
        }
    }

    /**
     * Implemented by the hosting activity to follow each showState call.
     */
    public interface StateListener {
        void onStateChanged(int state);
    }
}
