/*
 * Shows one device's log events as a paged, pull-to-refresh timeline. onRefresh clears the state
 * and requests the first page for a window ending now. onResponse then replaces or appends pages
 * in the adapter and applies single-event pushes for this device. It also shows a locally built
 * resolved copy once the server confirms a resolve. A response with code 1 makes the handler send
 * the page request again after 500 ms. When an event is passed in the arguments, pages keep
 * loading until it appears, and then the list scrolls to it.
 */
package app.device.screens;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.zenbefen.android.model.Account;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.additional.TimelineResponseDTO;
import com.zenbefen.android.model.device.LogEvent;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.device.GetDeviceTimelineAction;
import com.zenbefen.android.model.protocol.action.device.ResolveLogEventAction;
import com.zenbefen.android.model.protocol.response.device.DeviceTimelineResponse;
import com.zenbefen.android.model.protocol.response.device.HardwareLogResponse;
import com.zenbefen.android.model.protocol.response.device.ResolveLogEventResponse;
import com.google.android.material.snackbar.Snackbar;

import app.binding.ProgressListWithTextBinding;

import app.logs.adapter.EventTimelineDecoration;
import app.logs.adapter.LogEventAdapter;

import app.util.ResponseMessages;

import cc.zenbefen.widget.ThemeUtils;

import java.time.ZonedDateTime;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Device logs fragment
 */
public class DeviceTimelineFragment extends SwipeListFragment implements EditLogEventDialog.Listener {

    /**
     * Page size for every timeline request; loadNextPage and onResponse also use it to tell a full
     * page from a short one.
     */
    private static final int SEARCH_LIMIT = 20;
    /**
     * Message code that makes the handler resend the timeline request.
     */
    protected static final int MSG_REQUEST_DELAY_TIMEOUT = 100;

    private LinearLayoutManager layoutManager;
    private LogEventAdapter adapter;
    private ProgressListWithTextBinding binding;

    private boolean allowActions;
    private EventTimelineDecoration timelineDecoration;

    /**
     * The retry reads offset, timeTo and timeFrom when it fires, so it uses whatever window and
     * offset are current then.
     */
    private final Handler handler = new Handler(msg -> {
        if (msg.what == MSG_REQUEST_DELAY_TIMEOUT) {
            sendAction(new GetDeviceTimelineAction(deviceId, this.offset, SEARCH_LIMIT, this.timeTo, this.timeFrom));
            return true;
        }
        return false;
    });

    /**
     * Every event received since the last refresh, in arrival order; its size drives paging and
     * the target search.
     */
    private final ArrayList<LogEvent> events = new ArrayList<>();

    /**
     * Index just past the last loaded event, e.g. a 20-event page at offset 20 gives 40.
     */
    private int offset = 0;
    private long timeFrom;
    private long timeTo = -1;
    /**
     * Cleared while a request is in flight, so repeated scroll-triggered loadNextPage calls do not
     * stack requests; set again only when a full page arrives.
     */
    private boolean hasMore = true;

    /**
     * Event to scroll to, taken from the arguments; cleared once found or once the search gives
     * up.
     */
    private LogEvent logEvent;
    /**
     * Resolved copy waiting for the server's answer; a new submission overwrites it.
     */
    private LogEvent pendingResolve;

    /**
     * Ignores ids the adapter cannot find. With withDialog the event goes to EditLogEventDialog;
     * without it the event is resolved at once with a null comment.
     */
    private void onResolveRequested(int id, boolean withDialog) {
        LogEvent event = adapter.findEventById(id);
        if (event != null) {
            if (withDialog) {
                EditLogEventDialog
                        .newInstance(event)
                        .show(getChildFragmentManager(), "LogEventResolveDialog");
            } else {
                onNameSubmitted(event, null);
            }
        }
    }

    /**
     * Pads the list bottom by the system-window inset so the last rows can scroll clear of it.
     */
    private WindowInsets onApplyInsets(View view, WindowInsets insets) {
        binding.recyclerView.setPadding(0, 0, 0, insets.getSystemWindowInsetBottom());
        return insets;
    }

    public static DeviceTimelineFragment newInstance(int deviceId, boolean allowActions) {
        DeviceTimelineFragment fragment = new DeviceTimelineFragment();
        Bundle bundle = new Bundle(2);
        bundle.putInt("deviceId", deviceId);
        bundle.putBoolean("allowActions", allowActions);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static DeviceTimelineFragment newInstance(int deviceId, boolean allowActions, LogEvent logEvent) {
        DeviceTimelineFragment fragment = new DeviceTimelineFragment();
        Bundle bundle = new Bundle(3);
        bundle.putInt("deviceId", deviceId);
        bundle.putBoolean("allowActions", allowActions);
        bundle.putParcelable("logEvent", logEvent);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Each device load, including after unhide or resume, restarts the timeline from its first
     * page.
     */
    @Override
    protected void onDeviceLoaded(Device device) {
        onRefresh();
    }

    @Override
    protected ProgressBar getProgressBar() {
        return binding.progressBar;
    }

    /**
     * Requests only after a full page: events.size() must be a multiple of SEARCH_LIMIT, e.g. 40
     * events request offset 40, while 35 request nothing. hasMore is cleared at once to block
     * duplicate requests from further scroll events.
     */
    @Override
    protected void loadNextPage() {
        if (hasMore && events.size() % SEARCH_LIMIT == 0) {
            sendAction(new GetDeviceTimelineAction(deviceId, events.size(), SEARCH_LIMIT, timeTo, timeFrom));
            hasMore = false;
        }
    }

    @Override
    public void onNameSubmitted(LogEvent logEvent, final String resolveComment) {
        // The copy is built now but shown only when a successful ResolveLogEventResponse arrives;
        // the request itself carries the original event's device and id.
        this.pendingResolve = new LogEvent(logEvent);

        Account account = UserProfile.INSTANCE.getAccount();
        if (account != null) {
            this.pendingResolve.setResolvedBy(account.getName());
        }
        this.pendingResolve.setResolvedAt(ZonedDateTime.now().toInstant().toEpochMilli());
        this.pendingResolve.setResolved(true);
        this.pendingResolve.setResolvedComment(resolveComment);

        sendAction(new ResolveLogEventAction(logEvent.getDeviceId(), logEvent.getId(), resolveComment));
    }

    @Override
    public void onRefresh() {
        // hasMore stays false until the first page answers, so paging stays idle meanwhile.
        hasMore = false;
        offset = 0;
        timeTo = System.currentTimeMillis();
        // 1000L makes the product a long: 86,400,000 ms per day times 360 days gives a window of
        // 31,104,000,000 ms.
        timeFrom = timeTo - 1000L * 60 * 60 * 24 * 30 * 12;

        adapter.setExtraRowEnabled(false);
        events.clear();
        sendAction(new GetDeviceTimelineAction(deviceId, 0, SEARCH_LIMIT, timeTo, timeFrom));
        // The adapter is not cleared here, so old rows stay visible until the new first page
        // replaces them; progress shows only when nothing is on screen.
        if (adapter.getItemCount() == 0) {
            showProgress();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = ProgressListWithTextBinding.inflate(inflater, container, false);

        binding.recyclerView.setHasFixedSize(true);
        binding.recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        layoutManager = new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setNestedScrollingEnabled(false);
        // Change animations are turned off so updateEvent redraws a row in place.
        RecyclerView.ItemAnimator itemAnimator = binding.recyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        this.adapter = new LogEventAdapter();
        adapter.setExtraRowEnabled(false);
        binding.recyclerView.setAdapter(adapter);

        // The decoration is also the touch listener and reports resolve requests for an event id
        // to onResolveRequested.
        timelineDecoration = new EventTimelineDecoration(
                binding.recyclerView,
                (id, withDialog) -> onResolveRequested(id, withDialog)
        );
        binding.recyclerView.addItemDecoration(timelineDecoration);
        binding.recyclerView.setOnTouchListener(timelineDecoration);

        // Must come after setLayoutManager, since setupRefresh does nothing unless the list
        // already has a LinearLayoutManager.
        setupRefresh(binding.refreshLayout, binding.recyclerView);

        binding.getRoot().setOnApplyWindowInsetsListener((view, windowInsets) -> onApplyInsets(view, windowInsets));
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The super call reads deviceId and may already start onRefresh before logEvent and
        // allowActions are read below.
        super.onViewCreated(view, savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            this.logEvent = arguments.getParcelable("logEvent");
            this.allowActions = arguments.getBoolean("allowActions");
            // Removing the key means the jump to that event is attempted at most once, even if the
            // arguments are read again later.
            arguments.remove("logEvent");
        }

        // Resolve actions from the decoration are on only when allowActions was passed as true; a
        // missing key reads as false.
        timelineDecoration.setEnabled(allowActions);
    }

    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);

        if (response instanceof DeviceTimelineResponse) {
            DeviceTimelineResponse timelineResponse = (DeviceTimelineResponse) response;
            TimelineResponseDTO responseDTO = timelineResponse.getObjectBody();
            if (response.isSuccess() && responseDTO != null) {
                hideProgress();
                binding.refreshLayout.setRefreshing(false);

                LogEvent[] logEvents = responseDTO.eventList;
                if (logEvents != null && logEvents.length != 0) {
                    binding.emptyText.setVisibility(View.GONE);
                    binding.refreshLayout.setVisibility(View.VISIBLE);

                    // Offset 0 marks the first page after a refresh: the decoration is reset and
                    // the adapter's rows replaced; later pages are appended.
                    if (timelineResponse.getOffset() == 0) {
                        timelineDecoration.reset();
                        adapter.setEvents(logEvents);
                    } else {
                        adapter.appendEvents(logEvents);
                    }
                    Collections.addAll(events, logEvents);

                    offset = timelineResponse.getOffset() + logEvents.length;
                    // A full page of 20 means more may follow; a shorter page ends paging and
                    // turns the adapter's extra row off.
                    hasMore = logEvents.length == SEARCH_LIMIT;
                    adapter.setExtraRowEnabled(hasMore);

                    if (logEvent != null) {
                        int pos = adapter.indexOfEvent(logEvent);
                        if (pos == -1) {
                            // Gives up after more than ten pages: 220 loaded events give 11 and
                            // stop, while 200 give 10 and load another page. It also gives up when
                            // no further page is expected.
                            if (((events.size() / SEARCH_LIMIT) > 10) || !hasMore) {
                                logEvent = null;
                            } else {
                                loadNextPage();
                            }
                        } else {
                            logEvent = null;
                            layoutManager.scrollToPosition(pos);
                        }
                    }
                } else {
                    // An empty page ends paging; the empty text shows only if nothing was loaded
                    // since the refresh.
                    hasMore = false;
                    timelineDecoration.reset();

                    if (events.isEmpty()) {
                        binding.emptyText.setVisibility(View.VISIBLE);
                        binding.refreshLayout.setVisibility(View.GONE);
                    } else {
                        binding.emptyText.setVisibility(View.GONE);
                        binding.refreshLayout.setVisibility(View.VISIBLE);
                    }
                    adapter.setExtraRowEnabled(false);
                }
            } else if (response.getCode() == 1) {
                // Code 1 resends the request after 500 ms; removing a queued retry first keeps at
                // most one pending.
                handler.removeMessages(MSG_REQUEST_DELAY_TIMEOUT);
                handler.sendEmptyMessageDelayed(MSG_REQUEST_DELAY_TIMEOUT, 500);
            } else {
                // Any other failure stops the spinners and paging, shows the list or the empty
                // text to match what was loaded, and reports the error.
                hideProgress();
                binding.refreshLayout.setRefreshing(false);
                adapter.setExtraRowEnabled(false);
                timelineDecoration.reset();

                if (events.isEmpty()) {
                    binding.emptyText.setVisibility(View.VISIBLE);
                    binding.refreshLayout.setVisibility(View.GONE);
                } else {
                    binding.emptyText.setVisibility(View.GONE);
                    binding.refreshLayout.setVisibility(View.VISIBLE);
                }

                onErrorResponse(timelineResponse.getActionId(), timelineResponse.getCode(), timelineResponse.getErrorMessage());
            }
        } else if (response instanceof HardwareLogResponse) {
            LogEvent event = ((HardwareLogResponse) response).getLogEvent();
            if (event == null || event.getDeviceId() != deviceId) {
                return;
            }
            // Computed before the update; the list scrolls to the top only when the user is not
            // scrolling and findFirstVisibleItemPosition() returns 0.
            boolean smoothScroll = !scrolling && (layoutManager.findFirstVisibleItemPosition() == 0);
            binding.refreshLayout.setRefreshing(false);
            adapter.updateEvent(event);
            if (smoothScroll) {
                layoutManager.scrollToPosition(0);
            }
        } else if (response instanceof ResolveLogEventResponse) {
            if (response.isSuccess()) {
                // The confirmed copy replaces the row, and the list returns to the top.
                if (pendingResolve != null) {
                    binding.refreshLayout.setRefreshing(false);
                    adapter.updateEvent(pendingResolve);
                    layoutManager.scrollToPosition(0);
                    pendingResolve = null;
                }
            } else {
                // On failure pendingResolve stays set and the list is not updated.
                Snackbar snackbar = Snackbar.make(binding.getRoot(), ResponseMessages.getResponseMessageForFragment(this, response), Snackbar.LENGTH_LONG);
                ThemeUtils.styleSnackbar(snackbar);
                snackbar.show();
            }
        }
    }

}
