/*
 * Lets the user pick tiles of the current WelteRa from a list and sends the selected tile ids to
 * the hosting activity through PickerCallbacks.onItemsSelected. newInstance stores a name in the
 * arguments, which onViewCreated shows as the toolbar title before filling the adapter from
 * UserProfile.INSTANCE. onCreateView sets up the binding, the TileAdapter and the
 * PercentWidthLayout helper, which the configuration, multi-window and inset callbacks then use,
 * so it must run first.
 */
package app.ui.settings;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import ids.StringIds;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ScreenStyle;

import app.binding2.ButtonListBinding;

import app.dialog2.MessageDialogFragment;
import app.dialog2.ThemedFragment;

import app.menu.PercentWidthLayout;

import app.ui.ThemedActivity;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.widget.weltera.WelteRa;

import weltera.TileAdapter;

public class WelteRaFragment extends ThemedFragment {

    private TileAdapter adapter;

    private PercentWidthLayout windowHelper;

    private ButtonListBinding binding;

    private void onBackClicked(View view) {
        requireActivity().onBackPressed();
    }

    /**
     * An empty id array shows a message dialog on the child fragment manager and sends nothing;
     * only a non-empty array reaches the host.
     */
    private void onDoneClicked(View view) {
        int[] tileIds = adapter.getSelectedIds();
        if (tileIds.length == 0) {
            MessageDialogFragment.newInstance(
                    getString(StringIds.noTilesSelected))
                    .showMessage(getChildFragmentManager());
            return;
        }
        FragmentActivity activity = requireActivity();
        // A host that is not a PickerCallbacks receives nothing, even with tiles selected.
        if (activity instanceof PickerCallbacks) {
            ((PickerCallbacks) activity).onItemsSelected(tileIds);
        }
    }

    private WindowInsets onApplyInsets(View view, WindowInsets insets) {
        binding.appBarLayout.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
        // Side insets go on the root with its top and bottom padding zeroed, the top inset on the
        // app bar and the bottom inset on the frame, so each inset is applied to one view.
        view.setPadding(insets.getSystemWindowInsetLeft(), 0, insets.getSystemWindowInsetRight(), 0);
        // Bottom padding is the top padding plus the system bottom inset
        binding.frameLayout.setPadding(
                binding.frameLayout.getPaddingLeft(),
                binding.frameLayout.getPaddingTop(),
                binding.frameLayout.getPaddingRight(),
                binding.frameLayout.getPaddingTop() + insets.getSystemWindowInsetBottom());
        return insets;
    }

    public static WelteRaFragment newInstance(String name) {
        // Capacity 1 matches the single string it holds; the "name" key is the one read in
        // onViewCreated.
        Bundle bundle = new Bundle(1);
        bundle.putString("name", name);

        WelteRaFragment fragment = new WelteRaFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Requires a ThemedActivity host, as the cast fails otherwise.
        windowHelper.onConfigurationChanged(getLifecycle(), newConfig,
                ((ThemedActivity) requireActivity()).isInMultiWindow());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ButtonListBinding.inflate(inflater, container, false);

        binding.toolbar.applyNavigationIcon();

        binding.toolbar.setNavigationOnClickListener(this::onBackClicked);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));

        adapter = new TileAdapter();
        binding.recyclerView.setAdapter(adapter);

        binding.button.setOnClickListener(this::onDoneClicked);

        binding.getRoot().setOnApplyWindowInsetsListener(this::onApplyInsets);

        windowHelper = new PercentWidthLayout(binding.getRoot(), binding.linearLayout.getId());

        return binding.getRoot();
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        windowHelper.onConfigurationChanged(getLifecycle(), getResources().getConfiguration(), isInMultiWindowMode);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requests a fresh inset dispatch for the listener set in onCreateView.
        ViewCompat.requestApplyInsets(view);

        windowHelper.onConfigurationChanged(getLifecycle(), getResources().getConfiguration(),
                ((ThemedActivity) requireActivity()).isInMultiWindow());

        Bundle arguments = getArguments();
        // A fragment built without newInstance has no arguments and returns here, leaving the
        // title unset and the tile list empty.
        if (arguments == null)
            return;

        // A missing "name" entry gives a null title.
        binding.toolbar.setTitle(arguments.getString("name"));

        WelteRa welteRa = UserProfile.INSTANCE.getWelteRa();
        // A null WelteRa leaves the adapter empty, with nothing selectable.
        if (welteRa != null) {
            adapter.setTiles(welteRa.getTiles());
        }
    }

    @Override
    protected ScreenStyle getScreenStyle(AppTheme appTheme) {
        return appTheme.widgetSettings.body;
    }

    @Override
    protected void applyExtraTheme(View rootView, AppTheme appTheme) {
        super.applyExtraTheme(rootView, appTheme);
        // The background goes on the frame, the view that also takes the bottom inset padding.
        binding.frameLayout.setBackgroundColor(getScreenStyle(appTheme).getBackgroundColor(appTheme));
    }

}
