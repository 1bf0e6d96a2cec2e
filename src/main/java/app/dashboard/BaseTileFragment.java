/*
 * Shows one tile's dashboard under a themed app bar, with a toolbar menu and an optional
 * empty-state panel, on top of DeviceDashboardFragment's progress, error and dashboard views.
 * onCreateView wires the views and listeners. onViewCreated, onConfigurationChanged and
 * onMultiWindowModeChanged each go through updateLayoutForOrientation, which switches the toolbar
 * mode and sets the parent's multi-window flag. Navigation and the more button are forwarded to
 * the activity through TileHost when it implements it. On each widget-list update,
 * updateTabVisibility decides whether the lazily inflated empty state is shown, using the list
 * stored in UserProfile under tileId.
 */
package app.dashboard;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentActivity;

import app.ViewIds;
import app.ResMenus;
import app.ResStrings;
import app.LayoutIds;
import app.core.ThemesManager;
import app.ui.ThemedActivity;
import app.util.DimenUtils;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ProvisioningStyle;
import cc.zenbefen.widget.ThemeUtils;
import cc.zenbefen.widget.themed.ThemedAppBarLayout;
import cc.zenbefen.widget.themed.ThemedProgressBar;
import cc.zenbefen.widget.themed.ThemedTextView;
import cc.zenbefen.widget.themed.ThemedToolbar;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.utils.icons.IconFontDrawable;

public class BaseTileFragment extends DeviceDashboardFragment {

    /**
     * Assigned in onCreateView; the orientation, title and theming code reads it, so that code
     * needs the view to exist first.
     */
    protected ThemedToolbar toolbar;
    private ThemedAppBarLayout appBar;

    private ViewStub emptyStateStub;
    /**
     * Null until the stub is inflated; the stub's inflate listener assigns it, and from then on it
     * is shown or hidden instead of being inflated again.
     */
    private View emptyStateView;

    private void updateLayoutForOrientation(Configuration newConfig, boolean isInMultiWindowMode) {
        // True only in landscape on a tablet or wide screen. For example, a landscape phone that
        // is not wide gives false, while a landscape tablet gives true even outside multi-window.
        boolean sw600dp = (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                && (DimenUtils.isTablet(requireContext()) || DimenUtils.isWideScreen(newConfig)));
        // The large landscape layout is treated like multi-window mode by the parent, so the flag
        // is true if either case holds.
        this.setMultiWindowMode(sw600dp || isInMultiWindowMode);

        if (sw600dp) {
            toolbar.setLargeLandscapeMode();
        } else {
            toolbar.setDefaultMode();
        }
    }

    /**
     * Clicks are ignored when the activity does not implement TileHost.
     */
    private void onNavigationClick(View view) {
        FragmentActivity activity = requireActivity();
        if (activity instanceof TileHost) {
            ((TileHost) activity).onTileNavigateUp();
        }
    }

    private boolean onMenuItemClick(MenuItem item) {
        return onMenuItemSelected(item.getItemId());
    }

    private WindowInsetsCompat applyWindowInsets(View view, WindowInsetsCompat insets) {
        // Pads only the top by the system window inset and returns the insets unchanged, so they
        // are not consumed here.
        appBar.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
        return insets;
    }

    /**
     * Stores the id under tile_id together with the multi-window support flag, in a Bundle sized
     * for these two entries.
     */
    public static BaseTileFragment newInstance(int deviceId, boolean multiWindowSupport) {
        BaseTileFragment fragment = new BaseTileFragment();
        Bundle args = new Bundle(2);
        args.putInt("tile_id", deviceId);
        args.putBoolean("multiWindowSupport", multiWindowSupport);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns true for the more action even when the activity is not a TileHost, so the click
     * counts as handled; any other id returns false. Subclasses can override this to handle more
     * items.
     */
    protected boolean onMenuItemSelected(int itemId) {
        if (itemId == ViewIds.action_more) {
            FragmentActivity activity = requireActivity();
            if (activity instanceof TileHost) {
                ((TileHost) activity).onTileMenuSelected(tileId);
            }
            return true;
        }
        return false;
    }

    @Override
    protected void updateTabVisibility(WidgetList widgetList) {
        super.updateTabVisibility(widgetList);
        // The shadow is off whenever the list contains tabs, and on otherwise.
        appBar.setShadowEnabled(!widgetList.containsWidgetType(WidgetType.TABS));

        UserProfile profile = UserProfile.INSTANCE;
        // The empty-state check reads the list stored for tileId in UserProfile, not the list
        // passed in.
        WidgetList emptyScreenWidgets = profile.getDeviceDashBoardArray().get(tileId);

        if (emptyScreenWidgets == null) {
            if (emptyStateView != null) {
                emptyStateView.setVisibility(View.GONE);
            }
        } else if (shouldShowEmptyState() && emptyScreenWidgets.isEmpty()) {
            // A ViewStub can be inflated only once, so later updates just toggle the view the
            // inflate listener saved. The panel appears only when shouldShowEmptyState is true and
            // the stored list is empty.
            if (emptyStateView == null) {
                emptyStateStub.inflate();
            } else {
                emptyStateView.setVisibility(View.VISIBLE);
            }
        } else {
            if (emptyStateView != null) {
                emptyStateView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void refreshWidgetList() {
        super.refreshWidgetList();
        // The title is reset from UserProfile's name for tileId on every refresh.
        toolbar.setTitle(UserProfile.INSTANCE.getDeviceName(tileId));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The host must be a ThemedActivity; any other activity makes this cast throw.
        ThemedActivity activity = (ThemedActivity) requireActivity();

        // Runs before the parent's handling, so the parent already sees the updated multi-window
        // flag.
        updateLayoutForOrientation(newConfig, activity.isInMultiWindow());
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragment_tile_dashboard, container, false);

        appBar = view.findViewById(ViewIds.app_bar);
        // Starts without a shadow; updateTabVisibility sets it once a widget list arrives.
        appBar.setShadowEnabled(false);

        toolbar = appBar.findViewById(ViewIds.toolbar);
        toolbar.setDefaultMode();

        toolbar.setNavigationOnClickListener(navigationButton -> onNavigationClick(navigationButton));
        // Goes through the overridable hook so a subclass can supply its own menu before the click
        // listener is attached.
        inflateMenu(toolbar);
        toolbar.setOnMenuItemClickListener(menuItem -> onMenuItemClick(menuItem));

        setProgressView((ThemedProgressBar) view.findViewById(ViewIds.progress));
        setErrorView(view.findViewById(ViewIds.error));
        setDashboardLayout(view.findViewById(ViewIds.dashboard));
        setNotifyEnabled(false);

        emptyStateStub = view.findViewById(ViewIds.empty_state_stub);
        emptyStateStub.setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub stub, View inflated) {
                emptyStateView = inflated;

                // Styles come from the theme that is current at inflation time and are applied
                // once.
                AppTheme appTheme = ThemesManager.getInstance().findCurrentTheme();
                ProvisioningStyle provisioningStyle = appTheme.provisioning;

                TextView title = inflated.findViewById(ViewIds.empty_title);
                ThemeUtils.applyTextStyle(title, appTheme,
                        appTheme.getTextStyle(provisioningStyle.getTitleTextStyle()));

                TextView message = inflated.findViewById(ViewIds.empty_message);
                ThemeUtils.applyTextStyle(message, appTheme,
                        appTheme.getTextStyle(provisioningStyle.getMessageTextStyle()));

                inflated.setBackgroundColor(appTheme.parseColor(appTheme.projectStyle.getActiveBackgroundColor()));

                View button = inflated.findViewById(ViewIds.empty_button);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onEmptyButtonClick();
                    }
                });
            }
        });

        // The first insets pass for this view is triggered by requestApplyInsets in onViewCreated.
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> applyWindowInsets(v, insets));

        return view;
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        updateLayoutForOrientation(getResources().getConfiguration(), isInMultiWindowMode);
        super.onMultiWindowModeChanged(isInMultiWindowMode);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ThemedActivity activity = (ThemedActivity) requireActivity();

        // Same order as onConfigurationChanged: the toolbar mode and multi-window flag are set
        // before the parent's onViewCreated runs.
        updateLayoutForOrientation(getResources().getConfiguration(), activity.isInMultiWindow());
        super.onViewCreated(view, savedInstanceState);

        ViewCompat.requestApplyInsets(view);
    }

    protected void inflateMenu(Toolbar toolbar) {
        toolbar.inflateMenu(ResMenus.menu_dashboard);
    }

    @Override
    protected void applyExtraTheme(View view, AppTheme appTheme) {
        super.applyExtraTheme(view, appTheme);

        Menu menu = toolbar.getMenu();
        // The more icon is built from an icon-font glyph in the toolbar's current icon color.
        int colorPrimary = toolbar.getIconColor();
        menu.findItem(ViewIds.action_more).setIcon(
                IconFontDrawable.builder(requireContext())
                        .icon(getString(ResStrings.icon_more))
                        .actionBarSize()
                        .color(colorPrimary)
                        .build()
        );

        int id_menu_more = ViewIds.action_more;
        // Looks up the rendered view of the more item by the same id so the header style can be
        // applied to it.
        ActionMenuItemView actionMenuItemView = view.findViewById(id_menu_more);
        ThemeUtils.applyHeaderStyle(actionMenuItemView, appTheme);
    }

    /* Empty state related functions */

    protected void onEmptyButtonClick() {
        //Override for concrete functionality
    }

    /**
     * Defaults to false, so the empty state stays hidden unless a subclass overrides this.
     */
    protected boolean shouldShowEmptyState() {
        return false;
    }

    /**
     * Implemented by the host activity to receive navigation-up and more-menu clicks, the latter
     * with this fragment's tileId.
     */
    public interface TileHost {
        void onTileNavigateUp();
        void onTileMenuSelected(int tileId);
    }
}
