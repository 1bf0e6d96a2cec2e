/*
 * Shows tile and group templates from the profile's WelteRa in a dashboard layout, with a bottom
 * bar when the app is in template mode. prepareWelteRa and refreshTiles read the WelteRa from
 * UserProfile and apply the stored sort and products. They then pass it to the dashboard through
 * refreshTiles or setWelteRa. Server responses for tiles, templates and products, and sort
 * preference writes made while the fragment is started, trigger those refreshes. Widget clicks
 * return through onWidgetAction and go to the host via TileActionListener. The refresh and bottom
 * bar methods return early while binding is null, since responses can arrive while no view exists.
 */
package app.weltera;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.ThemeUtils;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.organization.Product;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.organization.GetProductsAction;
import com.zenbefen.android.model.protocol.action.widget.GetWelteRaAction;
import com.zenbefen.android.model.protocol.response.organization.OrganizationResponse;
import com.zenbefen.android.model.protocol.response.organization.ProductsResponse;
import com.zenbefen.android.model.protocol.response.widget.DeviceDashboardResponse;
import com.zenbefen.android.model.protocol.response.widget.WelteRaResponse;
import com.zenbefen.android.model.protocol.response.widget.GroupTemplateResponse;
import com.zenbefen.android.model.protocol.response.widget.TileTemplateResponse;
import com.zenbefen.android.model.widget.weltera.WelteRa;
import com.zenbefen.android.model.widget.weltera.GroupTemplate;
import com.zenbefen.android.model.widget.weltera.SortType;
import com.zenbefen.android.model.widget.weltera.TileTemplate;
import com.zenbefen.android.utils.icons.IconManager;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Arrays;

import app.res2.StringRes;
import app.res2.ViewIds;
import app.res2.WidgetListHost;
import app.ui.binding3.BottomBarDashboardBinding;
import app.base.BaseApplication;
import app.ui.AbstractActivity;
import app.util.ResponseMessages;
import app.util.UserRoles;
import app.dashboard.widgets.ActionListener;
import app.dashboard.widgets.WidgetUtils;
import app.dialog2.ServerAwareFragment;

/**
 * Tiles dashboard with a bottom bar that switches between tiles and groups. It keeps its own sort
 * type and the last non-empty product list, and reapplies both to the shared WelteRa on every
 * refresh.
 */
public class WelteRaFragment extends ServerAwareFragment implements ActionListener {

    /**
     * Exists only between onCreateView and onDestroyView; it is set to null when the view is
     * destroyed.
     */
    private BottomBarDashboardBinding binding;

    /**
     * Replaced from the UI preferences in applyExtraTheme and whenever a sort key changes while
     * the fragment is started.
     */
    private SortType sortType = SortType.DEVICE_NAME_DESC;
    /**
     * Cleared in onDestroyView, written to saved state and restored from it in onViewCreated.
     */
    private Product[] products = Product.EMPTY_ARRAY;

    /**
     * Stays true once set, so every resume after the first pause refreshes the tiles; the first
     * resume skips this because onViewCreated has already refreshed.
     */
    private boolean paused = false;

    /**
     * Reacts to the sort key of any organization, not just the selected one. A removed or empty
     * value is ignored and keeps the current sort.
     */
    private void onSortPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.startsWith("DevModeSorting")) {
            String sortingType = sharedPreferences.getString(key, null);
            if (!TextUtils.isEmpty(sortingType)) {
                sortType = SortType.valueOf(sortingType);
                reloadTiles();
            }
        }
    }

    /**
     * The groups tab pauses tile updates; any other tab id resumes them.
     */
    private void onBottomBarSelected(int menuItemId) {
        if (menuItemId == ViewIds.groupsTab) {
            binding.dashboardLayout.pauseTiles();
        } else {
            binding.dashboardLayout.resumeTiles();
        }
    }

    public static WelteRaFragment newInstance() {
        return new WelteRaFragment();
    }

    /**
     * Opens on the tiles tab when tiles is true, on the groups tab otherwise.
     */
    public static WelteRaFragment newInstance(boolean tiles) {
        WelteRaFragment fragment = new WelteRaFragment();
        // Capacity 1 covers the single "tiles" flag read in onViewCreated.
        Bundle args = new Bundle(1);
        args.putBoolean("tiles", tiles);
        fragment.setArguments(args);
        return fragment;
    }

    public void showTiles() {
        binding.bottomBar.setSelection(ViewIds.tilesTab);
    }

    public void showGroups() {
        binding.bottomBar.setSelection(ViewIds.groupsTab);
    }

    /**
     * The bottom bar appears only when the application is a WidgetListHost in template mode.
     * Otherwise tiles are resumed, because without the bar the groups tab cannot be reached to
     * resume them.
     */
    private void updateBottomBarVisibility() {
        if (binding == null) {
            return;
        }
        BaseApplication app = (BaseApplication) requireActivity().getApplication();
        if (app instanceof WidgetListHost) {
            if (((WidgetListHost) app).isTemplateMode()) {
                binding.bottomBar.setVisibility(View.VISIBLE);
            } else {
                binding.dashboardLayout.resumeTiles();
                binding.bottomBar.setVisibility(View.GONE);
            }
        } else {
            binding.dashboardLayout.resumeTiles();
            binding.bottomBar.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null when the profile has no tiles yet, and requests them; the later
     * WelteRaResponse calls refreshTiles. An empty product list from the profile keeps the
     * previous copy, so products restored from saved state survive.
     */
    public WelteRa prepareWelteRa() {
        // Reads the profile's WelteRa and applies this fragment's sort and products to it before
        // returning it.
        WelteRa welteRa = UserProfile.INSTANCE.getWelteRaWithWidgets();
        if (welteRa != null) {
            welteRa.setSortType(sortType);
            Product[] prods = UserProfile.INSTANCE.getOrganizationProducts();
            // An empty profile list leaves the held products in place; for example, 3 products
            // restored from saved state stay while the profile still reports 0.
            if (prods.length != 0) {
                products = Product.clone(prods);
            }
            welteRa.setProducts(products);
        } else {
            // The request's response reaches onResponse, which calls refreshTiles once the profile
            // holds the data.
            sendAction(new GetWelteRaAction(true));
        }
        return welteRa;
    }

    /**
     * Answers from the dashboard's readiness rather than the bottom bar's selection, and
     * onSaveInstanceState stores the tab from this value.
     */
    public boolean isTilesSelected() {
        return binding.dashboardLayout.isReady();
    }

    public void refreshTiles() {
        if (binding == null) {
            return;
        }

        // Without a WelteRa in the profile there is nothing to show, and the call does nothing;
        // prepareWelteRa is the method that requests it.
        WelteRa welteRa = UserProfile.INSTANCE.getWelteRaWithWidgets();
        if (welteRa == null) {
            return;
        }
        welteRa.setSortType(sortType);
        Product[] prods = UserProfile.INSTANCE.getOrganizationProducts();
        if (prods.length != 0) {
            products = Product.clone(prods);
        }
        welteRa.setProducts(products);

        // Tile updates are resumed or paused to match the dashboard's readiness before the data is
        // handed over.
        if (binding.dashboardLayout.isReady()) {
            binding.dashboardLayout.resumeTiles();
        } else {
            binding.dashboardLayout.pauseTiles();
        }

        // Passes the data with setWelteRa, while reloadTiles uses refreshTiles on the layout after
        // a sort change.
        binding.dashboardLayout.setWelteRa(welteRa);
    }

    /**
     * Asks the server for tiles when they are missing, then passes them to updateWelteRa
     * rather than setWelteRa.
     */
    public void reloadTiles() {
        if (binding == null) {
            return;
        }

        // May send a request and return null; the tiles are then shown later through onResponse
        // and refreshTiles.
        WelteRa welteRa = prepareWelteRa();
        if (welteRa == null) {
            return;
        }
        binding.dashboardLayout.refreshTiles(welteRa);
    }

    /**
     * Connection changes need no handling here.
     */
    @Override
    public void onOnlineChanged(boolean online) {

    }

    /**
     * Each item type goes to its own host callback, with the profile's WelteRa id passed in every
     * case. For templates, a welteRaId equal to the negated profile id means an edit. For example,
     * with profile id 7, a welteRaId of -7 calls the edited callback and any other value calls the
     * added callback, both with 7.
     */
    @Override
    public void onWidgetAction(int welteRaId, Object item) {
        if (item instanceof TileTemplate) {
            TileTemplate template = (TileTemplate) item;

            FragmentActivity activity = getActivity();
            if (activity instanceof TileActionListener) {
                int tilesId = UserProfile.INSTANCE.getWelteRaId();
                if (welteRaId == -tilesId) {
                    ((TileActionListener) activity).onTileTemplateEdited(tilesId, template);
                } else {
                    ((TileActionListener) activity).onTileTemplateAdded(tilesId, template);
                }
            }

        } else if (item instanceof GroupTemplate) {
            GroupTemplate group = (GroupTemplate) item;

            FragmentActivity activity = getActivity();
            if (activity instanceof TileActionListener) {
                int tilesId = UserProfile.INSTANCE.getWelteRaId();
                if (welteRaId == -tilesId) {
                    ((TileActionListener) activity).onGroupTemplateEdited(tilesId, group);
                } else {
                    ((TileActionListener) activity).onGroupTemplateAdded(tilesId, group);
                }
            }

        } else if (item instanceof Product) {
            Product product = (Product) item;

            FragmentActivity activity = getActivity();
            if (activity instanceof TileActionListener) {
                // Products have no added or edited case; the profile id is passed whatever
                // welteRaId was.
                int tilesId = UserProfile.INSTANCE.getWelteRaId();

                ((TileActionListener) activity).onProductClicked(tilesId, product);
            }
        }
    }

    @Override
    public void requestPermission(int resId, String... params) {
        // Permission requests from widgets are sent as server actions with this fragment as
        // sender.
        WidgetUtils.sendAction(this, resId, params);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps the dashboard's multi-window state in step with configuration changes that do not
        // recreate the fragment.
        binding.dashboardLayout.updateMultiWindowState(getActivity(), newConfig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = BottomBarDashboardBinding.inflate(inflater, container, false);

        // These tab ids are the values compared in onBottomBarSelected and written to and read
        // from saved state.
        binding.bottomBar.addItem(
                ViewIds.tilesTab, StringRes.tilesTitle,
                IconManager.Icon2.fromName(getString(StringRes.tilesIcon)));
        binding.bottomBar.addItem(
                ViewIds.groupsTab, StringRes.groupsTitle,
                IconManager.Icon2.fromName(getString(StringRes.groupsIcon)));
        binding.bottomBar.setOnBottomBarItemSelectionListener(this::onBottomBarSelected);

        // Makes this fragment the ActionListener for widget clicks and permission requests;
        // onDestroyView removes it again.
        binding.dashboardLayout.setActionSenderProxy(this);

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The proxy and the lifecycle observer are removed before binding is cleared. The observer
        // was added to the fragment's lifecycle, which outlives the view.
        binding.dashboardLayout.setActionSenderProxy(null);
        getLifecycle().removeObserver(binding.dashboardLayout);
        binding = null;

        // Products are dropped with the view; onSaveInstanceState has already stored them by this
        // point if state is being saved.
        products = Product.EMPTY_ARRAY;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only becoming visible triggers a refresh; hiding leaves the dashboard as it is.
        if (!hidden) {
            refreshTiles();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Lets the dashboard drop its data when memory is low.
        binding.dashboardLayout.onDataReset();
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (paused) {
            refreshTiles();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (binding != null) {
            // The tab is saved only while a view exists, but products are saved in every case,
            // even when the list is empty.
            outState.putInt("selection", isTilesSelected() ? ViewIds.tilesTab : ViewIds.groupsTab);
        }
        outState.putParcelableArrayList("products", new ArrayList<>(Arrays.asList(products)));
    }

    @Override
    public void onStart() {
        super.onStart();
        ((AbstractActivity) requireActivity()).getAppSettings().getUiPrefs()
                .registerOnSharedPreferenceChangeListener(preferenceListener);
        // Products are requested on every start for roles allowed to view them; the
        // ProductsResponse then refreshes the tiles.
        if (UserRoles.canViewProducts(UserProfile.INSTANCE.getRole())) {
            sendAction(new GetProductsAction());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        ((AbstractActivity) requireActivity()).getAppSettings().getUiPrefs()
                .unregisterOnSharedPreferenceChangeListener(preferenceListener);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Lets the dashboard follow this fragment's lifecycle events.
        getLifecycle().addObserver(binding.dashboardLayout);

        AbstractActivity activity = (AbstractActivity) requireActivity();
        binding.dashboardLayout.updateMultiWindowState(activity,
                getResources().getConfiguration());
        binding.dashboardLayout.setAppCache(activity.getAppSettings().getDataStore());
        // The dashboard is set to play mode false, the same on every view creation.
        binding.dashboardLayout.setPlayMode(false);

        if (savedInstanceState != null) {
            // Saved state takes priority over arguments and defaults to the tiles tab when no
            // selection was stored.
            int selection = savedInstanceState.getInt("selection", ViewIds.tilesTab);
            ArrayList<Product> array = savedInstanceState.getParcelableArrayList("products");
            if (array != null) {
                // Restored products replace the empty list, so prepareWelteRa keeps them until the
                // profile reports products of its own.
                this.products = array.toArray(Product.EMPTY_ARRAY);
            }
            binding.bottomBar.setSelection(selection);
        } else {
            // Without arguments, or without the flag, the fragment opens on the tiles tab.
            boolean tiles = getArguments() == null || getArguments().getBoolean("tiles", true);
            binding.bottomBar.setSelection(tiles ? ViewIds.tilesTab : ViewIds.groupsTab);
        }

        updateBottomBarVisibility();

        // Asks for the templates with their widgets when the profile has none yet.
        prepareWelteRa();
        // Does nothing when prepareWelteRa had to send a request; the WelteRaResponse refreshes
        // the tiles instead.
        refreshTiles();
    }

    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);

        if (response instanceof WelteRaResponse) {
            updateBottomBarVisibility();

            refreshTiles();

            if (UserRoles.canViewProducts(UserProfile.INSTANCE.getRole())) {
                // Compares by identity with the shared empty array, so products are requested only
                // while the profile still holds that exact instance.
                if (UserProfile.INSTANCE.getProducts() == Product.EMPTY_ARRAY) {
                    sendAction(new GetProductsAction());
                }
            }
        } else if (response instanceof DeviceDashboardResponse) {
            // Failed device dashboard requests show a long snackbar only while a view exists to
            // hold it.
            if (!response.isSuccess() && binding != null) {
                Snackbar snackbar = Snackbar.make(binding.getRoot(),
                        ResponseMessages.getResponseMessageForFragment(this, response),
                        Snackbar.LENGTH_LONG);
                ThemeUtils.styleSnackbar(snackbar);
                snackbar.show();
            }
        } else if (response instanceof TileTemplateResponse) {
            // Template responses refresh the tiles only on success; failures leave the current
            // tiles in place.
            if (response.isSuccess()) {
                refreshTiles();
            }
        } else if (response instanceof GroupTemplateResponse) {
            if (response.isSuccess()) {
                refreshTiles();
            }
        } else if (response instanceof OrganizationResponse) {
            // Organization changes can switch template mode, so only the bottom bar's visibility
            // is rechecked.
            updateBottomBarVisibility();
        } else if (response instanceof ProductsResponse) {
            refreshTiles();
        }
    }

    @Override
    protected void applyExtraTheme(View view, AppTheme appTheme) {
        super.applyExtraTheme(view, appTheme);

        // Reads the selected organization's sort key. An unknown name falls back to
        // DEVICE_NAME_DESC, while an empty value keeps the current sort.
        String sortingType = ((AbstractActivity) requireActivity()).getAppSettings().getUiPrefs()
                .getString("DevModeSorting" + UserProfile.INSTANCE.getSelectedOrganizationId(),
                        null);
        if (!TextUtils.isEmpty(sortingType)) {
            try {
                sortType = SortType.valueOf(sortingType);
            } catch (IllegalArgumentException e) {
                sortType = SortType.DEVICE_NAME_DESC;
            }
        }
    }

    /**
     * Held in a field because unregistering needs the same instance that was registered.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener =
            (sharedPreferences, key) -> onSortPreferenceChanged(sharedPreferences, key);

    /**
     * Implemented by the host activity to handle clicks on templates and products.
     */
    public interface TileActionListener {
        void onTileTemplateAdded(int tilesId, TileTemplate tile);

        void onTileTemplateEdited(int tilesId, TileTemplate tile);

        void onGroupTemplateAdded(int tilesId, GroupTemplate group);

        void onGroupTemplateEdited(int tilesId, GroupTemplate group);

        void onProductClicked(int tilesId, Product product);
    }

}
