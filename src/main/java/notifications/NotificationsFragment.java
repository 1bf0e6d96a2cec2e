/*
 * Shows the user's notification timeline as a paged list with pull-to-refresh, drawn from a shared
 * list held by UserProfile.INSTANCE. Refreshing, scrolling near the end and retries each send a
 * GetAllDevicesTimelineAction with an offset, the list's limit and its time range. onResponse()
 * redraws from the shared list when a matching timeline response arrives. A Handler carries
 * delayed retries and is cleared when the view is destroyed. An event passed to newInstance() is
 * read in onViewCreated() and scrolled to on the next update.
 */
package notifications;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog2.ServerAwareFragment;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.ThemeUtils;
import app.ui.binding2.RecyclerRefreshBinding;
import app.events.EventSpacingDecoration;
import app.events.EventSpanSizeLookup;
import app.events.EventsAdapter;
import app.resid2.ClientStrings;
import app.util.DimenUtils;

import com.zenbefen.android.model.LogEventList;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.device.ContentEvent;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.device.GetAllDevicesTimelineAction;
import com.zenbefen.android.model.protocol.response.device.AllDevicesTimelineResponse;
import com.zenbefen.android.model.protocol.response.widget.WelteRaResponse;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

public class NotificationsFragment extends ServerAwareFragment {

    /**
     * Created with handleMessage as its callback. The only message sent through it is the delayed
     * retry posted by onResponse().
     */
    private final Handler handler;
    private RecyclerRefreshBinding binding;

    private EventsAdapter alertsAdapter;
    /**
     * Recomputed from the adapter each time the events change, and shared by the layout manager
     * and the spacing decoration.
     */
    private EventSpanSizeLookup spanLookup;

    /**
     * Event to scroll to, taken from the fragment arguments. The first updateAlerts() call after
     * it is set clears it, whether or not the list contains it yet.
     */
    private ContentEvent pendingEvent;

    public NotificationsFragment() {
        handler = new Handler(this::handleMessage);
    }

    // Message 100 repeats the timeline request for the offset passed in arg1
    private boolean handleMessage(Message message) {
        boolean handled = false;
        if (message.what == 100) {
            LogEventList<ContentEvent> notificationsList = UserProfile.INSTANCE.getNotificationsList();
            // Same request as loadMoreAlerts(), except the offset comes from arg1, which holds the
            // offset of the failed response, instead of the current list size.
            GetAllDevicesTimelineAction action = new GetAllDevicesTimelineAction(message.arg1,
                    notificationsList.getLimit(),
                    notificationsList.getStartTs(),
                    notificationsList.getEndTs(), true, false);
            sendAction(action);
            handled = true;
        }
        // Returning false leaves any other message code unhandled.
        return handled;
    }

    private void onNavigationClick(View view) {
        requireActivity().onBackPressed();
    }

    private WindowInsets onApplyInsets(View v, WindowInsets insets) {
        // The top inset pads the app bar below the status bar. The bottom inset is added to the
        // list's bottom padding so the last items can scroll above the navigation bar.
        binding.appBar.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
        binding.recyclerView.setPadding(
                binding.recyclerView.getPaddingLeft(),
                binding.recyclerView.getPaddingTop(),
                binding.recyclerView.getPaddingRight(),
                binding.recyclerView.getPaddingTop() + insets.getSystemWindowInsetBottom());
        return insets;
    }

    private void loadMoreAlerts() {
        LogEventList<ContentEvent> notificationsList = UserProfile.INSTANCE.getNotificationsList();
        // The offset is the number of events already held, so the next page starts right after
        // them. For example, 40 events with limit 20 request offset 40.
        GetAllDevicesTimelineAction action = new GetAllDevicesTimelineAction(notificationsList.getAlerts().size(),
                notificationsList.getLimit(),
                notificationsList.getStartTs(),
                notificationsList.getEndTs(),
                true,
                false);
        sendAction(action);
    }

    public static NotificationsFragment newInstance(ContentEvent event) {
        NotificationsFragment fragment = new NotificationsFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("event", event);
        fragment.setArguments(arguments);
        return fragment;
    }

    private void refreshTimeline() {
        // Stops the spinner at once. The shared list is then reset, and the first page (offset 0)
        // is requested with the same limit and time range.
        binding.refreshLayout.setRefreshing(false);

        LogEventList<ContentEvent> notificationsList = UserProfile.INSTANCE.getNotificationsList();
        notificationsList.reset();

        GetAllDevicesTimelineAction action = new GetAllDevicesTimelineAction(0,
                notificationsList.getLimit(),
                notificationsList.getStartTs(),
                notificationsList.getEndTs(),
                true,
                false);
        sendAction(action);
    }

    private void updateAlerts(boolean requestFinished) {
        final LogEventList<ContentEvent> notificationsList = UserProfile.INSTANCE.getNotificationsList();
        final ArrayList<ContentEvent> alerts = notificationsList.getAlerts();
        // The adapter gets a new array of the events on each update, and computeLayout runs after
        // setEvents so it works from the new items.
        alertsAdapter.setEvents(alerts.toArray(ContentEvent.EMPTY));
        spanLookup.computeLayout(alertsAdapter);

        if (pendingEvent != null) {
            // indexOf matches through ContentEvent's equals(). A result of -1 leaves the scroll
            // position unchanged.
            int pos = alerts.indexOf(pendingEvent);
            if (pos >= 0) {
                binding.recyclerView.scrollToPosition(pos);
            }
            pendingEvent = null;
        }
        // The decoration spaces items using spanLookup, so it is invalidated after the layout is
        // recomputed.
        binding.recyclerView.invalidateItemDecorations();

        if (binding.refreshLayout.isRefreshing()) {
            binding.refreshLayout.setRefreshing(false);
        }

        // The footer shows while more pages remain.
        alertsAdapter.setShowFooter(notificationsList.isEndNotReached());
        // The empty-list text is toggled only after a response (requestFinished) with no load in
        // flight. This keeps it from flashing during onResume() or while a page is loading.
        if (requestFinished && notificationsList.isNotLoading()) {
            if (alertsAdapter.getItemCount() == 0) {
                if (binding.textView.getVisibility() != View.VISIBLE) {
                    binding.textView.setVisibility(View.VISIBLE);
                }
            } else if (binding.textView.getVisibility() != View.GONE) {
                binding.textView.setVisibility(View.GONE);
            }
        }
    }

    void hideLoading() {
        binding.progressBar.setVisibility(View.GONE);
    }

    void showLoading() {
        binding.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The adapter and spanLookup created here are used by every later update, so
        // updateAlerts(), onResume() and onHiddenChanged() need this method to have run first.
        binding = RecyclerRefreshBinding.inflate(inflater, container, false);
        binding.toolbar.setTitle(ClientStrings.notificationsTitle);
        binding.toolbar.applyNavigationIcon();
        binding.toolbar.setNavigationOnClickListener(this::onNavigationClick);

        binding.refreshLayout.setOnRefreshListener(this::refreshTimeline);

        alertsAdapter = new EventsAdapter();
        binding.recyclerView.setAdapter(alertsAdapter);
        binding.recyclerView.setHasFixedSize(true);
        binding.recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Vertical grid with a span count of 1, whose per-item span sizes come from spanLookup.
        final GridLayoutManager layoutManager = new GridLayoutManager(inflater.getContext(), 1, GridLayoutManager.VERTICAL, false);
        spanLookup = new EventSpanSizeLookup();
        layoutManager.setSpanSizeLookup(spanLookup);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.addItemDecoration(new EventSpacingDecoration(spanLookup, DimenUtils.dpToPx(8.0F, inflater.getContext())));
        binding.recyclerView.setNestedScrollingEnabled(false);
        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Pull-to-refresh only while the first item is fully shown
                if (newState != RecyclerView.SCROLL_STATE_DRAGGING) {
                    binding.refreshLayout.setEnabled(layoutManager.findFirstCompletelyVisibleItemPosition() == 0);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                final LogEventList<ContentEvent> notificationsList = UserProfile.INSTANCE.getNotificationsList();
                if (notificationsList.canLoad()) {
                    int bottomPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                    // Prefetches once the last fully visible item is within half a page of the
                    // end. With limit 20 and 40 items, the threshold is 40 - 10 = 30, so loading
                    // starts when position 31 or later is fully visible. This is checked only
                    // while canLoad() allows it.
                    if (bottomPosition > recyclerView.getAdapter().getItemCount() - notificationsList.getLimit() / 2) {
                        loadMoreAlerts();
                    }
                }
            }
        });

        binding.getRoot().setOnApplyWindowInsetsListener(this::onApplyInsets);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any pending retry so it cannot send an action after the view is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Reloads when shown again with nothing displayed. The progress bar stays visible
            // until a matching response calls hideLoading().
            if (alertsAdapter.getItemCount() == 0) {
                showLoading();
                refreshTimeline();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws from the shared list first, which may already hold events. Only an empty result
        // starts a fresh load.
        updateAlerts(false);
        if (alertsAdapter.getItemCount() == 0) {
            showLoading();
            refreshTimeline();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Asks for insets so onApplyInsets() runs for the new view.
        ViewCompat.requestApplyInsets(view);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // Removing the argument after reading it means a recreated view does not pick up the
            // same event again.
            pendingEvent = (ContentEvent) arguments.getParcelable("event");
            arguments.remove("event");
        }
    }

    @Override
    public void onResponse(ServerResponse serverResponse) {
        super.onResponse(serverResponse);
        if (serverResponse instanceof AllDevicesTimelineResponse) {
            AllDevicesTimelineResponse response = (AllDevicesTimelineResponse) serverResponse;
            // Timeline responses that are not for notifications, or that are unresolved-only, are
            // ignored here.
            if (response.isForNotifications() && !response.isNotResolvedOnly()) {
                // The list is redrawn and the spinner hidden even on failure, so the empty-list
                // text can still appear.
                updateAlerts(true);
                hideLoading();
                if (!response.isSuccess()) {
                    // Code 1: request the same offset again after a second
                    if (response.getCode() == 1) {
                        handler.sendMessageDelayed(handler.obtainMessage(100, response.getOffset(), 0), 1000);
                    } else {
                        // Any other failure shows the server's message, if there is one, as a
                        // long, theme-styled snackbar.
                        String message = response.getErrorMessage();
                        if (!TextUtils.isEmpty(message)) {
                            Snackbar snackbar = Snackbar.make(binding.getRoot(), message, Snackbar.LENGTH_LONG);
                            ThemeUtils.styleSnackbar(snackbar);
                            snackbar.show();
                        }
                    }
                }
            }
        } else if (serverResponse instanceof WelteRaResponse) {
            // A WelteRaResponse reloads from the first page, but only while the fragment is
            // visible. Otherwise onResume() or onHiddenChanged() reload it later, if the list is
            // empty then.
            if (isVisible()) {
                refreshTimeline();
            }
        }
    }

    @Override
    protected void applyExtraTheme(View view, AppTheme theme) {
        super.applyExtraTheme(view, theme);
        // Styles the empty-list text with the theme's provisioning message style.
        binding.textView.applyTextStyle(theme, theme.provisioning.getMessageTextStyle());
    }

}
