/*
 * Asks a provisioning device at hwIpAddress, over the currently connected Wi-Fi network, for the
 * Wi-Fi networks it sees, and lists them for the user to tap. Requests go through
 * ProvisioningHttpClient, and ScanCallback turns each outcome into a Handler message, so state
 * changes happen in handleMessage. Empty or fully filtered answers are retried a limited number of
 * times, a 15000 ms timeout reports an empty list, and outcomes reach a parent fragment
 * implementing ScanListener. Arguments are read in onViewCreated, which runs before onResume
 * starts the first request.
 */
package provisioning2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.dialog2.ThemedFragment;
import app.provisioning2.LayoutIds;
import app.provisioning2.ViewIds;

import cc.zenbefen.provisioning.utils.ProvisioningHttpClient;
import cc.zenbefen.provisioning.utils.model.WiFiPoint;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.ThemeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import network.WifiNetworkFinder;
import retrofit2.Response;
import wifiscan.WifiScanAdapter;

public class WifiPointsFragment extends ThemedFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Message codes for handleMessage. They are distinct so removeMessages can target a single
     * kind.
     */
    private static final int MESSAGE_TICK = 101;
    private static final int MESSAGE_RESPONSE = 201;
    private static final int MESSAGE_FAIL = 202;
    private static final int MESSAGE_TIME_OUT = 102;
    /**
     * Retries for empty answers stop once attemptCount reaches this value; see the trace in
     * handleMessage.
     */
    private static final int MAX_ATTEMPT_COUNT = 2;

    private String tag;
    private String[] names;
    private String hwIpAddress;

    private WifiScanAdapter resultsAdapter;
    private ProgressBar progressBar;

    private SwipeRefreshLayout swipeRefresh;

    private ProvisioningHttpClient provisioner;
    private Call<WiFiPoint[]> pendingRequest;
    private ScanCallback callback;
    /**
     * Counts handled responses and is incremented after each MESSAGE_RESPONSE.
     */
    private int attemptCount = 0;
    /**
     * Set by a pull-to-refresh so a non-empty answer replaces the list instead of appending to it.
     */
    private boolean userRequestedRefresh = false;

    private final Handler handler = new Handler(this::handleMessage);

    /**
     * Implemented by the parent fragment. onScanFailed is sent only when repeated empty answers
     * leave the list empty. onScanFinished is sent for request failure, timeout, no connected
     * Wi-Fi network, or answers that are all filtered out.
     */
    public interface ScanListener {
        void onScanFailed();

        void onScanFinished();
    }

    /**
     * Static and holding only a Handler, so a late callback keeps no reference to the fragment. A
     * null body is passed along and treated as an empty answer.
     */
    private static final class ScanCallback implements Callback<WiFiPoint[]> {
        // Cleared by detach() so that responses arriving afterwards are ignored
        private Handler handler;

        public ScanCallback(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void onResponse(Call<WiFiPoint[]> call, Response<WiFiPoint[]> response) {
            // Read once into a local so the null check and the send use the same reference even if
            // detach() runs in between.
            Handler handler = this.handler;
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(MESSAGE_RESPONSE, response.body()));
            }
        }

        @Override
        public void onFailure(Call<WiFiPoint[]> call, Throwable t) {
            Handler handler = this.handler;
            if (handler != null) {
                handler.sendEmptyMessage(MESSAGE_FAIL);
            }
        }

        public void detach() {
            handler = null;
        }
    }

    /**
     * Removes in place entries with an empty SSID and those whose SSID contains any excluded name;
     * startsWith is covered by contains. Example: names {Hub} drops Hub-12 and MyHub but keeps
     * Home. The list passed in must support removal.
     */
    private List<WiFiPoint> filterSsids(List<WiFiPoint> answer) {
        Iterator<WiFiPoint> iterator = answer.iterator();
        while (iterator.hasNext()) {
            WiFiPoint wiFiPoint = iterator.next();
            String ssid = wiFiPoint.getSsid();
            if (TextUtils.isEmpty(ssid)) {
                iterator.remove();
            } else if (names != null) {
                for (String name : names) {
                    if (ssid.startsWith(name) || ssid.contains(name)) {
                        iterator.remove();
                        break;
                    }
                }
            }
        }

        return answer;
    }

    private void notifyScanFailed() {
        if (getParentFragment() instanceof ScanListener) {
            ((ScanListener) getParentFragment()).onScanFailed();
        }
    }

    private void notifyScanFinished() {
        if (getParentFragment() instanceof ScanListener) {
            ((ScanListener) getParentFragment()).onScanFinished();
        }
    }

    private boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_TICK: {
                startScan();
                return true;
            }
            case MESSAGE_RESPONSE: {
                // Any response ends the pending timeout; the retry paths below arm a new one.
                cancelTimeout();

                WiFiPoint[] wiFiPoints = (WiFiPoint[]) msg.obj;
                if (wiFiPoints == null || wiFiPoints.length == 0) {
                    // Trace with MAX_ATTEMPT_COUNT 2: the first empty answer sees attemptCount 0
                    // and retries, and the second sees 1 and retries. The third sees 2 and gives
                    // up, so three requests are made before onScanFailed, which is sent only if
                    // nothing is listed.
                    if (attemptCount >= MAX_ATTEMPT_COUNT) {
                        swipeRefresh.setRefreshing(false);
                        if (resultsAdapter.isEmpty()) {
                            notifyScanFailed();
                        }
                    } else {
                        scheduleTimeout();
                        startScan();
                    }
                } else {
                    // Copied into an ArrayList because the list from Arrays.asList is fixed-size
                    // and its iterator cannot remove, which filterSsids needs.
                    List<WiFiPoint> answer = filterSsids(new ArrayList<>(Arrays.asList(wiFiPoints)));
                    WiFiPoint[] filteredPoints = answer.toArray(new WiFiPoint[0]);

                    // An answer filtered down to nothing uses the same retry count but ends with
                    // onScanFinished instead of onScanFailed.
                    if (filteredPoints.length == 0) {//if we has some points but all are filtered
                        if (attemptCount >= MAX_ATTEMPT_COUNT) {
                            swipeRefresh.setRefreshing(false);
                            notifyScanFinished();
                        } else {
                            scheduleTimeout();
                            startScan();
                        }
                    } else {
                        // Without a user refresh, new points are appended to those already shown.
                        if (userRequestedRefresh) {
                            resultsAdapter.clear();
                        }
                        showResults();
                        resultsAdapter.addPoints(filteredPoints);
                    }
                }

                // Incremented for every response message, including ones that produced rows.
                attemptCount++;

                return true;
            }
            case MESSAGE_FAIL: {
                // A request failure ends scanning at once, with no retry.
                cancelTimeout();
                swipeRefresh.setRefreshing(false);
                notifyScanFinished();
                return true;
            }
            case MESSAGE_TIME_OUT: {
                // A timeout reports only when nothing is listed. The request is not cancelled
                // here, so a later response is still handled.
                if (resultsAdapter.isEmpty()) {
                    notifyScanFinished();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Creates a new instance of {@code WifiPointsFragment} configured with the specified
     * Wi-Fi SSID filter list and hardware IP address.
     *
     * @param tag            an optional fragment tag used as a request identifier
     * @param nameExcludes   an array of Wi-Fi SSID substrings used for filtering exclusions; may be {@code null}
     * @param hwIpAddress    the IP address of the hardware device
     * @return               a configured {@code WifiPointsFragment} instance
     */
    public static WifiPointsFragment newInstance(String tag, String[] nameExcludes, String hwIpAddress) {
        WifiPointsFragment fragment = new WifiPointsFragment();

        // Capacity 3 matches the three keys read back in onViewCreated.
        Bundle bundle = new Bundle(3);
        bundle.putStringArray("names", nameExcludes);
        bundle.putString("tag", tag);
        bundle.putString("hw_ip_address", hwIpAddress);

        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Replacing any pending timeout gives each request its own 15000 ms window.
     */
    private void scheduleTimeout() {
        handler.removeMessages(MESSAGE_TIME_OUT);
        handler.sendEmptyMessageDelayed(MESSAGE_TIME_OUT, 15000);
    }

    private void startScan() {
        // The HTTP client is created once, bound to the Wi-Fi network found at that moment.
        // Without a connected Wi-Fi network, the parent is told the scan finished and no request
        // is sent.
        if (provisioner == null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) requireActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            Network network = WifiNetworkFinder.findConnectedWifiNetwork(connectivityManager);
            if (network == null) {
                notifyScanFinished();
                return;
            }
            provisioner = ProvisioningHttpClient.create(network, hwIpAddress);
        }
        // Cancels and detaches any previous request so its late answer cannot mix with the new
        // one.
        stopScan();
        pendingRequest = provisioner.getWiFiPoints();
        pendingRequest.enqueue(callback = new ScanCallback(handler));

        // The spinner and timeout apply only while the list is empty; refreshing a filled list
        // runs silently.
        if (isScanning()) {
            showProgressIndicator();
            scheduleTimeout();
        }
    }

    private void stopScan() {
        // Detach comes before cancel, so the Retrofit failure callback for the cancellation posts
        // nothing.
        if (callback != null) {
            callback.detach();
            callback = null;
        }

        if (pendingRequest != null) {
            pendingRequest.cancel();
            pendingRequest = null;
        }
    }

    void cancelTimeout() {
        handler.removeMessages(MESSAGE_TIME_OUT);
    }

    void showResults() {
        progressBar.setVisibility(View.INVISIBLE);
        swipeRefresh.setRefreshing(false);
        swipeRefresh.setEnabled(true);
    }

    boolean isScanning() {
        // Means only that no rows are shown; it does not track an in-flight request.
        return resultsAdapter.isEmpty();
    }

    /**
     * Disabling pull-to-refresh while the spinner shows prevents a manual refresh alongside it.
     */
    void showProgressIndicator() {
        progressBar.setVisibility(View.VISIBLE);
        swipeRefresh.setRefreshing(false);
        swipeRefresh.setEnabled(false);
    }

    /*---------------------- SwipeRefreshLayout.OnRefreshListener ----------------------*/

    @Override
    public void onRefresh() {
        userRequestedRefresh = true;
        startScan();
    }

    /*------------------------- Standard Fragment methods ----------------------------*/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds.fragment_wifi_points, container, false);

        progressBar = rootView.findViewById(ViewIds.progress_bar);
        swipeRefresh = rootView.findViewById(ViewIds.swipe_refresh);
        swipeRefresh.setOnRefreshListener(this);

        RecyclerView resultsView = rootView.findViewById(ViewIds.recycler_view);
        final LinearLayoutManager manager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        resultsView.setLayoutManager(manager);
        resultsView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState != RecyclerView.SCROLL_STATE_DRAGGING) {
                    // Pull-to-refresh only when the first row is fully visible; left unchanged
                    // during a drag.
                    swipeRefresh.setEnabled(manager.findFirstCompletelyVisibleItemPosition() == 0);
                }
            }
        });
        resultsView.setAdapter(resultsAdapter = new WifiScanAdapter(false, false));
        // A row is picked only on a tap, so a touch that scrolls the list or slides away picks
        // nothing.
        final GestureDetector tapDetector = new GestureDetector(inflater.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        return true;
                    }
                });
        tapDetector.setIsLongpressEnabled(false);
        resultsView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
                if (!tapDetector.onTouchEvent(e)) {
                    return false;
                }
                View childView = view.findChildViewUnder(e.getX(), e.getY());

                if (childView != null) {
                    int position = view.getChildAdapterPosition(childView);
                    // A child without a settled adapter position is ignored, and the tap is not
                    // consumed.
                    if (position != RecyclerView.NO_POSITION) {
                        FragmentActivity activity = getActivity();
                        if (activity instanceof ProvisioningCallbacks) {
                            String ssid = resultsAdapter.getSsid(position);
                            String bssid = resultsAdapter.getBssid(position);
                            boolean secured = resultsAdapter.isSecure(position);

                            ((ProvisioningCallbacks) activity).onCredentialsSubmitted(ssid, bssid, secured, tag);
                        }
                        // Consumed whenever a row is hit, even if the activity does not implement
                        // ProvisioningCallbacks.
                        return true;
                    }
                }

                return false;
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unregisters so the discarded view stops calling into this fragment.
        swipeRefresh.setOnRefreshListener(null);

        cancelTimeout();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pausing drops the timeout and the in-flight request; onResume starts a fresh one.
        cancelTimeout();
        stopScan();
    }

    @Override
    public void onResume() {
        super.onResume();

        startScan();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // All three values are saved, so a recreated fragment targets the same device with the
        // same filter.
        outState.putString("tag", tag);
        outState.putStringArray("names", names);
        outState.putString("hw_ip_address", hwIpAddress);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Saved state wins over arguments; both use the same keys.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }

        if (savedInstanceState != null) {
            names = savedInstanceState.getStringArray("names");
            hwIpAddress = savedInstanceState.getString("hw_ip_address");
            tag = savedInstanceState.getString("tag");
        }

        // The spinner shows until the first answer of the request started in onResume.
        showProgressIndicator();
    }

    @Override
    protected void applyBackground(View view, AppTheme appTheme) {
        // The rounded background uses the provisioning color of the current theme.
        android.graphics.drawable.Drawable drawable = ThemeUtils.createRoundedDrawable(requireContext(), appTheme.provisioning.getBackgroundColor(appTheme));
        view.setBackground(drawable);
    }
}
