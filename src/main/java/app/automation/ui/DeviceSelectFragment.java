/*
 * Shows a list of devices the user can pick for an automation, and hands the tapped position to
 * the hosting activity. The view is built in onCreateView; onViewCreated then reads the two flags
 * and attaches the adapter listener. Whenever the fragment resumes or is shown again with an empty
 * adapter, it sends a GetDevicesForAutomationAction built from those flags and shows the progress
 * bar. onResponse hides the bar and either fills the adapter or shows a snackbar. The flags and
 * the adapter state are written to the saved state and read back from it ahead of the arguments.
 */
package app.automation.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.res.ids.IdRes;
import app.res.ids.LayoutRes;
import app.res.ids.StringRes;

import cc.zenbefen.widget.ThemeUtils;
import cc.zenbefen.widget.themed.ThemedProgressBar;
import cc.zenbefen.widget.themed.ThemedToolbar;

import app.dialog2.ServerAwareFragment;
import app.menu.PercentWidthLayout;
import app.ui.ThemedActivity;
import app.ui.decoration2.EdgeSpacingDecoration;
import app.util.DimenUtils;
import app.util.ResponseMessages;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.device.GetDevicesForAutomationAction;
import com.zenbefen.android.model.protocol.response.device.DeviceListForAutomationResponse;
import com.google.android.material.snackbar.Snackbar;

import devices.list.DeviceListAdapter;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;

public class DeviceSelectFragment extends ServerAwareFragment {

    /**
     * Layout helper wrapped around the content view; it is fed the lifecycle, configuration and
     * multi-window flag on view creation, on configuration change and on multi-window change.
     */
    private PercentWidthLayout binding;
    private ThemedProgressBar progressBar;

    private DeviceListAdapter adapter;

    /**
     * Both flags start false and are set in onViewCreated from the arguments or the saved state,
     * so any request sent before then uses false.
     */
    private boolean condition;
    private boolean action;

    public DeviceSelectFragment() {
        setRetainInstance(true);
    }

    private void navigateBack(View view) {
        requireActivity().onBackPressed();
    }

    /**
     * Pads the header left, top and right by the system window insets, leaving its bottom at 0.
     * The insets are returned unconsumed, so other views still receive them.
     */
    private static WindowInsets applyInsetsPadding(View root, View view, WindowInsets insets) {
        root.findViewById(IdRes.header).setPadding(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(), insets.getSystemWindowInsetRight(), 0);
        return insets;
    }

    /**
     * Forwards the adapter position only when the activity implements DeviceSelectListener; with
     * any other host the tap is dropped.
     */
    private void notifyItemSelected(int position) {
        if (getActivity() instanceof DeviceSelectListener) {
            ((DeviceSelectListener) getActivity()).onItemSelected(position);
        }
    }

    /**
     * Keys "action" and "condition" must match the ones read in onViewCreated and written in
     * onSaveInstanceState.
     */
    public static DeviceSelectFragment newInstance(boolean condition, boolean action) {
        DeviceSelectFragment fragment = new DeviceSelectFragment();

        Bundle data = new Bundle(2);
        data.putBoolean("action", action);
        data.putBoolean("condition", condition);

        fragment.setArguments(data);
        return fragment;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        binding.onConfigurationChanged(getLifecycle(), newConfig, ((ThemedActivity) requireActivity()).isInMultiWindow());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The whole view is rebuilt here, so a new adapter replaces any earlier one each time the
        // view is created.
        View view = inflater.inflate(LayoutRes.deviceSelectFragment, container, false);

        final ThemedToolbar toolbar = view.findViewById(IdRes.toolbar);
        toolbar.setIconFontNavigationIcon();
        toolbar.setTitle(StringRes.selectDevice);
        toolbar.setShadowEnabled(false);
        toolbar.setNavigationOnClickListener(this::navigateBack);

        progressBar = view.findViewById(IdRes.progress);

        RecyclerView recyclerView = view.findViewById(IdRes.list);

        Context context = inflater.getContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));

        recyclerView.setAdapter(adapter = new DeviceListAdapter());

        // Turning off change animations stops rows from cross-fading when an item is rebound in
        // place.
        if (recyclerView.getItemAnimator() instanceof DefaultItemAnimator) {
            ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }

        // Spacing is 2dp, converted to pixels for the current display.
        recyclerView.addItemDecoration(new EdgeSpacingDecoration(DimenUtils.dpToPx(2f, context)));

        // The lambda ignores the view it receives and pads the header found in the inflated root.
        view.setOnApplyWindowInsetsListener((v, insets) -> applyInsetsPadding(view, v, insets));

        // The root of the inflated layout must be a ConstraintLayout, or this cast throws.
        binding = new PercentWidthLayout((ConstraintLayout) view, IdRes.content);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with setListener in onViewCreated, so the adapter only reports taps while a view
        // exists.
        adapter.setListener(null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reshowing a hidden fragment with no devices loaded asks the server again; a filled list
        // is left as it is.
        if (!hidden && adapter.getItemCount() == 0) {
            sendAction(new GetDevicesForAutomationAction(condition, action));
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        binding.onConfigurationChanged(getLifecycle(), getResources().getConfiguration(), isInMultiWindowMode);
    }

    @Override
    public void onResume() {
        super.onResume();

        // An empty adapter means nothing has loaded yet, so a request goes out; otherwise the
        // loaded list is shown without the spinner.
        if (adapter.getItemCount() == 0) {
            sendAction(new GetDevicesForAutomationAction(condition, action));
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("action", action);
        outState.putBoolean("condition", condition);
        adapter.saveState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Makes the system dispatch insets now, so the header padding listener runs right after
        // the view is attached.
        ViewCompat.requestApplyInsets(view);

        binding.onConfigurationChanged(getLifecycle(), getResources().getConfiguration(), ((ThemedActivity) requireActivity()).isInMultiWindow());

        Bundle args;
        // A fresh start reads the flags from the arguments; after recreation the saved state
        // supplies both the flags and the adapter contents. If args is null, both flags keep their
        // current values.
        if (savedInstanceState == null) {
            args = getArguments();
        } else {
            adapter.restoreState(savedInstanceState);
            args = savedInstanceState;
        }
        if (args != null) {
            action = args.getBoolean("action");
            condition = args.getBoolean("condition");
        }

        adapter.setListener(this::notifyItemSelected);
    }

    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);

        // Other response types are passed to the superclass only and leave the list and progress
        // bar untouched.
        if (response instanceof DeviceListForAutomationResponse) {
            progressBar.setVisibility(View.GONE);

            Device[] devices = ((DeviceListForAutomationResponse) response).getObjectBody();
            // A null body is treated as a failure: the snackbar stays until dismissed and shows
            // the message matched to this response.
            if (devices != null) {
                adapter.setDevices(devices);
            } else {
                Snackbar snackbar = Snackbar.make(requireView(), ResponseMessages.getResponseMessageForFragment(this, response), Snackbar.LENGTH_INDEFINITE);
                ThemeUtils.styleSnackbar(snackbar);
                snackbar.show();
            }

        }
    }

    /**
     * Implemented by the hosting activity to receive the tapped row position.
     */
    public interface DeviceSelectListener {
        void onItemSelected(int position);
    }
}
