/*
 * Shows a paged timeline of device log events together with unread content notifications in a
 * grid, and marks notifications resolved when tapped. The data is read from two lists held by the
 * shared UserProfile. The fragment sends GetAllDevicesTimelineAction requests and redraws from
 * those lists when AllDevicesTimelineResponse or HardwareLogResponse messages reach onResponse.
 * More events are requested when scrolling nears the end, pull-to-refresh resets both lists, and a
 * response with code 1 is retried after one second through a Handler. That Handler also delays
 * column changes posted by a layout-change listener. Back-stack and pane listeners adjust edge
 * spacing while the fragment is resumed.
 */
package app.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import animation.ListItemAnimator;
import app.base.BaseApplication;
import app.menu.GridColumnsAdjuster;
import app.ui.MultiPaneActivity;
import app.ui.ThemedActivity;
import app.ui.binding2.RecyclerProgressBinding;
import app.util.DimenUtils;

import cc.zenbefen.shell.widget.notifications.NotificationListener;
import cc.zenbefen.shell.widget.notifications.NotificationSpanSizeLookup;
import cc.zenbefen.shell.widget.notifications.NotificationsAdapter;
import cc.zenbefen.shell.widget.notifications.SpacingItemDecoration;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.ThemeUtils;

import com.zenbefen.android.model.Account;
import com.zenbefen.android.model.LogEventList;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.device.ContentEvent;
import com.zenbefen.android.model.device.EventType;
import com.zenbefen.android.model.device.LogEvent;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.device.GetAllDevicesTimelineAction;
import com.zenbefen.android.model.protocol.action.device.ResolveLogEventAction;
import com.zenbefen.android.model.protocol.response.device.AllDevicesTimelineResponse;
import com.zenbefen.android.model.protocol.response.device.HardwareLogResponse;
import com.zenbefen.android.model.protocol.response.user.LoginResponse;
import com.google.android.material.snackbar.Snackbar;

import java.time.ZonedDateTime;

public class TimelineFragment extends LoadingFragment {

    private RecyclerProgressBinding binding;

    private GridLayoutManager layoutManager;
    private SpacingItemDecoration spacingDecoration;

    private NotificationsAdapter adapter;
    /**
     * Each callback forwards to the host activity only if it implements TimelineListener;
     * otherwise the click is ignored.
     */
    private final NotificationListener notificationListener = new NotificationListener() {
        @Override
        public void onEmptyClick() {
            if (getActivity() instanceof TimelineListener) {
                ((TimelineListener) getActivity()).onNotificationsCleared();
            }
        }

        @Override
        public void onEventSelected(@NonNull ContentEvent contentEvent) {
            // Already resolved events are skipped, so repeated taps send no further resolve
            // action.
            if (contentEvent.isResolved()) return;

            // The event is marked resolved locally before the server answers. The resolver name is
            // set only when an account exists, the time is stored as current epoch milliseconds,
            // and then the resolve action is sent with the device and event ids.
            Account account = UserProfile.INSTANCE.getAccount();
            if (account != null) {
                contentEvent.setResolvedBy(account.getName());
            }
            contentEvent.setResolvedAt(ZonedDateTime.now().toInstant().toEpochMilli());
            contentEvent.setResolved(true);

            sendAction(new ResolveLogEventAction(contentEvent.getDeviceId(), contentEvent.getId(), null));
        }

        @Override
        public void onLogEventClick(@NonNull LogEvent logEvent) {
            if (getActivity() instanceof TimelineListener) {
                ((TimelineListener) getActivity()).onLogEventClicked(logEvent);
            }
        }

        @Override
        public void onEventClick(@NonNull ContentEvent contentEvent) {
            if (getActivity() instanceof TimelineListener) {
                ((TimelineListener) getActivity()).onContentEventClicked(contentEvent);
            }
        }
    };
    private NotificationSpanSizeLookup spanSizeLookup;
    private GridColumnsAdjuster adaptiveLayout;
    /**
     * Set only when a reset update completes with no adapter items; while true it stops onResume
     * and onHiddenChanged from reloading automatically.
     */
    private boolean isEmpty = false;
    /**
     * Latches true after a successful full-event response and is cleared by reloadEvents; live
     * HardwareLogResponse refreshes happen only while it is true.
     */
    private boolean showingAll = false;
    private final Handler handler;

    /**
     * -1 means no live log event has triggered a refresh yet.
     */
    private long lastLogTs = -1;
    /**
     * Written by the column adjuster's applyLayout and read by the pane listener.
     */
    private boolean isLandscape = false;

    public TimelineFragment() {
        super();
        // Handler(Callback) binds to the looper of the thread that constructs the fragment, and
        // all delayed retries and column changes run there.
        handler = new Handler(this::handleMessage);
    }

    @Override
    public void onOnlineChanged(boolean online) {
        //nothing to do
    }

    private boolean handleMessage(Message msg) {
        // Code 101 retries a page of the events list at the offset carried in arg1.
        if (msg.what == 101) {
            LogEventList<LogEvent> eventList = UserProfile.INSTANCE.getEventsList();
            GetAllDevicesTimelineAction getTimelineAction = new GetAllDevicesTimelineAction(
                    msg.arg1,
                    eventList.getLimit(),
                    eventList.getStartTs(),
                    eventList.getEndTs());
            sendAction(getTimelineAction);
        } else if (msg.what == 102) {
            // Code 102 retries the first page of unread notifications; the two true flags match
            // the notification request built in reloadEvents.
            LogEventList<ContentEvent> eventList = UserProfile.INSTANCE.getUnreadNotificationsList();
            GetAllDevicesTimelineAction getTimelineAction = new GetAllDevicesTimelineAction(
                    0,
                    eventList.getLimit(),
                    eventList.getStartTs(),
                    eventList.getEndTs(), true, true);
            sendAction(getTimelineAction);
        } else if (msg.what == 201) {
            // arg1 is 1 only when the layout listener saw the list span the full display width in
            // landscape.
            if (msg.arg1 == 1) {
                adaptiveLayout.applyWideColumns(true);
            } else {
                adaptiveLayout.applyDefaultColumns(true);
            }

            return true;
        } else {
            return false;
        }

        // All three handled codes return true; any other code returns false.
        return true;
    }

    public static TimelineFragment newInstance() {
        return new TimelineFragment();
    }

    private void updateContent(boolean reset) {
        // Any finished load, successful or not, stops the pull-to-refresh spinner.
        if (binding.refreshLayout.isRefreshing()) {
            binding.refreshLayout.setRefreshing(false);
        }

        UserProfile userProfile = UserProfile.INSTANCE;
        LogEventList<LogEvent> eventList = userProfile.getEventsList();
        LogEventList<ContentEvent> contentEventList = userProfile.getUnreadNotificationsList();

        adapter.setEvents(eventList.getAlerts(), contentEventList.getAlerts());
        // The footer stays visible while the events list reports that its end has not been
        // reached.
        adapter.setShowFooter(eventList.isEndNotReached());

        // The header and empty text are recomputed only on a reset and only when neither list is
        // still loading, so emptiness is not decided while one request is still outstanding.
        if (reset && eventList.isNotLoading() && contentEventList.isNotLoading()) {
            // The header appears only when the organization has a product with content events.
            adapter.setShowHeader(userProfile.getOrganization() != null && userProfile.getOrganization().hasProductWithContentEvent());

            isEmpty = adapter.getItemCount() == 0;
            if (isEmpty) {
                if (binding.textView.getVisibility() != View.VISIBLE)
                    binding.textView.setVisibility(View.VISIBLE);
            } else {
                if (binding.textView.getVisibility() != View.GONE)
                    binding.textView.setVisibility(View.GONE);
            }
        }
    }

    private void reloadEvents() {
        // Notifications are reset and requested only for organizations with content-event
        // products, while the events list is always reset and fetched from offset 0.
        binding.refreshLayout.setRefreshing(false);

        UserProfile userProfile = UserProfile.INSTANCE;
        if (userProfile.getOrganization() != null
                && userProfile.getOrganization().hasProductWithContentEvent()) {
            LogEventList<ContentEvent> log = userProfile.getUnreadNotificationsList();
            log.reset();
            GetAllDevicesTimelineAction getTimelineAction = new GetAllDevicesTimelineAction(
                    0,
                    log.getLimit(),
                    log.getStartTs(),
                    log.getEndTs(), true, true);
            sendAction(getTimelineAction);
        }

        LogEventList<LogEvent> log = userProfile.getEventsList();
        log.reset();
        // Clearing isEmpty lets the next reset update decide emptiness again; showingAll stays
        // false until the full-event response succeeds.
        isEmpty = false;
        showingAll = false;
        GetAllDevicesTimelineAction getTimelineAction = new GetAllDevicesTimelineAction(
                0,
                log.getLimit(),
                log.getStartTs(),
                log.getEndTs());
        sendAction(getTimelineAction);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adaptiveLayout.onConfigurationChanged(getLifecycle(), newConfig, ((ThemedActivity) requireActivity()).isInMultiWindow());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = RecyclerProgressBinding.inflate(inflater, container, false);

        binding.refreshLayout.setOnRefreshListener(this::reloadEvents);

        binding.recyclerView.setHasFixedSize(true);
        binding.recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        spanSizeLookup = new NotificationSpanSizeLookup();
        layoutManager = new GridLayoutManager(binding.recyclerView.getContext(), 1, RecyclerView.VERTICAL, false);
        layoutManager.setSpanSizeLookup(spanSizeLookup);

        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setNestedScrollingEnabled(false);
        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Pull-to-refresh is enabled only when the first visible item is position 0. This
                // is checked whenever scrolling settles or flings, not during a drag.
                if (newState != RecyclerView.SCROLL_STATE_DRAGGING) {
                    binding.refreshLayout.setEnabled(layoutManager.findFirstVisibleItemPosition() == 0);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LogEventList<LogEvent> eventList = UserProfile.INSTANCE.getEventsList();
                if (eventList.canLoad()) {
                    int lastPosition = layoutManager.findLastVisibleItemPosition();
                    // Example: with a limit of 20 and 100 adapter items, the next page is
                    // requested once the last visible position exceeds 90. The offset is the
                    // number of events already loaded, and canLoad gates repeated requests.
                    if (lastPosition > recyclerView.getAdapter().getItemCount() - eventList.getLimit() / 2) {
                        GetAllDevicesTimelineAction getTimelineAction = new GetAllDevicesTimelineAction(
                                eventList.getAlerts().size(),
                                eventList.getLimit(),
                                eventList.getStartTs(),
                                eventList.getEndTs());
                        sendAction(getTimelineAction);
                    }
                }
            }
        });

        adapter = new NotificationsAdapter();
        adapter.setSpanSizeLookup(spanSizeLookup);
        adapter.setListener(notificationListener);
        adapter.setShowFooter(true);

        binding.recyclerView.setAdapter(adapter);

        // Item spacing is 8 dp converted to pixels for this display.
        spacingDecoration = new SpacingItemDecoration(DimenUtils.dpToPx(8.0f, binding.recyclerView.getContext()));
        spacingDecoration.setSpanSizeLookup(spanSizeLookup);
        binding.recyclerView.addItemDecoration(spacingDecoration);

        binding.recyclerView.setItemAnimator(new ListItemAnimator());

        binding.recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            int lastWidth = 0;
            int lastOrientation = Configuration.ORIENTATION_UNDEFINED;

            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int width = right - left;
                int orientation = view.getResources().getConfiguration().orientation;

                // The first layout after an orientation change, including the very first layout
                // since lastOrientation starts undefined, only records the width.
                if (lastOrientation != orientation) {
                    lastOrientation = orientation;
                    lastWidth = width;
                    return;
                }

                if (lastWidth != width) {
                    lastWidth = width;

                    // Example: a list narrower than the display, as in a side pane, gets default
                    // columns. A full-width list gets wide columns in landscape and default
                    // columns in portrait. Each choice is posted 50 ms later as message 201.
                    if (width < view.getResources().getDisplayMetrics().widthPixels) {
                        handler.sendMessageDelayed(handler.obtainMessage(201, 0, 0, null), 50L);
                    } else {
                        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            handler.sendMessageDelayed(handler.obtainMessage(201, 1, 0, null), 50L);
                        } else {
                            handler.sendMessageDelayed(handler.obtainMessage(201, 0, 0, null), 50L);
                        }
                    }
                }
            }
        });

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending retries and column changes so none run after the view is gone.
        handler.removeCallbacksAndMessages(null);
        FragmentActivity activity = requireActivity();
        // The same listeners are also removed in onPause.
        activity.getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
        if (activity instanceof MultiPaneActivity) {
            ((MultiPaneActivity) activity).removePaneListener(resumeListener);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible with nothing shown, and not already known to be empty, triggers a fresh
        // load behind the progress view.
        if (!hidden && adapter.getItemCount() == 0 && !isEmpty) {
            showProgress();
            reloadEvents();
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        adaptiveLayout.onConfigurationChanged(getLifecycle(), getResources().getConfiguration(), isInMultiWindowMode);
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentActivity activity = requireActivity();
        activity.getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
        if (activity instanceof MultiPaneActivity) {
            ((MultiPaneActivity) activity).removePaneListener(resumeListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Passing isEmpty recomputes the empty state only when the list was empty before.
        updateContent(isEmpty);

        FragmentActivity activity = requireActivity();
        // Loads automatically only once the application reports it is ready and nothing is shown
        // yet.
        if (((BaseApplication) activity.getApplication()).isReady() && adapter.getItemCount() == 0 && !isEmpty) {
            showProgress();
            reloadEvents();
        }

        // These listeners are added on each resume and removed in onPause, so they act only while
        // the fragment is resumed.
        activity.getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);
        if (activity instanceof MultiPaneActivity) {
            ((MultiPaneActivity) activity).addPaneListener(resumeListener);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The default is 1 column and the wide layout always uses 2. Wide columns include edge
        // spacing only when the back stack is empty, while default columns never include it.
        adaptiveLayout = new GridColumnsAdjuster(binding.recyclerView, 1) {
            @Override
            public void applyWideColumns(boolean animate) {
                spacingDecoration.setIncludeEdge(requireActivity().getSupportFragmentManager().getBackStackEntryCount() == 0);
                super.applyWideColumns(animate);
            }

            @Override
            public void applyDefaultColumns(boolean animate) {
                spacingDecoration.setIncludeEdge(false);
                super.applyDefaultColumns(animate);
            }

            @Override
            protected int computeSpanCount(boolean hasMainContent, boolean animate) {
                return 2;
            }

            @Override
            protected void setSpanCount(int spanCount) {
                // The span lookup and spacing are updated for the new count before the base class
                // applies it to the grid.
                spanSizeLookup.computeLayoutForSpanCount(adapter, spanCount);
                spacingDecoration.setSpanCount(spanCount);
                super.setSpanCount(spanCount);
            }

            @Override
            protected void applyLayout(@NonNull Configuration configuration, boolean animate, boolean isInMultiWindow) {
                super.applyLayout(configuration, animate, isInMultiWindow);
                isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
            }
        };
        adaptiveLayout.onConfigurationChanged(getLifecycle(), getResources().getConfiguration(), ((ThemedActivity) requireActivity()).isInMultiWindow());

        updateContent(false);
    }

    @Override
    public void onResponse(ServerResponse serverResponse) {
        super.onResponse(serverResponse);
        if (serverResponse instanceof AllDevicesTimelineResponse) {
            AllDevicesTimelineResponse eventsResponse = (AllDevicesTimelineResponse) serverResponse;

            // only unresolved notifications or the full event list are handled here
            if (!(eventsResponse.isForNotifications()
                    && eventsResponse.isNotResolvedOnly()
                    ||
                    !eventsResponse.isForNotifications()
                            && !eventsResponse.isNotResolvedOnly())
            ) {
                return;
            }

            // A success redraws with reset, so the empty state and header are decided now.
            if (serverResponse.isSuccess()) {
                updateContent(true);
                hideProgress();
                // Only a full-event response sets showingAll; once set, it stays true until the
                // next reload.
                showingAll = showingAll || !eventsResponse.isForNotifications() && !eventsResponse.isNotResolvedOnly();
            } else if (eventsResponse.getCode() == 1) {
                if (eventsResponse.isForNotifications() && eventsResponse.isNotResolvedOnly()) {
                    handler.sendMessageDelayed(handler.obtainMessage(102), 1000);
                } else {
                    handler.sendMessageDelayed(handler.obtainMessage(101, eventsResponse.getOffset(), 0), 1000);
                }
            } else {
                // Other failures hide the progress view and show a snackbar only if the message is
                // non-empty.
                hideProgress();
                String error = eventsResponse.getErrorMessage();
                if (!TextUtils.isEmpty(error)) {
                    Snackbar snackbar = Snackbar.make(binding.getRoot(), error, Snackbar.LENGTH_LONG);
                    ThemeUtils.styleSnackbar(snackbar);
                    snackbar.show();
                }
            }
        } else if (serverResponse instanceof LoginResponse) {
            // After a login, events are reloaded only if this fragment is currently visible.
            if (isVisible()) {
                reloadEvents();
            }
        } else if (serverResponse instanceof HardwareLogResponse) {
            if (!showingAll) {
                return;
            }

            HardwareLogResponse response = (HardwareLogResponse) serverResponse;
            LogEvent logEvent = response.getLogEvent();

            // Live events refresh the list only when they are not CONTENT events and the top item
            // is fully visible. Example: after a refresh at timestamp 10000, an event at 14000 is
            // ignored and one at 15001 refreshes again.
            if (logEvent != null
                    && logEvent.getEventType() != EventType.CONTENT
                    && layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                if (lastLogTs == -1 || logEvent.getTs() > lastLogTs + 5000) {
                    lastLogTs = logEvent.getTs();
                    updateContent(false);
                }
            }
        }
    }

    @Override
    protected void applyExtraTheme(@NonNull View view, @NonNull AppTheme newTheme) {
        super.applyExtraTheme(view, newTheme);
        // The empty-message text follows the theme's provisioning message style.
        binding.textView.applyTextStyle(newTheme, newTheme.provisioning.getMessageTextStyle());
    }

    /**
     * Implemented by the host activity to receive clicks and the clear action from the timeline.
     */
    public interface TimelineListener {

        void onNotificationsCleared();

        void onContentEventClicked(@NonNull ContentEvent event);

        void onLogEventClicked(@NonNull LogEvent event);
    }

    private final MultiPaneActivity.PaneListener resumeListener = new MultiPaneActivity.PaneListener() {
        @Override
        public void onPaneChanged() {
            // In landscape, a pane change restores edge spacing for two columns and redraws the
            // decorations.
            if (isLandscape) {
                spacingDecoration.setIncludeEdge(true);
                spacingDecoration.setSpanCount(2);
                binding.recyclerView.invalidateItemDecorations();
            }
        }
    };

    private final FragmentManager.OnBackStackChangedListener backStackListener =
            () -> {
                // Edge spacing is included only when the back stack is empty; decorations are
                // invalidated so the change shows without a relayout.
                spacingDecoration.setIncludeEdge(requireActivity().getSupportFragmentManager().getBackStackEntryCount() == 0);
                binding.recyclerView.invalidateItemDecorations();
            };

}
