/*
 * Shows the user's automations in a pull-to-refresh grid and forwards row actions to the server or
 * the host activity. Rows are filled from the list cached in UserProfile on resume or unhide, and
 * from server responses. A list request is sent when that cache reports it is not loaded, on
 * pull-to-refresh, and after a login while visible. Toggling or running an automation sends an
 * action; onResponse reverts a failed toggle and reports results in snackbars. The column count
 * follows configuration and multi-window changes through AutoColumnGrid, which exists only once
 * onViewCreated has run.
 */
package app.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.automation.AutomationListAdapter;
import app.dashboard2.ThemedBackgroundFragment;
import app.menu.AutoColumnGrid;
import app.resid2.ClientStrings;
import app.ui.ThemedActivity;
import app.ui.binding2.SwipeRecyclerBinding;
import app.util.ResponseMessages;

import cc.zenbefen.widget.ThemeUtils;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.automation.AutomationListEntry;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.automation.ChangeAutomationStateAction;
import com.zenbefen.android.model.protocol.action.automation.ExecuteAutomationAction;
import com.zenbefen.android.model.protocol.action.automation.GetAutomationListAction;
import com.zenbefen.android.model.protocol.response.automation.AutomationDTOResponse;
import com.zenbefen.android.model.protocol.response.automation.AutomationListResponse;
import com.zenbefen.android.model.protocol.response.automation.AutomationStateResponse;
import com.zenbefen.android.model.protocol.response.automation.ExecuteAutomationResponse;
import com.zenbefen.android.model.protocol.response.user.LoginResponse;
import com.google.android.material.snackbar.Snackbar;

import java.time.ZonedDateTime;

/**
 * Fragment for showing automation list.
 *
 */
public class AutomationListFragment extends ThemedBackgroundFragment {

    /**
     * Implemented by a host activity that wants row taps; onEntryClick checks the activity's type,
     * so a host without it simply ignores taps.
     */
    public interface AutomationSelectListener {
        void onAutomationSelected(AutomationListEntry entry);
    }

    /**
     * Set in onCreateView; every other callback here reads it, so they rely on the view already
     * existing.
     */
    private SwipeRecyclerBinding binding;
    private AutomationListAdapter adapter;
    private GridLayoutManager layoutManager;
    private AutoColumnGrid lifecycleHelper;
    /**
     * Whether rows accept toggle and run input; read from the "allowControl" argument in
     * onViewCreated, and stays true when the fragment has no arguments or the key is absent.
     */
    private boolean allowControl = true;

    /**
     * Attached to the adapter in onViewCreated and detached in onDestroyView, so row callbacks
     * reach this fragment only while its view exists.
     */
    private final AutomationListAdapter.EntryActionListener listener =
            new AutomationListAdapter.EntryActionListener() {
                @Override
                public void onEntryClick(AutomationListEntry entry) {
                    if (getActivity() instanceof AutomationSelectListener) {
                        ((AutomationSelectListener) getActivity())
                                .onAutomationSelected(entry);
                    }
                }

                @Override
                public void onEntryActiveChanged(AutomationListEntry entry, boolean active) {
                    // Sends the new state at once; if the server rejects it, onResponse flips the
                    // row back through updateActive.
                    sendAction(new ChangeAutomationStateAction(entry.getId(), active));
                }

                @Override
                public void onEntryRunClick(AutomationListEntry entry) {
                    // Marks the run locally before the server answers so the row shows the new
                    // trigger time at once; the outcome arrives later as an
                    // ExecuteAutomationResponse.
                    entry.setLastTriggeredAt(ZonedDateTime.now());
                    adapter.notifyEntryChanged(entry.getId());

                    sendAction(new ExecuteAutomationAction(entry.getId()));
                }
            };

    /**
     * Pull-to-refresh handler; the flag says whether the device uses 24-hour time, the same value
     * every list request here sends.
     */
    private void loadAutomations() {
        sendAction(new GetAutomationListAction(
                DateFormat.is24HourFormat(requireContext())));
    }

    /**
     * Stores the flag in arguments rather than a field so it survives fragment recreation;
     * onViewCreated reads it back.
     */
    public static AutomationListFragment newInstance(boolean allowControl) {
        AutomationListFragment fragment = new AutomationListFragment();

        Bundle args = new Bundle(1);
        args.putBoolean("allowControl", allowControl);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // lifecycleHelper is created in onViewCreated, so this relies on configuration changes
        // arriving only after the view exists.
        lifecycleHelper.onConfigurationChanged(getLifecycle(),
                newConfig, ((ThemedActivity) requireActivity()).isInMultiWindow());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = SwipeRecyclerBinding.inflate(inflater, container, false);

        // One span, vertical, not reversed; AutoColumnGrid changes the span count later to fit the
        // screen.
        layoutManager = new GridLayoutManager(binding.recyclerView.getContext(), 1, 1, false);
        binding.recyclerView.setLayoutManager(layoutManager);

        adapter = new AutomationListAdapter();
        binding.recyclerView.setAdapter(adapter);

        // Turning off clipping lets row content draw outside each child and into the list padding.
        binding.recyclerView.setClipChildren(false);
        binding.recyclerView.setClipToPadding(false);

        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Skips the check mid-drag unless the list is empty. Otherwise pull-to-refresh is
                // enabled only while the first row is fully visible, that is, the list is at its
                // top. An empty list reports no position (-1), so that case disables it.
                if (newState != RecyclerView.SCROLL_STATE_DRAGGING
                        || adapter.getItemCount() == 0) {
                    binding.refreshLayout.setEnabled(layoutManager.findFirstCompletelyVisibleItemPosition() == 0);
                }
            }
        });

        binding.refreshLayout.setOnRefreshListener(this::loadAutomations);

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Detaches the row listener so adapter callbacks stop reaching a fragment whose view is
        // gone.
        adapter.setListener(null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Same refresh as onResume, for a fragment shown again by a hide/show transaction, which
        // does not call onResume. The cached list appears at once, and a fresh one is requested
        // only if the cache reports it was never loaded.
        if (!hidden) {
            adapter.setEntries(UserProfile.INSTANCE.getAutomationList());
            binding.refreshLayout.setRefreshing(false);

            if (UserProfile.INSTANCE.isAutomationsNotLoaded()) {
                sendAction(new GetAutomationListAction(DateFormat.is24HourFormat(requireContext())));
            }
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);

        lifecycleHelper.onConfigurationChanged(getLifecycle(),
                getResources().getConfiguration(), isInMultiWindowMode);
    }

    @Override
    public void onResume() {
        super.onResume();

        adapter.setEntries(UserProfile.INSTANCE.getAutomationList());
        binding.refreshLayout.setRefreshing(false);

        if (UserProfile.INSTANCE.isAutomationsNotLoaded()) {
            sendAction(new GetAutomationListAction(DateFormat.is24HourFormat(requireContext())));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            allowControl = args.getBoolean("allowControl", true);
        }

        adapter.setEnabled(allowControl);

        // Created here rather than in onCreateView; the configuration callbacks depend on it, and
        // it is applied once now so the first column count matches the current screen.
        lifecycleHelper = new AutoColumnGrid(binding.recyclerView, 1);
        lifecycleHelper.onConfigurationChanged(getLifecycle(),
                getResources().getConfiguration(), ((ThemedActivity) requireActivity()).isInMultiWindow());

        adapter.setListener(listener);
    }

    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);

        // Dispatches by response type; other types get only the superclass handling.
        if (response instanceof AutomationListResponse) {
            // Any list response ends the refresh spinner, whether it succeeded or not.
            binding.refreshLayout.setRefreshing(false);

            if (response.isSuccess()) {
                AutomationListEntry[] list = ((AutomationListResponse) response).getObjectBody();
                adapter.setEntries(list);
            } else {
                Snackbar snackbar = Snackbar.make(binding.getRoot(),
                        ResponseMessages.getResponseMessageForFragment(this, response),
                        Snackbar.LENGTH_LONG);
                ThemeUtils.styleSnackbar(snackbar);
                snackbar.show();
            }
        } else if (response instanceof AutomationDTOResponse) {
            // Reloads from the UserProfile cache rather than the response body, so the rows match
            // what that cache now holds.
            if (response.isSuccess()) {
                AutomationListEntry[] entries = UserProfile.INSTANCE.getAutomationList();
                adapter.setEntries(entries);
            }
        } else if (response instanceof AutomationStateResponse) {
            // Only failures are handled. activated is the state that was requested, so the row is
            // set to its opposite. For example, a rejected activation turns the switch off again,
            // and the message names the direction that failed.
            if (!response.isSuccess()) {
                AutomationStateResponse automationResponse = (AutomationStateResponse) response;

                boolean activated = automationResponse.isActivate();
                int id = automationResponse.getAutomationId();
                adapter.updateActive(id, !activated);

                AutomationListEntry entry = adapter.getEntryById(id);
                // No snackbar when the row is no longer in the adapter.
                if (entry != null) {
                    Snackbar snackbar = Snackbar.make(binding.getRoot(),
                            getString(activated ? ClientStrings.error_automation_activate
                                    : ClientStrings.error_automation_deactivate, entry.getName()),
                            Snackbar.LENGTH_LONG);
                    ThemeUtils.styleSnackbar(snackbar);
                    snackbar.show();
                }
            }
        } else if (response instanceof LoginResponse) {
            // After a login the list is refetched only while the fragment is visible; a hidden one
            // picks up the cache in onHiddenChanged.
            if (this.isVisible()) {
                sendAction(new GetAutomationListAction(DateFormat.is24HourFormat(requireContext())));
            }
        } else if (response instanceof ExecuteAutomationResponse) {
            int automationId = ((ExecuteAutomationResponse) response).getAutomationId();

            Snackbar snackbar;

            AutomationListEntry entry = adapter.getEntryById(automationId);

            // The named success message needs both a successful response and the row still in the
            // adapter. Otherwise the generic response message is shown, including for a success
            // whose row has gone.
            if (entry != null && response.isSuccess()) {
                snackbar = Snackbar.make(binding.getRoot(),
                        getString(ClientStrings.automation_executed, entry.getName()),
                        Snackbar.LENGTH_LONG);
            } else {
                snackbar = Snackbar.make(binding.getRoot(),
                        ResponseMessages.getResponseMessageForFragment(this, response),
                        Snackbar.LENGTH_LONG);
            }

            ThemeUtils.styleSnackbar(snackbar);
            snackbar.show();
        }
    }

}
