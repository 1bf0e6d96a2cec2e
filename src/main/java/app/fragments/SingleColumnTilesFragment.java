/*
 * Shows device tiles in one column, applying a sort order and optional grouping read from UI
 * preferences stored per selected organization. getWelteRa applies the stored sort type each time
 * it hands out the model and forces one tile column and one group column. Preferences are read
 * when the view is created and after a login. A listener registered between onStart and onStop
 * reacts to later edits. Whether the dashboard shows comes from the "tilesOn" argument, which is
 * rewritten on every switch.
 */
package app.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.dashboard.WelteRaFragment;
import app.ui.AbstractActivity;

import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.user.LoginResponse;
import com.zenbefen.android.model.widget.weltera.WelteRa;
import com.zenbefen.android.model.widget.weltera.SortType;

/**
 * Device tiles shown in a single column, with sorting and grouping taken from preferences.
 *
 */
public class SingleColumnTilesFragment extends WelteRaFragment {

    /**
     * Default order, kept when no sort preference is stored.
     */
    private SortType sortType = SortType.DEVICE_CREATED_DESC;

    private final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;

    {
        // Built once per instance and held in a final field so onStop unregisters the same object
        // onStart registered; a fresh method reference would not match.
        preferenceListener = SingleColumnTilesFragment.this::onPreferenceChanged;
    }

    private void onPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A null key, reported when the preferences are cleared, is ignored.
        if (key == null) {
            return;
        }

        // Keys end with an organization id, so they are matched by prefix. Turning grouping on
        // rebuilds the tabs, and turning it off removes them.
        if (key.startsWith("tiles_grouping")) {
            boolean isGroupingOn = sharedPreferences.getBoolean(key, false);
            if (isGroupingOn) {
                refreshGroupTabs();
            } else {
                onTabsDeactivated();
            }
        } else if (key.startsWith("tiles_sorting")) {
            String sortTypeName = sharedPreferences.getString(key, null);
            // An empty or removed sort value leaves the current order unchanged.
            if (!TextUtils.isEmpty(sortTypeName)) {
                sortType = SortType.valueOf(sortTypeName);
                refreshDashboard();
            }
        }
    }

    public static SingleColumnTilesFragment newInstance(boolean tilesOn) {
        SingleColumnTilesFragment fragment = new SingleColumnTilesFragment();

        Bundle args = new Bundle(1);
        args.putBoolean("tilesOn", tilesOn);

        fragment.setArguments(args);

        return fragment;
    }

    private void loadSortPreferences() {
        SharedPreferences preferences =
                ((AbstractActivity) requireActivity()).getAppSettings().getUiPrefs();

        // Keys join the prefix with the selected organization id; for example, "tiles_sorting"
        // with id 42 gives "tiles_sorting42".
        String sortTypeName = preferences.getString("tiles_sorting" + UserProfile.INSTANCE.getSelectedOrganizationId(), null);
        if (!TextUtils.isEmpty(sortTypeName)) {
            // A stored name that matches no SortType constant falls back to the default instead of
            // throwing.
            try {
                sortType = SortType.valueOf(sortTypeName);
            } catch (IllegalArgumentException e) {
                sortType = SortType.DEVICE_CREATED_DESC;
            }
        }

        boolean isGroupingOn = preferences.getBoolean("tiles_grouping" + UserProfile.INSTANCE.getSelectedOrganizationId(), false);
        if (isGroupingOn) {
            refreshGroupTabs();
        }
    }

    @Override
    public WelteRa getWelteRa() {
        WelteRa welteRa = super.getWelteRa();

        // These settings are applied on every fetch, so a changed sortType takes effect the next
        // time the model is requested.
        if (welteRa != null) {
            welteRa.setSortType(sortType);

            // force a single column
            welteRa.setTileColumns(1);
            welteRa.setGroupColumns(1);
        }

        return welteRa;
    }

    @Override
    public void onStart() {
        super.onStart();

        ((AbstractActivity) requireActivity()).getAppSettings().getUiPrefs()
                .registerOnSharedPreferenceChangeListener(preferenceListener);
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

        // Preferences load before the dashboard is shown, so the first display already uses the
        // stored order.
        loadSortPreferences();

        Bundle args = getArguments();
        if (args != null) {
            // Shows tiles when the flag is missing.
            boolean isDashboardOn = args.getBoolean("tilesOn", true);
            if (isDashboardOn) {
                onShowDashboard();
            } else {
                onHideDashboard();
            }
        }
    }

    /** The choice is kept in the arguments, so a view rebuilt after Back shows what was last chosen. */
    @Override
    public void onShowDashboard() {
        requireArguments().putBoolean("tilesOn", true);
        super.onShowDashboard();
    }

    @Override
    public void onHideDashboard() {
        requireArguments().putBoolean("tilesOn", false);
        super.onHideDashboard();
    }

    @Override
    public void onResponse(ServerResponse response) {
        // Preferences are reloaded before the superclass handles the login, so anything it does
        // next uses the selected organization's settings.
        if (response instanceof LoginResponse) {
            loadSortPreferences();
        }

        super.onResponse(response);
    }

    @Override
    protected void applyBackground(View view, AppTheme appTheme) {
        view.setBackgroundColor(appTheme.parseColor(appTheme.projectStyle.getActiveBackgroundColor()));
    }

}
