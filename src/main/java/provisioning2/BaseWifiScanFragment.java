/*
 * Base fragment that shows filtered Wi-Fi scan results in a pull-to-refresh list and reports a
 * tapped network to the host activity. The host activity must implement
 * WifiScannerFactory.ScannerProvider; the scanner gets this fragment as listener in onResume and
 * is detached and stopped in onPause. Subclasses pass layout and adapter options to the
 * constructor and supply filterResults, applied both to cached results in onViewCreated and to
 * every fresh callback. A single delayed Handler message acts as a watchdog: if the list is still
 * empty when it fires, the parent SetupNavigator gets onInfoRequested and the spinner is hidden.
 */
package provisioning2;

import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.dialog2.ThemedFragment;
import app.provisioning2.ViewIds;
import app.wifi.scan.WifiScanListener;
import app.wifi.scan.WifiScanner;
import app.wifi.scan.WifiScannerFactory;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.ThemeUtils;

import java.util.List;

import wifiscan.WifiScanAdapter;

abstract class BaseWifiScanFragment extends ThemedFragment implements SwipeRefreshLayout.OnRefreshListener, WifiScanListener {
    private static final int MESSAGE_FORCE_REFRESH = 100;

    private final int layoutId;
    private final boolean useBssid;
    private final boolean showIcons;

    protected WifiScanAdapter resultsAdapter;
    private ProgressBar progressBar;
    private String tag;

    private SwipeRefreshLayout swipeRefresh;

    private final Handler handler = new Handler(this::handleMessage);

    private boolean handleMessage(Message msg) {
        switch (msg.what) {
            case BaseWifiScanFragment.MESSAGE_FORCE_REFRESH: {
                // If rows arrived before the watchdog fired, the message does nothing.
                if (resultsAdapter.isEmpty()) {
                    notifyParentScanComplete();
                    hideProgress();
                }
                return true;
            }
        }
        return false;
    }

    public BaseWifiScanFragment(int layoutId, boolean useBssid, boolean showIcons) {
        this.layoutId = layoutId;
        this.useBssid = useBssid;
        this.showIcons = showIcons;
    }

    /**
     * Removing first keeps at most one watchdog pending, so repeated scans push the deadline
     * forward instead of stacking checks.
     */
    private void scheduleRefresh(long delay) {
        handler.removeMessages(BaseWifiScanFragment.MESSAGE_FORCE_REFRESH);
        handler.sendEmptyMessageDelayed(BaseWifiScanFragment.MESSAGE_FORCE_REFRESH, delay);
    }

    /**
     * The parent is notified only if it implements SetupNavigator; otherwise nothing happens.
     */
    private void notifyParentScanComplete() {
        Fragment parentFragment = getParentFragment();

        if (parentFragment instanceof SetupNavigator) {
            ((SetupNavigator) parentFragment).onInfoRequested();
        }
    }

    /**
     * Processes a list of Wi-Fi scan results and updates the UI accordingly.
     *
     * @param results   the list of Wi-Fi scan results
     * @param fromCache {@code true} if the results are from the cache, {@code false} if from a fresh scan
     */
    private void onScanResults(List<ScanResult> results, boolean fromCache) {
        // Cached results come from onViewCreated. Empty means keep waiting with the spinner;
        // non-empty replaces the list.
        if (fromCache) {
            if (results.isEmpty()) {
                showProgress();
            } else {
                hideProgress();
                updateResults(results);
            }
        } else {
            // A fresh scan always ends the spinner. An empty fresh result triggers the parent
            // callback only when nothing is displayed, so a list already shown stays as it is.
            hideProgress();

            if (results.isEmpty()) {
                if (isAdapterLoading()) {
                    notifyParentScanComplete();
                }
            } else {
                updateResults(results);
            }
        }
    }

    void cancelRefresh() {
        handler.removeMessages(BaseWifiScanFragment.MESSAGE_FORCE_REFRESH);
    }

    /**
     * Returns null when the fragment has no activity. A host activity that is not a
     * ScannerProvider raises ClassCastException here.
     */
    WifiScanner getScanController() {
        FragmentActivity activity = getActivity();

        if (activity == null) {
            return null;
        }

        return ((WifiScannerFactory.ScannerProvider) activity).createScanner();
    }

    /**
     * Re-enables pull-to-refresh, which showProgress disables.
     */
    void hideProgress() {
        progressBar.setVisibility(View.INVISIBLE);
        swipeRefresh.setRefreshing(false);
        swipeRefresh.setEnabled(true);
    }

    boolean isAdapterLoading() {
        return resultsAdapter.isEmpty();
    }

    /**
     * Pull-to-refresh is disabled while the spinner shows, so a manual refresh cannot start while
     * first results are awaited.
     */
    void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        swipeRefresh.setRefreshing(false);
        swipeRefresh.setEnabled(false);
    }

    /**
     * Without a scanner, the watchdog falls back to 30000 ms. With one, the scan starts and the
     * watchdog is armed with the scanner's interval only while the list is empty, so refreshing a
     * filled list shows no spinner and sets no deadline.
     */
    void startScan() {
        handler.removeMessages(BaseWifiScanFragment.MESSAGE_FORCE_REFRESH);

        WifiScanner controller = getScanController();

        if (controller == null) {
            showProgress();
            handler.sendEmptyMessageDelayed(BaseWifiScanFragment.MESSAGE_FORCE_REFRESH, 30000);
        } else {
            controller.startScan();
            if (resultsAdapter.isEmpty()) {
                showProgress();
                scheduleRefresh(controller.getScanInterval());
            }
        }
    }

    /**
     * Replaces rather than merges: the adapter is cleared before the new results are added.
     */
    void updateResults(List<ScanResult> filteredResults) {
        resultsAdapter.clear();
        resultsAdapter.addScanResults(filteredResults);
    }

    /**
     * Filters the list of Wi-Fi scan results according to implementation-specific criteria.
     *
     * @param results the list of Wi-Fi access point search results
     * @return a filtered list of matching {@link ScanResult} entries
     */
    abstract List<ScanResult> filterResults(List<ScanResult> results);

    /*---------------------- SwipeRefreshLayout.OnRefreshListener ----------------------*/

    @Override
    public void onRefresh() {
        startScan();
    }

    /*------------------------- Scan callback ----------------------------*/

    /**
     * Callback triggered when the Wi-Fi scan results have been updated.
     *
     * @param results the current Wi-Fi scan results
     */
    @Override
    public void onScanResults(List<ScanResult> results) {
        // Scanner callbacks are always filtered first and treated as fresh results.
        onScanResults(filterResults(results), false);
    }

    /*------------------------- Standard Fragment methods ----------------------------*/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(layoutId, container, false);

        progressBar = rootView.findViewById(ViewIds.progress_bar);
        swipeRefresh = rootView.findViewById(ViewIds.swipe_refresh);
        swipeRefresh.setOnRefreshListener(this);

        RecyclerView resultsView = rootView.findViewById(ViewIds.recycler_view);
        final LinearLayoutManager manager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        resultsView.setLayoutManager(manager);
        resultsView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Pull-to-refresh is allowed only when the first row is fully visible, so a pull
                // while scrolled down scrolls the list instead. During a drag the state is left
                // alone. An empty list reports RecyclerView.NO_POSITION and so disables it.
                if (newState != RecyclerView.SCROLL_STATE_DRAGGING) {
                    swipeRefresh.setEnabled(manager.findFirstCompletelyVisibleItemPosition() == 0);
                }
            }
        });
        resultsView.setAdapter(resultsAdapter = new WifiScanAdapter(useBssid, showIcons));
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
                // A tap over a valid row submits its SSID, BSSID and security flag along with
                // the stored tag.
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
                        // The tap is consumed whenever a row is hit, even if the activity does not
                        // implement ProvisioningCallbacks.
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

        // Unregisters so the discarded view stops calling into this fragment. The watchdog is
        // cancelled as well because its handler touches the views.
        swipeRefresh.setOnRefreshListener(null);

        cancelRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();

        cancelRefresh();

        // The listener is detached before stopping, so results arriving during or after the stop
        // do not reach a paused fragment.
        WifiScanner controller = getScanController();

        if (controller != null) {
            controller.setListener(null);
            controller.stopScan();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        WifiScanner controller = getScanController();

        if (controller != null) {
            // The listener is attached before startScan so the results of this scan are delivered
            // here.
            controller.setListener(this);
        }

        startScan();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the tag is saved; layout and adapter options come from the constructor again.
        outState.putString("tag", tag);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Saved state wins over arguments; both use the key "tag".
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }

        if (savedInstanceState != null) {
            tag = savedInstanceState.getString("tag");
        }

        WifiScanner controller = getScanController();

        if (controller != null) {
            // Cached scan results fill the list at once, so entries appear before the first fresh
            // scan completes.
            List<ScanResult> filtered = filterResults(controller.getScanResults());
            if (!filtered.isEmpty()) {
                onScanResults(filtered, true);
                hideProgress();
            } else {
                showProgress();
            }
        } else {
            showProgress();
        }
    }

    @Override
    protected void applyBackground(View view, AppTheme appTheme) {
        // The rounded background uses the provisioning color of the current theme.
        android.graphics.drawable.Drawable drawable = ThemeUtils.createRoundedDrawable(requireContext(), appTheme.provisioning.getBackgroundColor(appTheme));
        view.setBackground(drawable);
    }
}
