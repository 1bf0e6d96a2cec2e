/*
 * Shows one group's dashboard under a themed app bar and toolbar, on top of
 * GroupDashboardFragment's progress, error and dashboard views. onCreateView wires the toolbar
 * menu, navigation and window insets. onViewCreated, onConfigurationChanged and
 * onMultiWindowModeChanged let the parent run first and then switch the toolbar between its
 * large-landscape and default modes. Navigation and the more item go to the activity, with
 * groupId, when it implements GroupHost. refreshWidgetList takes the title from the group found in
 * UserProfile's WelteRa.
 */
package app.dashboard;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;

import app.ViewIds;
import app.ResMenus;
import app.ResStrings;
import app.LayoutIds;
import app.util.DimenUtils;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.ThemeUtils;
import cc.zenbefen.widget.themed.ThemedAppBarLayout;
import cc.zenbefen.widget.themed.ThemedToolbar;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.weltera.WelteRa;
import com.zenbefen.android.model.widget.weltera.Group;
import com.zenbefen.android.utils.icons.IconFontDrawable;

public class GroupFragment extends GroupDashboardFragment {

    private ThemedAppBarLayout appBar;
    private ThemedToolbar toolbar;

    private void onNavigationClick(View view) {
        FragmentActivity activity = requireActivity();
        if (activity instanceof GroupFragment.GroupHost) {
            ((GroupFragment.GroupHost) activity).onGroupNavigateUp();
        }
    }

    /**
     * Consumes the more item even when the activity is not a GroupHost; any other item returns
     * false.
     */
    private boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == ViewIds.action_more) {
            FragmentActivity activity = requireActivity();
            if (activity instanceof GroupFragment.GroupHost) {
                ((GroupFragment.GroupHost) activity).onGroupMenuSelected(groupId);
            }
            return true;
        }

        return false;
    }

    private WindowInsets applyWindowInsets(View view, WindowInsets insets) {
        // Pads only the app bar's top by the system window inset and returns the insets unchanged,
        // not consumed.
        appBar.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
        return insets;
    }

    /**
     * Stores the id under group_id together with the multi-window support flag.
     */
    public static GroupFragment newInstance(int groupId, boolean multiWindowSupport) {
        GroupFragment fragment = new GroupFragment();
        Bundle args = new Bundle(2);
        args.putInt("group_id", groupId);
        args.putBoolean("multiWindowSupport", multiWindowSupport);
        fragment.setArguments(args);
        return fragment;
    }

    private void updateToolbarMode(Configuration newConfig) {
        // Only landscape on a tablet counts here, and the multi-window flag is left alone. For
        // example, a landscape phone always gets the default mode.
        boolean sw600dp = (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                && DimenUtils.isTablet(requireContext()));
        if (sw600dp) {
            toolbar.setLargeLandscapeMode();
        } else {
            toolbar.setDefaultMode();
        }
    }

    @Override
    protected void updateTabVisibility(WidgetList widgetList) {
        super.updateTabVisibility(widgetList);
        // The shadow is off whenever the list contains tabs, and on otherwise.
        appBar.setShadowEnabled(!widgetList.containsWidgetType(WidgetType.TABS));
    }

    @Override
    protected void refreshWidgetList() {
        super.refreshWidgetList();

        WelteRa welteRa = UserProfile.INSTANCE.getWelteRa();
        // If WelteRa is not loaded, or it has no group with this id, the title keeps its previous
        // value.
        if (welteRa == null) {
            return;
        }
        Group group = welteRa.getGroupById(groupId);
        if (group == null) {
            return;
        }

        toolbar.setTitle(group.getName());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The parent handles the change first, and the toolbar mode is updated afterwards.
        super.onConfigurationChanged(newConfig);
        updateToolbarMode(newConfig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragment_group_dashboard, container, false);

        appBar = view.findViewById(ViewIds.app_bar);

        toolbar = view.findViewById(ViewIds.toolbar);
        toolbar.setNavigationOnClickListener(navigationButton -> onNavigationClick(navigationButton));
        toolbar.inflateMenu(ResMenus.menu_dashboard);
        toolbar.setOnMenuItemClickListener(menuItem -> onMenuItemClick(menuItem));

        setProgressView(view.findViewById(ViewIds.progress));
        setErrorView(view.findViewById(ViewIds.error));
        setDashboardLayout(view.findViewById(ViewIds.dashboard));
        setNotifyEnabled(false);

        //keep the app bar below the status bar
        view.setOnApplyWindowInsetsListener((v, insets) -> applyWindowInsets(v, insets));

        return view;
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        updateToolbarMode(getResources().getConfiguration());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requests an insets pass so the listener set in onCreateView pads the app bar of the new
        // view.
        ViewCompat.requestApplyInsets(view);
        updateToolbarMode(getResources().getConfiguration());
    }

    @Override
    protected void applyExtraTheme(View view, AppTheme appTheme) {
        super.applyExtraTheme(view, appTheme);

        Menu menu = toolbar.getMenu();
        int colorPrimary = toolbar.getIconColor();
        // The more icon is built from an icon-font glyph in the toolbar's current icon color.
        menu.findItem(ViewIds.action_more).setIcon(
                IconFontDrawable.builder(requireContext())
                        .icon(getString(ResStrings.icon_more))
                        .actionBarSize()
                        .color(colorPrimary)
                        .build()
        );

        int id_menu_more = ViewIds.action_more;
        // Styles the rendered view of the more item, looked up by the same id.
        ActionMenuItemView actionMenuItemView = view.findViewById(id_menu_more);
        ThemeUtils.applyHeaderStyle(actionMenuItemView, appTheme);
    }


    /**
     * Implemented by the host activity; the calls are skipped when the activity does not implement
     * it.
     */
    public interface GroupHost {
        void onGroupMenuSelected(int groupId);
        void onGroupNavigateUp();
    }
}
