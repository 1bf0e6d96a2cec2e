/*
 * Shows one device as a tabbed screen. The tabs are an info tab, an events timeline when the role
 * has the timeline permission, a settings tab once data stream aliases are known, and one tab per
 * page of the device's tile template. Entry runs onViewCreated, then refreshDevice, then
 * showDevice, which reads the cached device, aliases and tiles from UserProfile.INSTANCE and
 * requests whatever is missing. onResponse folds each reply back in and rebuilds the tabs through
 * updateTabs, whose keys showTab turns into a child fragment in the frame. Role checks in
 * updatePermissions decide which device actions the toolbar menu offers, and each offered action
 * goes through a confirm dialog whose tag onPositive maps to a server action.
 */
package app.device.screens;

import app.dashboard.DeviceInfoTabFragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.picker.OptionsDialogFragment;

import resid.StringIds;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ScreenStyle;
import cc.zenbefen.widget.block.TitleBlock;
import cc.zenbefen.widget.themed.ThemedTabLayout;
import cc.zenbefen.widget.ThemeUtils;

import com.zenbefen.android.model.Account;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Page;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.additional.AliasNameAndLabel;
import com.zenbefen.android.model.device.LogEvent;
import com.zenbefen.android.model.permissions.Permission;
import com.zenbefen.android.model.permissions.Role;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.device.DeleteDeviceAction;
import com.zenbefen.android.model.protocol.action.device.GetDeviceAction;
import com.zenbefen.android.model.protocol.action.device.GetDeviceDataStreamAliasesAction;
import com.zenbefen.android.model.protocol.action.device.GetReprovisionTokenAction;
import com.zenbefen.android.model.protocol.action.device.ReconfigureDeviceAction;
import com.zenbefen.android.model.protocol.action.device.RemoveDeviceDataAction;
import com.zenbefen.android.model.protocol.action.widget.GetWelteRaAction;
import com.zenbefen.android.model.protocol.response.device.DeviceDataStreamAliasesResponse;
import com.zenbefen.android.model.protocol.response.device.DeviceResponse;
import com.zenbefen.android.model.protocol.response.device.ProvisionTokenResponse;
import com.zenbefen.android.model.protocol.response.user.LoginResponse;
import com.zenbefen.android.model.protocol.response.user.UserRoleResponse;
import com.zenbefen.android.model.protocol.response.widget.WelteRaResponse;
import com.zenbefen.android.model.widget.weltera.WelteRa;
import com.zenbefen.android.model.widget.weltera.Tile;
import com.zenbefen.android.model.widget.weltera.TileTemplate;
import com.zenbefen.android.utils.icons.IconFontDrawable;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import org.apache.commons.lang3.ArrayUtils;

import java.util.List;

import app.binding.AppBarTabsBinding;

import app.util.NumberParser;
import app.util.ResponseMessages;
import app.util.UserRoles;

import resid.IdRes;
import resid.MiscIds;

import app.dialog2.ConfirmDialogFragment;
import app.dialog2.MessageDialogFragment;
import app.dialog2.ResponsiveLayoutFragment;

/**
 * Implements the listeners for the confirm and options dialogs it shows; their tags and option ids
 * are matched in onPositive and onOptionSelected.
 */
public class DeviceDetailFragment extends ResponsiveLayoutFragment
        implements ConfirmDialogFragment.PositiveListener,
        OptionsDialogFragment.OnOptionSelectedListener {

    /**
     * Each tab key serves both as the TabLayout tab's tag and as the child fragment's tag in
     * showTab.
     */
    private static final String KEY_TAB_INFO = "info";
    private static final String KEY_TAB_EVENTS = "events";
    private static final String KEY_TAB_SETTINGS = "settings";
    /**
     * Page tabs append the page id to this prefix, so page id 12 gives "page_12", and showTab
     * strips these five characters off again to get 12 back.
     */
    private static final String KEY_TAB_PAGE = "page_";

    /**
     * Holds -1 until onViewCreated reads the id from saved state or arguments.
     */
    private int deviceId = -1;
    private boolean allowActions;
    private boolean canDelete;
    private boolean canReprovision;
    private boolean canReconfigure;
    private boolean canViewTimeline;

    /**
     * Event to open the timeline at; showTab clears it once a timeline fragment has received it,
     * so only the first events tab built gets it.
     */
    private LogEvent logEvent;

    /**
     * Stays false until the first onPause, so the first onResume skips a refresh that
     * onViewCreated has just done.
     */
    private boolean refreshOnResume = false;
    /**
     * Empty until aliases are cached or received; a non-empty array is what adds the settings tab.
     */
    private SparseArray<AliasNameAndLabel> deviceAliases = new SparseArray<>();
    /**
     * Pages in template order; updateTabs depends on that order to pair each page key with its
     * entry.
     */
    private Page[] devicePages;

    /**
     * Detached while updateTabs rebuilds the tabs, so tabs added as selected do not call back here
     * mid-rebuild.
     */
    private final TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // A tab without a tag is ignored; otherwise the tag is the key showTab expects, and
            // storing it lets a later rebuild reselect the same tab.
            Object tag = tab.getTag();
            if (tag == null) {
                return;
            }

            selectedTab = tag.toString();
            showTab(selectedTab);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }
    };

    /**
     * Starts on the info tab, which updateTabs always includes, so it is also the fallback.
     */
    private String selectedTab = KEY_TAB_INFO;
    private AppBarTabsBinding binding;

    public DeviceDetailFragment() {
        // Starting empty lets updateTabs loop over pages before loadDevicePages has run.
        devicePages = new Page[0];
    }

    /**
     * Cleared first so pages from an earlier template never linger. If neither tile source is
     * loaded, tiles are requested and a successful WelteRaResponse calls this again. A missing
     * tile, a missing template or a template without pages leaves the array empty.
     */
    private void loadDevicePages() {
        devicePages = new Page[0];

        UserProfile profile = UserProfile.INSTANCE;
        WelteRa tiles = profile.getWelteRa();
        if (tiles == null) {
            tiles = profile.getWelteRaWithWidgets();
            if (tiles == null) {
                sendAction(new GetWelteRaAction(false));
                return;
            }
        }

        Tile tile = tiles.getTileByDeviceId(deviceId);
        if (tile == null) {
            return;
        }

        TileTemplate template = tiles.getTemplateById(tile.getTemplateId());
        if (template == null) {
            return;
        }

        Page[] pages = template.getDeviceInfoPages();
        if (pages.length == 0) {
            return;
        }

        // Appends one page at a time, keeping the template's order.
        for (Page page : pages) {
            devicePages = ArrayUtils.add(devicePages, new Page(page));
        }
    }

    private Device getDevice() {
        // Reads the device from the profile's cache; callers treat null as not yet loaded and
        // request it.
        return UserProfile.INSTANCE.getDeviceMetaFieldsArray().get(deviceId);
    }

    /**
     * Tries the activity first, then the parent fragment, so the screen can close whether it is
     * hosted directly or nested; with neither a listener, the click does nothing.
     */
    private void onNavigationClicked(View view) {
        if (getActivity() instanceof DeviceDetailListener) {
            ((DeviceDetailListener) getActivity()).onCloseDevice();
        } else if (getParentFragment() instanceof DeviceDetailListener) {
            ((DeviceDetailListener) getParentFragment()).onCloseDevice();
        }
    }

    private WindowInsets onApplyInsets(View v, WindowInsets insets) {
        // Pads the app bar by the top system inset so the toolbar sits below the status bar; the
        // insets are passed on unchanged.
        binding.appBar.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
        return insets;
    }

    /**
     * Only the actions item is handled here; false lets other menu items fall through.
     */
    private boolean onMenuItemSelected(MenuItem item) {
        if (item.getItemId() == IdRes.menuAction) {
            showActionsDialog();
            return true;
        }

        return false;
    }

    /**
     * closeMode picks the navigation icon in onViewCreated, and allowActions set to false keeps
     * the action menu from appearing.
     */
    public static DeviceDetailFragment newInstance(int deviceId, boolean allowActions, boolean closeMode) {
        DeviceDetailFragment fragment = new DeviceDetailFragment();
        Bundle args = new Bundle(4);
        args.putInt("deviceId", deviceId);
        args.putBoolean("allowActions", allowActions);
        args.putBoolean("closeMode", closeMode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The screen opens on the timeline tab, at the event.
     */
    public static DeviceDetailFragment newInstanceWithEvent(int deviceId, boolean allowActions, boolean closeMode, LogEvent logEvent) {
        DeviceDetailFragment deviceFragment = new DeviceDetailFragment();
        Bundle args = new Bundle(5);
        args.putInt("deviceId", deviceId);
        args.putBoolean("allowActions", allowActions);
        args.putBoolean("closeMode", closeMode);
        // onViewCreated reads this event once and then removes it from the arguments.
        args.putParcelable("logEvent", logEvent);
        deviceFragment.setArguments(args);
        return deviceFragment;
    }

    private void deleteDevice() {
        sendAction(new DeleteDeviceAction(deviceId));
    }

    private void showDeleteConfirm() {
        // The dialog tag matches the string onPositive checks, so confirming leads to
        // deleteDevice.
        ConfirmDialogFragment dialog = ConfirmDialogFragment.newMessageDialog("confirm_delete_device", getString(StringIds.deleteDeviceMessage));
        dialog.show(getChildFragmentManager(), "confirm_delete_device");
    }

    private void reconfigureDevice() {
        sendAction(new ReconfigureDeviceAction(deviceId));
    }

    private void showReconfigureConfirm() {
        ConfirmDialogFragment dialog = ConfirmDialogFragment.newMessageDialog("confirm_reconfigure_device", getString(StringIds.reconfigureDeviceMessage));
        dialog.show(getChildFragmentManager(), "confirm_reconfigure_device");
    }

    private void showReconfigureFailed() {
        // Its positive button reaches onPositive with this tag, which runs reprovisionDevice even
        // though the reconfigure failed.
        ConfirmDialogFragment dialog = ConfirmDialogFragment.newPositiveDialog("confirm_reconfigure_device_failed", getString(StringIds.reconfigureFailedMessage), StringIds.okButton);
        dialog.show(getChildFragmentManager(), "confirm_reconfigure_device_failed");
    }

    private void showDeleteDataConfirm() {
        // Confirming sends RemoveDeviceDataAction, and onResponse shows the REMOVE_DEVICE_DATA
        // reply as a message.
        ConfirmDialogFragment dialog = ConfirmDialogFragment.newPositiveNegativeDialog("confirm_delete_device_data", getString(StringIds.deleteDataMessage), StringIds.deleteDataButton, StringIds.cancelButton);
        dialog.show(getChildFragmentManager(), "confirm_delete_device_data");
    }

    private void updateTabs() {
        // Keys are built in a fixed order: info, events, settings, then pages. For example, with
        // the timeline allowed, no aliases and pages 3 and 7, the keys are info, events, page_3,
        // page_7.
        String[] tabs = new String[]{KEY_TAB_INFO};
        if (canViewTimeline) {
            tabs = ArrayUtils.add(tabs, KEY_TAB_EVENTS);
        }
        if (deviceAliases.size() > 0) {
            tabs = ArrayUtils.add(tabs, KEY_TAB_SETTINGS);
        }
        for (Page page : devicePages) {
            tabs = ArrayUtils.add(tabs, KEY_TAB_PAGE + page.getId());
        }

        // A screen opened with an event shows the events tab, which then opens at the event.
        if (logEvent != null && ArrayUtils.contains(tabs, KEY_TAB_EVENTS)) {
            selectedTab = KEY_TAB_EVENTS;
        }
        // A key that no longer exists, such as events after the timeline permission is lost, falls
        // back to info.
        if (!ArrayUtils.contains(tabs, selectedTab)) {
            selectedTab = KEY_TAB_INFO;
        }

        // Without detaching first, adding a tab as selected would fire onTabSelected on every
        // rebuild.
        binding.tabLayout.removeOnTabSelectedListener(tabSelectedListener);
        binding.tabLayout.removeAllTabs();

        int pageIndex = 0;
        for (String tabName : tabs) {
            if (KEY_TAB_INFO.equals(tabName)) {
                binding.tabLayout.addTab(binding.tabLayout.newTab().setText(StringIds.infoTab).setTag(KEY_TAB_INFO),
                        selectedTab.equals(tabName));
            } else if (KEY_TAB_EVENTS.equals(tabName)) {
                binding.tabLayout.addTab(binding.tabLayout.newTab().setText(StringIds.eventsTab).setTag(KEY_TAB_EVENTS),
                        selectedTab.equals(tabName));
            } else if (KEY_TAB_SETTINGS.equals(tabName)) {
                binding.tabLayout.addTab(binding.tabLayout.newTab().setText(StringIds.settingsTab).setTag(KEY_TAB_SETTINGS),
                        selectedTab.equals(tabName));
            } else {
                // Only page keys reach this branch, and they were added in devicePages order, so
                // the running index pairs each key with its page.
                Page page = devicePages[pageIndex++];
                binding.tabLayout.addTab(binding.tabLayout.newTab().setText(page.getName()).setTag(KEY_TAB_PAGE + page.getId()),
                        selectedTab.equals(tabName));
            }
        }
        // Called directly because the listener is detached; showTab returns early when that tab's
        // fragment is already in place.
        showTab(selectedTab);

        binding.tabLayout.addOnTabSelectedListener(tabSelectedListener);
    }

    private void refreshDevice() {
        // With no cached device, GetDeviceAction is sent, and a DeviceResponse for this device
        // calls this method again.
        Device device = getDevice();
        if (device != null) {
            showDevice(device);
        } else {
            sendAction(new GetDeviceAction(deviceId, false));
        }
    }

    private void updatePermissions() {
        UserProfile profile = UserProfile.INSTANCE;
        Role role = profile.getRole();
        // With no role, all three action flags are cleared, while canViewTimeline keeps its last
        // value.
        if (role == null) {
            canDelete = false;
            canReprovision = false;
            canReconfigure = false;
        } else {
            Device device = getDevice();
            Account account = profile.getAccount();

            // Reprovisioning needs a boolean resource to be true as well as the role's permission.
            canReprovision = getResources().getBoolean(MiscIds.miscId) && UserRoles.canReprovision(role);
            canDelete = UserRoles.canDeleteDevice(device, role, account);
            canReconfigure = UserRoles.canReconfigureDevice(device, role, account);
            canViewTimeline = role.hasPermission(Permission.VIEW_TIMELINE);
        }

        // The tabs are rebuilt here because canViewTimeline decides whether the events tab exists.
        updateTabs();

        Menu menu = binding.toolbar.getMenu();
        // The actions item is removed when actions are off for this screen or no action is
        // permitted; removeItem does nothing if the item is absent.
        if (!allowActions || (!canDelete && !canReprovision && !canReconfigure)) {
            menu.removeItem(IdRes.menuAction);
            return;
        }

        // Adding the item only to an empty menu keeps repeated permission updates from stacking
        // duplicate items.
        if (menu.size() == 0) {
            MenuItem actionMenuItem = menu.add(Menu.NONE, IdRes.menuAction, Menu.NONE, StringIds.actionsTitle);
            actionMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            actionMenuItem.setIcon(IconFontDrawable.builder(requireContext())
                    .glyph(getString(StringIds.menuIcon))
                    .normal()
                    .color(binding.toolbar.getIconColor())
                    .build());

            binding.toolbar.setOnMenuItemClickListener(this::onMenuItemSelected);
        }
    }

    private void reprovisionDevice() {
        // Asks for a provision token for the cached device, and the matching
        // ProvisionTokenResponse tells the host. Without a cached device, only a snackbar is
        // shown.
        Device device = getDevice();
        if (device != null) {
            sendAction(new GetReprovisionTokenAction(device));
        } else {
            Snackbar snackbar = Snackbar.make(requireView(), StringIds.noDeviceMessage, Snackbar.LENGTH_LONG);
            ThemeUtils.styleSnackbar(snackbar);
            snackbar.show();
        }
    }

    @Override
    protected int getLayoutResId() {
        return binding.frameContainer.getId();
    }

    @Override
    protected ConstraintLayout getLayoutContainer() {
        return binding.getRoot();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = AppBarTabsBinding.inflate(inflater, container, false);
        binding.appBar.setShadowEnabled(false);

        binding.toolbar.setIconFontNavigationIcon();
        binding.toolbar.setNavigationOnClickListener(this::onNavigationClicked);
        // The root receives the window insets so onApplyInsets can pad the app bar.
        binding.getRoot().setOnApplyWindowInsetsListener(this::onApplyInsets);

        return binding.getRoot();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks that the screen has been left, so returning to it reloads the device and
        // permissions.
        refreshOnResume = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (refreshOnResume) {
            refreshDevice();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("deviceId", deviceId);
        outState.putBoolean("allowActions", allowActions);
        // The title is saved so a restore shows it before the device loads; closeMode and logEvent
        // are not written here.
        outState.putString("title", binding.toolbar.getTitle().toString());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewCompat.requestApplyInsets(view);

        // Saved state takes precedence over arguments, and only arguments carry closeMode and
        // logEvent.
        Bundle args = savedInstanceState;
        if (args == null) {
            args = getArguments();
        }
        if (args != null) {
            deviceId = args.getInt("deviceId");
            binding.toolbar.setTitle(args.getString("title"));

            logEvent = args.getParcelable("logEvent");
            // A missing key counts as actions allowed.
            allowActions = args.getBoolean("allowActions", true);

            // Removing the event stops a later view rebuild from the same arguments from opening
            // at it again.
            args.remove("logEvent");
            // closeMode is absent after a restore from saved state, so it then counts as true.
            if (args.getBoolean("closeMode", true)) {
                binding.toolbar.setIconFontNavigationIcon();
            } else {
                binding.toolbar.applyNavigationIcon();
            }
            deviceId = args.getInt("deviceId");
        }

        // With no saved title, as on a fresh open, the toolbar falls back to the profile's device
        // name until showDevice sets it.
        if (TextUtils.isEmpty(binding.toolbar.getTitle())) {
            binding.toolbar.setTitle(UserProfile.INSTANCE.getDeviceName(deviceId));
        }

        // Loads or requests the device, which in turn sets permissions and builds the tabs.
        refreshDevice();
    }

    /**
     * The tab key doubles as the child fragment's tag, which the early return below looks up. The
     * tab is committed at once, so a rebuild right after finds it instead of replacing the tab
     * (and the event handed to it).
     */
    private void showTab(String tab) {
        FragmentManager fm = getChildFragmentManager();
        Fragment fragment = fm.findFragmentByTag(tab);
        if (fragment != null) {
            return;
        }

        FragmentTransaction transaction = fm.beginTransaction();

        // Removes every child fragment in one transaction, including any dialog shown through the
        // child manager, so only the new tab remains.
        List<Fragment> existingFragments = fm.getFragments();
        for (Fragment existingFragment : existingFragments) {
            transaction.remove(existingFragment);
        }

        switch (tab) {
            case KEY_TAB_INFO: {
                // The host is notified only when it is the activity; a parent fragment host is not
                // told.
                if (requireActivity() instanceof DeviceDetailListener) {
                    ((DeviceDetailListener) requireActivity()).onInfoShown();
                }

                fragment = WelteRaFragment.newInstance(deviceId);
                transaction.replace(IdRes.fragmentContainer, fragment, KEY_TAB_INFO);
                break;
            }
            case KEY_TAB_EVENTS: {
                if (requireActivity() instanceof DeviceDetailListener) {
                    ((DeviceDetailListener) requireActivity()).onEventsShown();
                }

                // The event goes to only one timeline fragment and is then cleared, so switching
                // back to events later opens a plain timeline.
                if (logEvent == null) {
                    fragment = DeviceTimelineFragment.newInstance(deviceId, allowActions);
                } else {
                    fragment = DeviceTimelineFragment.newInstance(deviceId, allowActions, logEvent);
                    logEvent = null;
                }

                transaction.replace(IdRes.fragmentContainer, fragment, KEY_TAB_EVENTS);
                break;
            }
            case KEY_TAB_SETTINGS: {
                if (requireActivity() instanceof DeviceDetailListener) {
                    ((DeviceDetailListener) requireActivity()).onSettingsShown();
                }

                fragment = DataStreamAliasesFragment.newInstance(deviceId);
                transaction.replace(IdRes.fragmentContainer, fragment, KEY_TAB_SETTINGS);
                break;
            }
            default: {
                if (tab.startsWith(KEY_TAB_PAGE)) {
                    // Page tabs report to the host as a settings view.
                    if (requireActivity() instanceof DeviceDetailListener) {
                        ((DeviceDetailListener) requireActivity()).onSettingsShown();
                    }
                    // substring(5) drops the "page_" prefix; a part that is not a number gives -1.
                    fragment = DeviceInfoTabFragment.newInstance(deviceId, NumberParser.parseInt(tab.substring(5), -1));
                    transaction.replace(IdRes.fragmentContainer, fragment, tab);
                }
            }
        }
        transaction.commitNow();
    }

    private void showDevice(Device device) {
        // The title comes from the device, replacing any saved or profile name.
        binding.toolbar.setTitle(device.getNameOrDefaultOne());

        // Runs first so the permission flags are set before the tabs are built.
        updatePermissions();

        UserProfile profile = UserProfile.INSTANCE;

        // Aliases cached for this device are used directly; otherwise a request is sent, and its
        // response rebuilds the tabs.
        SparseArray<AliasNameAndLabel> aliases = profile.getDeviceAliases().get(device.getId());
        if (aliases == null) {
            sendAction(new GetDeviceDataStreamAliasesAction(deviceId));
        } else {
            deviceAliases = aliases;
        }

        // Only getWelteRa is checked here; loadDevicePages also accepts getWelteRaWithWidgets when
        // getWelteRa is null.
        WelteRa tiles = profile.getWelteRa();
        if (tiles == null) {
            sendAction(new GetWelteRaAction(false));
        } else {
            loadDevicePages();
        }

        // Rebuilt again because aliases and pages may have changed since updatePermissions drew
        // the tabs.
        updateTabs();
    }

    private void showActionsDialog() {
        // Guards against a menu item left from before actions were disabled.
        if (!allowActions) {
            return;
        }

        // Options are added in turn when canReprovision, canReconfigure and canDelete allow them;
        // onOptionSelected matches the constants given as each option's second argument.
        OptionsDialogFragment.DialogOption[] actions = new OptionsDialogFragment.DialogOption[0];
        if (canReprovision) {
            actions = ArrayUtils.add(actions,
                    OptionsDialogFragment.DialogOption.withTitleType(StringIds.reconfigureTitle,
                            StringIds.reconfigureIcon, TitleBlock.BlockType.SECONDARY));
        }
        if (canReconfigure) {
            actions = ArrayUtils.add(actions,
                    OptionsDialogFragment.DialogOption.withTitleType(StringIds.deleteDataTitle,
                            StringIds.deleteDataOption, TitleBlock.BlockType.CRITICAL));
        }
        if (canDelete) {
            actions = ArrayUtils.add(actions,
                    OptionsDialogFragment.DialogOption.withTitleType(StringIds.deleteTitle,
                            StringIds.deleteIcon, TitleBlock.BlockType.CRITICAL));
        }
        OptionsDialogFragment optionsDialogFragment = OptionsDialogFragment.newInstanceWithTitle(
                StringIds.actionsTitle, actions);
        optionsDialogFragment.show(getChildFragmentManager(), "actions");
    }

    @Override
    public void onPositive(String tag) {
        // Tags match those passed when each dialog was shown; unknown tags do nothing.
        if ("confirm_delete_device".equals(tag)) {
            deleteDevice();
        } else if ("confirm_reconfigure_device".equals(tag)) {
            reconfigureDevice();
        } else if ("confirm_reconfigure_device_failed".equals(tag)) {
            reprovisionDevice();
        } else if ("confirm_delete_device_data".equals(tag)) {
            sendAction(new RemoveDeviceDataAction(deviceId));
        }
    }

    @Override
    public void onResponse(ServerResponse response) {
        // Type checks come before action-id checks, so each response is handled only by the first
        // branch it matches.
        super.onResponse(response);

        if (response instanceof ProvisionTokenResponse) {
            // A token for another device is ignored, while any failure is reported whatever device
            // it names.
            if (response.isSuccess() && ((ProvisionTokenResponse) response).getDeviceId() == deviceId) {
                if (getActivity() instanceof DeviceDetailListener) {
                    ((DeviceDetailListener) getActivity()).onDeviceProvisioned(deviceId);
                } else if (getParentFragment() instanceof DeviceDetailListener) {
                    ((DeviceDetailListener) getParentFragment()).onDeviceProvisioned(deviceId);
                }
            } else if (!response.isSuccess()) {
                onErrorResponse(response.getActionId(), response.getCode(), ((ProvisionTokenResponse) response).getErrorMessage());
            }
        } else if (response instanceof LoginResponse) {
            // After a login, the device is fetched again so the screen reflects the new session.
            sendAction(new GetDeviceAction(deviceId, false));
        } else if (response instanceof UserRoleResponse) {
            updatePermissions();
        } else if (response instanceof DeviceResponse) {
            // Replies for other devices are ignored.
            if (response.isSuccess() && ((DeviceResponse) response).getDeviceId() == deviceId) {
                refreshDevice();
            }
        } else if (response.getActionId() == Action.RECONFIGURE_DEVICE) {
            // A successful reconfigure goes straight on to reprovisioning; a failure offers it
            // through a dialog.
            if (response.isSuccess()) {
                reprovisionDevice();
            } else {
                showReconfigureFailed();
            }
        } else if (response.getActionId() == Action.REMOVE_DEVICE_DATA) {
            if (response.isSuccess()) {
                MessageDialogFragment dialogFragment = MessageDialogFragment.newInstance(getString(StringIds.reprovisionSuccess));
                dialogFragment.showMessage(getChildFragmentManager());
            } else {
                MessageDialogFragment dialogFragment = MessageDialogFragment.newInstanceWithTitle(getString(StringIds.deleteDataOption),
                        ResponseMessages.getResponseMessageForFragment(this, response));
                dialogFragment.showMessage(getChildFragmentManager());
            }
        } else if (response instanceof DeviceDataStreamAliasesResponse) {
            if (response.isSuccess()) {
                //noinspection unchecked
                SparseArray<AliasNameAndLabel> aliases = ((DeviceDataStreamAliasesResponse) response).getObjectBody();
                // A null or empty alias set keeps the current aliases; the tabs are rebuilt either
                // way.
                if (aliases != null && aliases.size() > 0) {
                    deviceAliases = aliases;
                }
            } else {
                onErrorResponse(response.getActionId(), response.getCode(), ((DeviceDataStreamAliasesResponse) response).getErrorMessage());
            }
            updateTabs();
        } else if (response.getActionId() == Action.UPDATE_DEVICE) {
            // The title is refreshed from the cache after a device update, when the device is
            // cached.
            Device device = getDevice();
            if (device != null) {
                binding.toolbar.setTitle(device.getName());
            }
        } else if (response.getActionId() == Action.UPDATE_DEVICE_META_FIELD) {
            if (response.isSuccess()) {
                binding.toolbar.setTitle(UserProfile.INSTANCE.getDeviceName(deviceId));
            }
        } else if (response.getActionId() == Action.DELETE_DEVICE) {
            // Tells the host the device is gone, trying the activity first and then the parent
            // fragment.
            if (getActivity() instanceof DeviceDetailListener) {
                ((DeviceDetailListener) getActivity()).onDeviceRemoved(deviceId);
            } else if (getParentFragment() instanceof DeviceDetailListener) {
                ((DeviceDetailListener) getParentFragment()).onDeviceRemoved(deviceId);
            }
        }  else if (response instanceof WelteRaResponse) {
            // A failed tile load leaves the page tabs as they are.
            if (!response.isSuccess()) {
                return;
            }

            loadDevicePages();
            updateTabs();
        }
    }

    @Override
    public void onOptionSelected(int optionId) {
        if (optionId == StringIds.deleteIcon) {
            showDeleteConfirm();
        } else if (optionId == StringIds.reconfigureIcon) {
            showReconfigureConfirm();
        } else if (optionId == StringIds.deleteDataOption) {
            showDeleteDataConfirm();
        }
    }

    @Override
    protected ScreenStyle getScreenStyle(AppTheme theme) {
        return theme.widgetSettings.body;
    }

    /**
     * Host callbacks for this screen; the interface also extends the child fragments' listener
     * types, so one host serves this screen and its tabs.
     */
    public interface DeviceDetailListener extends WelteRaFragment.WelteRaListener, DataStreamAliasesFragment.Listener {
        void onCloseDevice();

        void onInfoShown();

        void onSettingsShown();

        void onEventsShown();

        void onDeviceRemoved(int deviceId);

        void onDeviceProvisioned(int deviceId);
    }
}
