/*
 * Lists clients in a searchable pull-to-refresh grid and polls the server for them every 15
 * seconds while resumed or shown. refreshClients and refreshRunnable share one Handler: each
 * refresh cancels the pending poll, sends GetClientsAction and schedules the next, and onPause
 * cancels it. Row taps go to the host activity when it implements ClientActionListener. A
 * GridColumnsAdjuster recomputes the column count on configuration, multi-window and width changes
 * and keeps the item spacing in step. ContractorClientsResponse fills the adapter, and successful
 * invite actions trigger a reload.
 */
package app.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.clients.ClientsAdapter;
import app.clients.SpacingItemDecoration;
import app.dashboard2.ThemedBackgroundFragment;
import app.menu.GridColumnsAdjuster;
import app.resid2.ClientStrings;
import app.ui.ThemedActivity;
import app.ui.binding2.SwipeLayoutBinding;
import app.util.DimenUtils;

import cc.zenbefen.widget.ThemeUtils;

import com.zenbefen.android.model.additional.Client;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.organization.GetClientsAction;
import com.zenbefen.android.model.protocol.response.organization.ContractorClientsResponse;
import com.google.android.material.snackbar.Snackbar;

public class ClientListFragment extends ThemedBackgroundFragment {

    /**
     * Implemented by a host activity to receive row events; each adapter callback checks the
     * activity's type and does nothing if it does not implement this.
     */
    public interface ClientActionListener {
        void onClientActionClicked(Client client);

        void onClientEditClicked(Client client);

        void onClientClicked(Client client);
    }

    private ClientsAdapter adapter;
    private SwipeLayoutBinding binding;
    /**
     * Holds the last query of at least three non-blank characters, or null; only searchWatcher
     * writes it.
     */
    private String searchText;
    /**
     * Created in onCreateView on the main thread, so posted runnables run there and may touch
     * views.
     */
    private Handler handler;
    private GridColumnsAdjuster scrollHelper;
    private SpacingItemDecoration itemDecoration;

    /**
     * Cancelling before posting keeps a single poll pending; without removeCallbacks, each resume
     * or pull would start another 15-second chain. The spinner stops at once because the request
     * is already on its way.
     */
    private void refreshClients() {
        binding.refreshLayout.setRefreshing(false);

        handler.removeCallbacks(refreshRunnable);
        sendAction(new GetClientsAction());
        handler.postDelayed(refreshRunnable, 15000);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        scrollHelper.onConfigurationChanged(getLifecycle(),
                newConfig, ((ThemedActivity) requireActivity()).isInMultiWindow());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = SwipeLayoutBinding.inflate(inflater, container, false);

        handler = new Handler();

        // Vertical with one span to start; scrollHelper raises the span count later.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1, 1, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Full-width rows take every span, for example all 3 when three columns are shown,
                // and other rows take one. adapter is assigned below, but this runs only during
                // layout, after that.
                return adapter.isFullWidthItem(position) ? layoutManager.getSpanCount() : 1;
            }
        });
        binding.recyclerView.setLayoutManager(layoutManager);

        adapter = new ClientsAdapter(searchWatcher);
        binding.recyclerView.setAdapter(adapter);

        binding.recyclerView.setClipChildren(false);
        binding.recyclerView.setClipToPadding(false);

        // Turning off change animations rebinds updated rows in place without a cross-fade, which
        // matters because the list is reloaded every 15 seconds.
        RecyclerView.ItemAnimator itemAnimator = binding.recyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        adapter.setClientActionListener(new ClientsAdapter.ClientActionListener() {
            @Override
            public void onActiveClientClicked(Client client) {
                FragmentActivity activity = requireActivity();
                if (activity instanceof ClientListFragment.ClientActionListener) {
                    ((ClientListFragment.ClientActionListener) activity).onClientClicked(client);
                }
            }

            @Override
            public void onInactiveClientClicked(Client client) {
                FragmentActivity activity = requireActivity();
                if (activity instanceof ClientListFragment.ClientActionListener) {
                    ((ClientListFragment.ClientActionListener) activity).onClientEditClicked(client);
                }
            }

            @Override
            public void onActiveClientActionClicked(Client client) {
                FragmentActivity activity = requireActivity();
                if (activity instanceof ClientListFragment.ClientActionListener) {
                    ((ClientListFragment.ClientActionListener) activity).onClientActionClicked(client);
                }
            }
        });

        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //handle refresh flag
                if (newState != RecyclerView.SCROLL_STATE_DRAGGING
                        || adapter.getItemCount() == 0) {
                    // Pull-to-refresh is enabled only while the first row is fully visible; an
                    // empty list reports position -1 and so disables it.
                    binding.refreshLayout.setEnabled(layoutManager.findFirstCompletelyVisibleItemPosition() == 0);
                }
            }
        });

        // Spacing of 16 dp converted to pixels; the decoration also needs the span count, supplied
        // by setSpanCount below.
        itemDecoration = new SpacingItemDecoration(DimenUtils.dpToPx(16.0F, binding.recyclerView.getContext()));
        binding.recyclerView.addItemDecoration(itemDecoration);

        binding.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshClients();
            }
        });

        // The subclass passes the new count to the decoration before the superclass applies it, so
        // spacing and columns match at the next layout.
        scrollHelper = new GridColumnsAdjuster(binding.recyclerView, 1) {
            @Override
            protected void setSpanCount(int spanCount) {
                itemDecoration.setSpanCount(spanCount);
                super.setSpanCount(spanCount);
            }
        };

        binding.recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            int lastWidth = 0;

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only a width change affects columns. lastWidth starts at 0, so the first
                // laid-out width always triggers, and posting defers the recompute until the
                // current layout pass is done.
                if (lastWidth != (right - left)) {
                    lastWidth = right - left;

                    handler.post(layoutRunnable);
                }
            }
        });

        return binding.getRoot();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            // Restarts polling when shown again by a hide/show transaction, which does not pass
            // through onResume.
            refreshClients();
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);

        scrollHelper.onConfigurationChanged(getLifecycle(),
                getResources().getConfiguration(), isInMultiWindowMode);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops polling and any pending column recompute while not in the foreground; onResume
        // starts polling again.
        handler.removeCallbacks(refreshRunnable);
        handler.removeCallbacks(layoutRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();

        refreshClients();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        scrollHelper.onConfigurationChanged(getLifecycle(),
                getResources().getConfiguration(), ((ThemedActivity) requireActivity()).isInMultiWindow());
    }

    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);

        if (response instanceof ContractorClientsResponse) {
            binding.refreshLayout.setRefreshing(false);

            ContractorClientsResponse clientsResponse = (ContractorClientsResponse) response;

            Client[] clients = clientsResponse.getObjectBody();
            // A null body counts as a failure: the server's error message is shown, or a generic
            // one if it sent none.
            if (clients != null) {
                adapter.setClients(clients);
            } else {
                String errorMessage = clientsResponse.getErrorMessage();
                Snackbar snackbar = Snackbar.make(binding.getRoot(),
                        errorMessage == null ? getString(ClientStrings.error_clients_load) : errorMessage,
                        Snackbar.LENGTH_LONG);
                ThemeUtils.styleSnackbar(snackbar);
                snackbar.show();
            }
        } else {
            // Other responses are matched by action id. A successful invite update, resend or
            // cancel, or action 84, reloads the list at once and restarts the poll timer.
            short action = response.getActionId();
            // actions after which the client list is reloaded
            switch (action) {
                case Action.UPDATE_CLIENT_INVITE:
                case 84:
                case Action.RESEND_CLIENT_INVITE:
                case Action.CANCEL_CLIENT_INVITE:
                    if (response.isSuccess()) {
                        refreshClients();
                    }
                    break;
            }
        }
    }

    private final TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();

            // Queries shorter than three characters after trimming clear the filter. For example,
            // " ab " trims to "ab" and clears it, while "abc " is passed on untrimmed.
            if (text.trim().length() < 3) {
                if (searchText != null) {
                    searchText = null;
                }

                adapter.setSearchQuery(null);
                return;
            }

            searchText = text;
            adapter.setSearchQuery(text);
        }
    };

    /**
     * Reposts itself every 15000 ms, so polling continues until refreshClients or onPause removes
     * it.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            sendAction(new GetClientsAction());
            handler.postDelayed(refreshRunnable, 15000);
        }
    };

    private final Runnable layoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs after a width change, using the current configuration because a layout change
            // brings no new one.
            scrollHelper.onConfigurationChanged(getLifecycle(),
                    getResources().getConfiguration(), ((ThemedActivity) requireActivity()).isInMultiWindow());
        }
    };

}
