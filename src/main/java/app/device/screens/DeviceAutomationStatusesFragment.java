/*
 * Shows the automation statuses of one device on a toolbar screen with pull-to-refresh. The first
 * DeviceAutomationStatusDTO array comes from the newInstance arguments, or from saved state after
 * recreation, and is put into the adapter in onViewCreated. A pull sends
 * GetDeviceAutomationStatusesAction, and onResponse replaces the adapter items with the returned
 * array. onSaveInstanceState writes back the adapter's current items, so refreshed data survives
 * recreation.
 */
package app.device.screens;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import automation.DeviceAutomationStatusAdapter;
import app.dialog2.ResponsiveToolbarFragment;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ScreenStyle;
import cc.zenbefen.widget.themed.ThemedToolbar;
import app.binding.AppBarRefreshListBinding;
import app.ui.decoration2.EdgeSpacingDecoration;
import app.util.DimenUtils;

import com.zenbefen.android.model.additional.DeviceAutomationStatusDTO;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.device.GetDeviceAutomationStatusesAction;
import com.zenbefen.android.model.protocol.response.device.DeviceAutomationStatusesResponse;

import java.util.ArrayList;
import java.util.Arrays;

public class DeviceAutomationStatusesFragment extends ResponsiveToolbarFragment {

    private AppBarRefreshListBinding binding;

    private DeviceAutomationStatusAdapter adapter;

    /**
     * Set in onViewCreated from the arguments or saved state, and 0 until then; refresh requests
     * send whatever value it holds.
     */
    private int deviceId;

    /**
     * The array is copied into an ArrayList under the key "aliasLabel" because that is the form
     * Bundle stores parcelable lists in; a null array would make Arrays.asList throw.
     */
    public static DeviceAutomationStatusesFragment newInstance(int deviceId,
                                                               DeviceAutomationStatusDTO[] aliasLabel) {
        DeviceAutomationStatusesFragment fragment = new DeviceAutomationStatusesFragment();
        Bundle args = new Bundle(2);
        args.putParcelableArrayList("aliasLabel", new ArrayList<>(Arrays.asList(aliasLabel)));
        args.putInt("deviceId", deviceId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return binding.refreshLayout.getId();
    }

    @Override
    protected ConstraintLayout getLayoutContainer() {
        return binding.getRoot();
    }

    @Override
    protected ThemedToolbar getToolbar() {
        return binding.toolbar;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = AppBarRefreshListBinding.inflate(inflater, container, false);

        binding.toolbar.setIconFontNavigationIcon();
        binding.toolbar.setNavigationOnClickListener(
                view -> onNavigationClicked(view)
        );

        // Each pull sends one request, and onResponse turns the refresh indicator off again.
        binding.refreshLayout.setOnRefreshListener(() -> requestRefresh());

        LinearLayoutManager layoutManager = new LinearLayoutManager(
                inflater.getContext(), RecyclerView.VERTICAL, false);
        binding.recyclerView.setLayoutManager(layoutManager);
        // The adapter is created here, so onViewCreated and onSaveInstanceState depend on
        // onCreateView having run first.
        binding.recyclerView.setAdapter(adapter = new DeviceAutomationStatusAdapter());
        binding.recyclerView.addItemDecoration(new EdgeSpacingDecoration(DimenUtils.dpToPx(8f, requireContext()), true));
        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // While a finger is dragging, the current enabled state is kept; it is worked out
                // again once scrolling settles or stops.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    return;
                }
                // Pull-to-refresh only while the list is scrolled to the top
                boolean isTopShows = layoutManager.findFirstCompletelyVisibleItemPosition() == 0;

                // For example, refresh is enabled when item 0 is fully visible and disabled when
                // the first fully visible item is 3. An empty list gives NO_POSITION (-1) and also
                // disables refresh.
                binding.refreshLayout.setEnabled(isTopShows);
            }
        });

        ((SimpleItemAnimator) binding.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        binding.getRoot().setOnApplyWindowInsetsListener(
                (v, insets) -> applyWindowInsets(v, insets)
        );

        // Consume touches so they don't reach views underneath
        binding.getRoot().setOnTouchListener((view, motionEvent) -> true);

        return binding.getRoot();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("deviceId", deviceId);
        // Saves the adapter's current items, which may be newer than the original arguments, under
        // the same key that newInstance uses.
        outState.putParcelableArrayList("aliasLabel", new ArrayList<>(Arrays.asList(adapter.getItems())));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewCompat.requestApplyInsets(view);

        // On first creation there is no saved state, so the arguments supply the same two keys.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }


        DeviceAutomationStatusDTO[] aliasLabel;
        if (savedInstanceState != null) {
            deviceId = savedInstanceState.getInt("deviceId");
            // Both writers of this bundle store "aliasLabel", so the list is expected to be
            // present; a missing key would return null and fail on toArray.
            aliasLabel = (savedInstanceState
                    .<DeviceAutomationStatusDTO>getParcelableArrayList("aliasLabel"))
                    .toArray(new DeviceAutomationStatusDTO[0]);
        } else {
            // With no bundle at all, the adapter gets an empty array.
            aliasLabel = new DeviceAutomationStatusDTO[0];
        }

        adapter.setItems(aliasLabel);
    }

    @Override
    public void onResponse(ServerResponse response) {
        // Status responses are handled here without calling super; all other responses go to the
        // superclass.
        if (response instanceof DeviceAutomationStatusesResponse) {
            binding.refreshLayout.setRefreshing(false);
            DeviceAutomationStatusesResponse automationResponse = (DeviceAutomationStatusesResponse) response;

            DeviceAutomationStatusDTO[] items = automationResponse.getObjectBody();

            // A null body leaves the shown items unchanged, while an empty array is passed to the
            // adapter as it is.
            if (items != null) {
                adapter.setItems(items);
            }
        } else {
            super.onResponse(response);
        }
    }

    private WindowInsets applyWindowInsets(View view, WindowInsets insets) {
        binding.appBar.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
        // The list gets 8dp padding on each side plus the bottom inset. For example, at density 2
        // that is 16px, so a 48px bottom inset gives 64px of bottom padding.
        int px = DimenUtils.dpToPx(8, requireContext());
        binding.recyclerView.setPaddingRelative(px, px, px, px + insets.getSystemWindowInsetBottom());

        return insets;
    }

    private void onNavigationClicked(View view) {
        // Only the activity is checked for Listener.
        if (requireActivity() instanceof Listener) {
            ((Listener) requireActivity()).onAutomationStatusesClosed();
        }
    }

    private void requestRefresh() {
        // Uses the deviceId restored in onViewCreated.
        sendAction(new GetDeviceAutomationStatusesAction(deviceId));
    }

    @Override
    protected ScreenStyle getScreenStyle(AppTheme appTheme) {
        return appTheme.widgetSettings.body;
    }

    public interface Listener {
        void onAutomationStatusesClosed();
    }
}
