/*
 * Shows the group templates of the current WelteRa as a list under a toolbar and reports the id of
 * a tapped template to the hosting activity when it implements PickerCallbacks. onCreateView
 * builds the binding, the adapter and the PercentWidthLayout helper, so the later callbacks that
 * touch them depend on it having run first. The helper is refreshed with the current configuration
 * and multi-window state on view creation, on configuration changes and on multi-window changes,
 * while window insets become toolbar and bottom padding.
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

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ScreenStyle;

import app.binding2.RecyclerToolbarBinding;

import app.dialog2.ThemedFragment;

import app.menu.PercentWidthLayout;

import app.ui.ThemedActivity;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.widget.weltera.WelteRa;
import com.zenbefen.android.model.widget.weltera.GroupTemplate;

import weltera.GroupTemplateAdapter;

public class GroupTemplateFragment extends ThemedFragment {

    private PercentWidthLayout windowHelper;

    private GroupTemplateAdapter adapter;

    private RecyclerToolbarBinding binding;

    private void onBackClicked(View view) {
        requireActivity().onBackPressed();
    }

    /**
     * A host that is not a PickerCallbacks gets no notice, so the tap is dropped without effect.
     */
    private void onTemplateClicked(GroupTemplate groupTemplate) {
        FragmentActivity activity = requireActivity();
        if (activity instanceof PickerCallbacks) {
            ((PickerCallbacks) activity).onTemplateChosen(groupTemplate.getId());
        }
    }

    /**
     * Only the top inset (on the app bar) and the bottom inset (on the root) are used; the root's
     * left, right and top padding are reset to zero, and the insets are returned as received.
     */
    private WindowInsets onApplyInsets(View view, WindowInsets insets) {
        binding.appBarLayout.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
        view.setPadding(0, 0, 0, insets.getSystemWindowInsetBottom());
        return insets;
    }

    public static GroupTemplateFragment newInstance() {
        return new GroupTemplateFragment();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The cast requires the host to be a ThemedActivity; any other host fails here with a
        // ClassCastException.
        windowHelper.onConfigurationChanged(getLifecycle(), newConfig,
                ((ThemedActivity) requireActivity()).isInMultiWindow());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = RecyclerToolbarBinding.inflate(inflater, container, false);

        binding.toolbar.applyNavigationIcon();

        binding.toolbar.setNavigationOnClickListener(this::onBackClicked);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));

        adapter = new GroupTemplateAdapter();
        adapter.setTemplateListener(this::onTemplateClicked);

        binding.recyclerView.setAdapter(adapter);

        binding.getRoot().setOnApplyWindowInsetsListener(this::onApplyInsets);

        windowHelper = new PercentWidthLayout(binding.getRoot(), binding.recyclerView.getId());

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the listener and emptying the adapter on view teardown stops the adapter from
        // calling back into this fragment; a new view gets a fresh adapter from onCreateView.
        adapter.setTemplateListener(null);
        adapter.clearTemplates();
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        windowHelper.onConfigurationChanged(getLifecycle(), getResources().getConfiguration(), isInMultiWindowMode);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Asks for a new inset dispatch so the listener set in onCreateView runs against this
        // view.
        ViewCompat.requestApplyInsets(view);

        windowHelper.onConfigurationChanged(getLifecycle(), getResources().getConfiguration(),
                ((ThemedActivity) requireActivity()).isInMultiWindow());

        WelteRa welteRa = UserProfile.INSTANCE.getWelteRa();
        // A null WelteRa leaves the template list empty. The tiles' alignment is passed
        // together with the templates.
        if (welteRa != null) {
            adapter.setTemplates(welteRa.getGroupTemplates(), welteRa.getAlignment());
        }
    }

    @Override
    protected ScreenStyle getScreenStyle(AppTheme appTheme) {
        return appTheme.widgetSettings.body;
    }

    @Override
    protected void applyExtraTheme(View rootView, AppTheme appTheme) {
        super.applyExtraTheme(rootView, appTheme);
        adapter.setTitle(appTheme.getName());
    }

}
