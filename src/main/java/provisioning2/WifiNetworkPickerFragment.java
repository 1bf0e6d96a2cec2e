/*
 * Shows a bottom-sheet list of nearby Wi-Fi networks and passes the one the user picks to the
 * hosting activity. While hwIpAddr is set, scanWifi fetches the networks over HTTP from that
 * address. Otherwise retryScan drives the platform scanner the activity supplies, and results
 * reach updateResults through the listener set in onResume. An empty HTTP result, an HTTP failure
 * or having no connected Wi-Fi network clears hwIpAddr, and from then on retry, refresh and scan
 * results all use the platform scanner. Settings come from the factory methods, are saved in
 * onSaveInstanceState, and onCreateView reads them back from whichever bundle exists.
 */
package provisioning2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.dialog2.ServerAwareDialogFragment;
import app.provisioning2.LayoutIds;
import app.provisioning2.StringIds;
import app.provisioning2.ViewIds;
import app.wifi.scan.WifiScanListener;
import app.wifi.scan.WifiScanner;
import app.wifi.scan.WifiScannerFactory;
import app.wifiscan.WifiScanAdapter;
import app.util.DimenUtils;

import cc.zenbefen.provisioning.utils.ProvisioningHttpClient;
import cc.zenbefen.provisioning.utils.WifiApStateHelper;
import cc.zenbefen.provisioning.utils.WifiUtils;
import cc.zenbefen.provisioning.utils.model.WiFiPoint;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.ThemeUtils;
import cc.zenbefen.widget.themed.ThemedButton;
import cc.zenbefen.widget.themed.ThemedTextView;
import cc.zenbefen.widget.themed.ThemedToolbar;

import com.google.android.material.snackbar.Snackbar;

import retrofit2.Call;
import retrofit2.Callback;

import network.WifiNetworkFinder;

import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class WifiNetworkPickerFragment extends ServerAwareDialogFragment {
    /**
     * Created in onCreateView and used to post and cancel scanRunnable, so onPause and the scan
     * methods assume the view has been created.
     */
    private Handler handler;
    private WifiScanAdapter adapter;
    private ConstraintLayout rootLayout;
    private TextView emptyText;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefresh;

    private String title;
    /**
     * In open mode the adapter runs in its open-network mode with icons, results are sorted by
     * strength, and a different empty message is shown.
     */
    private boolean openNetworkOnly;
    /**
     * When true, tapping an unsupported network only shows notSupportedMessage and keeps the
     * dialog open.
     */
    private boolean supportedNetworkOnly;
    private String[] names;
    /**
     * SSID prefixes to hide; for example "Dev" removes both "Dev" and "Device-1" in updateResults.
     */
    private String[] excludes;
    /**
     * Replaced in onCreateView by the bundle value, which is null when no icons were given.
     */
    private HashMap<String, String> icons = new HashMap<>();
    private String notSupportedMessage;
    private ThemedButton retryButton;
    private String tag;
    /**
     * A non-null value selects the HTTP path; it is set to null whenever the code falls back to
     * the platform scanner.
     */
    private String hwIpAddr;

    /**
     * Built lazily by scanWifi and reused for later HTTP scans; onDestroyView drops it so the next
     * view looks up the connected network again.
     */
    private ProvisioningHttpClient provider;
    /**
     * At most one HTTP request is kept; it is cancelled before a new one starts and in onPause.
     */
    private Call<WiFiPoint[]> pendingCall;
    /**
     * Last results applied to the list; updateResults uses it to decide whether an empty scan
     * shows the empty message.
     */
    private final ArrayList<ScanResult> scanResults = new ArrayList<>();

    /**
     * Asks the activity for a scanner on every call; the activity must implement ScannerProvider
     * or the cast throws, and null is returned once detached.
     */
    private WifiScanner getWifiHelper() {
        FragmentActivity activity = getActivity();
        if (activity == null) return null;
        return ((WifiScannerFactory.ScannerProvider) activity).createScanner();
    }

    /**
     * Besides the message, shows the retry button, because showMessage turns off pull-to-refresh.
     */
    private void showEmptyMessage() {
        showMessage(openNetworkOnly ? StringIds.wifi_scan_empty_open : StringIds.wifi_scan_empty);
        retryButton.setVisibility(View.VISIBLE);
    }

    private void hideEmptyState() {
        emptyText.setVisibility(View.INVISIBLE);
        retryButton.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);
        swipeRefresh.setEnabled(true);
    }

    /**
     * Pull-to-refresh is disabled while the spinner is up, so a user cannot start overlapping
     * scans.
     */
    private void showLoading() {
        hideEmptyState();
        progressBar.setVisibility(View.VISIBLE);
        swipeRefresh.setRefreshing(false);
        swipeRefresh.setEnabled(false);
    }

    private void hideProgress() {
        progressBar.setVisibility(View.INVISIBLE);
        swipeRefresh.setRefreshing(false);
        swipeRefresh.setEnabled(true);
    }

    // Shows the empty state if no networks arrived before the timeout
    private final Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {
            // Checks the adapter at run time, so results that filled the list before the timeout
            // suppress the message.
            if (adapter.hasNoItems()) {
                showEmptyMessage();
            }
        }
    };

    /**
     * Fetches networks from the device at hwIpAddr over the currently connected Wi-Fi network and
     * falls back to the platform scanner when that is not possible.
     */
    private void scanWifi() {
        if (provider == null) {
            Network network = WifiNetworkFinder.findConnectedWifiNetwork(
                    (ConnectivityManager) requireActivity().getSystemService(Context.CONNECTIVITY_SERVICE));
            // With no connected Wi-Fi there is nothing to bind the client to, so the platform scan
            // starts and hwIpAddr is cleared so later refreshes go straight to the scanner.
            if (network == null) {
                retryScan();
                hwIpAddr = null;
                return;
            }

            provider = ProvisioningHttpClient.create(network, hwIpAddr);
        }

        // Cancelling the previous request makes its onFailure return early, so a superseded
        // request cannot trigger a fallback.
        if (pendingCall != null) {
            pendingCall.cancel();
        }

        pendingCall = provider.getWiFiPoints();
        pendingCall.enqueue(new Callback<WiFiPoint[]>() {
            @Override
            public void onResponse(Call<WiFiPoint[]> call, Response<WiFiPoint[]> response) {
                // Retrofit gives a null body for non-2xx responses, so HTTP errors take the same
                // fallback as an empty array.
                WiFiPoint[] wifiPoints = response.body();
                if (wifiPoints == null || wifiPoints.length == 0) {
                    // Fall back to platform scanner if HTTP API returns empty results
                    hwIpAddr = null;
                    retryScan();
                    return;
                }
                showPoints(wifiPoints);
            }

            @Override
            public void onFailure(Call<WiFiPoint[]> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                // Fall back to platform scanner on failure
                hwIpAddr = null;
                retryScan();
            }
        });

        // The 30-second timeout is armed only while the list is empty; removing it first keeps a
        // single pending runnable.
        if (adapter.hasNoItems()) {
            showLoading();
            handler.removeCallbacks(scanRunnable);
            handler.postDelayed(scanRunnable, 30000L);
        }
    }

    /**
     * Starts a platform scan; its results arrive asynchronously through the listener set in
     * onResume.
     */
    private void retryScan() {
        // Cancels any pending timeout, including the 30-second one from scanWifi, before choosing
        // a new one.
        handler.removeCallbacks(scanRunnable);

        WifiScanner wifiHelper = getWifiHelper();
        // Without a scanner, the spinner shows and the empty message appears after 5 seconds
        // unless items arrive.
        if (wifiHelper == null) {
            showLoading();
            handler.postDelayed(scanRunnable, 5000L);
            return;
        }

        // If the scan is accepted no timeout is posted and the spinner waits for listener results;
        // if it is rejected the empty check runs after one scan interval.
        boolean accepted = wifiHelper.startScan();

        if (adapter.hasNoItems()) {
            showLoading();
            if (!accepted) {
                handler.postDelayed(scanRunnable, wifiHelper.getScanInterval());
            }
        }
    }

    /**
     * Reads the hotspot state through a temporary helper and resets the helper before returning
     * the value.
     */
    private boolean isWifiApEnabled() {
        WifiScanner wifiHelper = getWifiHelper();
        if (wifiHelper == null) return false;

        WifiManager wifiManager = wifiHelper.getWifiManager();
        if (wifiManager == null) return false;

        WifiApStateHelper wifiApStateHelper = new WifiApStateHelper(wifiManager);
        boolean apEnabled = wifiApStateHelper.isWifiApEnabled();
        wifiApStateHelper.reset();
        return apEnabled;
    }

    /**
     * Each factory stores the settings as fragment arguments; the Bundle sizes are only capacity
     * hints.
     */
    public static WifiNetworkPickerFragment newInstance(String tag, String title, String msg) {
        WifiNetworkPickerFragment dialog = new WifiNetworkPickerFragment();

        Bundle args = new Bundle(5);
        args.putString("title", title);
        args.putBoolean("open_network_only", false);
        args.putBoolean("supported_network_only", true);
        args.putString("not_supported", msg);
        args.putString("tag", tag);
        dialog.setArguments(args);

        return dialog;
    }

    /**
     * Same as newInstance but also sets the address, so the HTTP path is tried first.
     */
    public static WifiNetworkPickerFragment newInstanceWithIp(String tag, String title, String msg, String hwIpAddr) {
        WifiNetworkPickerFragment dialog = new WifiNetworkPickerFragment();

        Bundle args = new Bundle(6);
        args.putString("title", title);
        args.putString("hw_ip_addr", hwIpAddr);
        args.putBoolean("open_network_only", false);
        args.putBoolean("supported_network_only", true);
        args.putString("not_supported", msg);
        args.putString("tag", tag);
        dialog.setArguments(args);

        return dialog;
    }

    public static WifiNetworkPickerFragment newInstanceExcluding(String tag, String title, String msg, String[] excludes) {
        WifiNetworkPickerFragment dialog = new WifiNetworkPickerFragment();

        Bundle args = new Bundle(6);
        args.putStringArray("exclude", excludes);
        args.putString("title", title);
        args.putBoolean("open_network_only", false);
        args.putBoolean("supported_network_only", true);
        args.putString("not_supported", msg);
        args.putString("tag", tag);
        dialog.setArguments(args);

        return dialog;
    }

    public static WifiNetworkPickerFragment newInstanceExcludingIp(String tag, String title, String msg, String[] excludes, String hwIpAddr) {
        WifiNetworkPickerFragment dialog = new WifiNetworkPickerFragment();

        Bundle args = new Bundle(7);
        args.putStringArray("exclude", excludes);
        args.putString("hw_ip_addr", hwIpAddr);
        args.putString("title", title);
        args.putBoolean("open_network_only", false);
        args.putBoolean("supported_network_only", true);
        args.putString("not_supported", msg);
        args.putString("tag", tag);
        dialog.setArguments(args);

        return dialog;
    }

    /**
     * Open-network mode without the supported check: names becomes the adapter's filter and groups
     * maps keys to icons for the adapter.
     */
    public static WifiNetworkPickerFragment newInstanceWithIcons(String tag, String title, String[] names, HashMap<String, String> groups) {
        WifiNetworkPickerFragment dialog = new WifiNetworkPickerFragment();

        Bundle args = new Bundle(6);
        args.putString("title", title);
        args.putBoolean("open_network_only", true);
        args.putBoolean("supported_network_only", false);
        args.putStringArray("names", names);
        args.putSerializable("icons", groups);
        args.putString("tag", tag);
        dialog.setArguments(args);

        return dialog;
    }

    /**
     * Filters the given list in place, dropping blank SSIDs and excluded prefixes, then shows it;
     * instant is true only for the cached results read in onCreateView.
     */
    private void updateResults(List<ScanResult> scanResults, boolean instant) {
        Iterator<ScanResult> iterator = scanResults.iterator();
        while (iterator.hasNext()) {
            ScanResult scanResult = iterator.next();
            String ssid = scanResult.SSID;
            if (TextUtils.isEmpty(ssid)) {
                iterator.remove();
            } else if (excludes != null) {
                for (String exclude : excludes) {
                    if (ssid.startsWith(exclude)) {
                        iterator.remove();
                        break;
                    }
                }
            }
        }

        // Sorting happens after filtering and only in open mode, so the list order otherwise stays
        // as the scanner gave it.
        if (openNetworkOnly) {
            DimenUtils.sortByStrength(scanResults);
        }

        // For cached results an empty list keeps the spinner instead of the empty message, since a
        // fresh scan is still expected.
        if (instant) {
            this.scanResults.clear();
            this.scanResults.addAll(scanResults);

            if (this.scanResults.isEmpty()) {
                showLoading();
            } else {
                adapter.clearItems();
                adapter.setScanResults(scanResults);
                hideProgress();
                hideEmptyState();
            }
        } else {
            // A live empty scan shows the empty message only if the previous results were also
            // empty; after a non-empty list, the first empty scan just clears the list and stores
            // nothing, so a second empty scan shows the message.
            if (scanResults.isEmpty() && this.scanResults.isEmpty()) {
                showEmptyMessage();
                adapter.clearItems();
            } else {
                hideProgress();
                hideEmptyState();
                this.scanResults.clear();
                this.scanResults.addAll(scanResults);
                adapter.clearItems();
                adapter.setScanResults(scanResults);
            }
        }
    }

    /**
     * HTTP results replace whatever the list held, including earlier platform scan results.
     */
    private void showPoints(WiFiPoint[] scanResults) {
        adapter.clearItems();
        adapter.addProvisioningPoints(scanResults);
        hideProgress();
        hideEmptyState();
    }

    @Override
    protected void applyBackground(View container, AppTheme appTheme) {
        container.setBackground(ThemeUtils.createRoundedDrawable(requireContext(), appTheme.provisioning.getBackgroundColor(appTheme)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_TITLE, DimenUtils.getDialogTheme());
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState) {
        View v = layoutInflater.inflate(LayoutIds.dialog_wifi_scan, parent, false);

        ThemedToolbar toolbar = v.findViewById(ViewIds.toolbar);
        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        };
        // Tapping the toolbar or its navigation icon dismisses without a state-loss check.
        toolbar.setOnClickListener(listener);
        toolbar.setNavigationOnClickListener(listener);
        toolbar.setIconFontNavigationIcon();

        handler = new Handler();

        // Saved state is read first because onSaveInstanceState writes the same keys, carrying a
        // cleared hwIpAddr across recreation.
        Bundle args = savedInstanceState != null ? savedInstanceState : getArguments();
        if (args != null) {
            title = args.getString("title");

            openNetworkOnly = args.getBoolean("open_network_only", false);
            supportedNetworkOnly = args.getBoolean("supported_network_only", true);
            names = args.getStringArray("names");
            excludes = args.getStringArray("exclude");
            notSupportedMessage = args.getString("not_supported");
            hwIpAddr = args.getString("hw_ip_addr");

            // Unchecked cast of the serialized map; the value is null when absent, and the later
            // icons loop handles that.
            icons = (HashMap<String, String>) args.getSerializable("icons");

            tag = args.getString("tag");

            scanResults.clear();
        }

        if (TextUtils.isEmpty(title)) {
            toolbar.setTitle(StringIds.wifi_scan_title);
        } else {
            toolbar.setTitle(title);
        }

        rootLayout = v.findViewById(ViewIds.root_layout);

        emptyText = v.findViewById(ViewIds.empty_text);
        progressBar = v.findViewById(ViewIds.progress);

        retryButton = v.findViewById(ViewIds.retry_button);
        // Retry and pull-to-refresh both pick the path from hwIpAddr at the moment of the tap.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hwIpAddr == null) {
                    retryScan();
                } else {
                    scanWifi();
                }
            }
        });
        swipeRefresh = v.findViewById(ViewIds.swipe_refresh);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (hwIpAddr == null) {
                    retryScan();
                } else {
                    scanWifi();
                }
            }
        });

        RecyclerView recyclerView = v.findViewById(ViewIds.list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Pull-to-refresh is enabled only when the first item is fully visible; with an empty list
        // the position is NO_POSITION, so it stays disabled.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState != RecyclerView.SCROLL_STATE_DRAGGING) {
                    swipeRefresh.setEnabled(layoutManager.findFirstCompletelyVisibleItemPosition() == 0);
                }
            }
        });

        if (openNetworkOnly) {
            adapter = new WifiScanAdapter(0,
                    getString(StringIds.wifi_list_open_primary),
                    getString(StringIds.wifi_list_open_secondary), true);

            if (icons != null) {
                for (String group : icons.keySet()) {
                    adapter.putIcon(group, icons.get(group));
                }
            }
        } else {
            adapter = new WifiScanAdapter(1,
                    getString(StringIds.wifi_list_primary),
                    getString(StringIds.wifi_list_secondary), false);
        }

        adapter.setListener(new WifiScanAdapter.OnWifiClickListener() {
            @Override
            public void onWifiSelected(String ssid, String bssid, boolean isSupported, boolean secured) {
                if (!isSupported && supportedNetworkOnly) {
                    if (!TextUtils.isEmpty(notSupportedMessage)) {
                        Snackbar snackbar = Snackbar.make(rootLayout, notSupportedMessage, Snackbar.LENGTH_LONG);
                        ThemeUtils.styleSnackbar(snackbar);
                        snackbar.show();
                    }
                    return;
                }

                // Quotes are stripped from the SSID before it is passed on; the dialog closes even
                // if the activity does not implement the listener.
                if (getActivity() instanceof CredentialsListener) {
                    ((CredentialsListener) getActivity()).onCredentialsSubmitted(WifiUtils.stripQuotes(ssid), bssid, secured, tag);
                }

                dismiss();
            }
        });

        adapter.setFilters(names);

        recyclerView.setAdapter(adapter);

        // In scanner mode the list is pre-filled from the scanner's existing results before any
        // new scan completes.
        if (hwIpAddr == null) {
            WifiScanner wifiHelper = getWifiHelper();
            if (wifiHelper != null) {
                updateResults(wifiHelper.getScanResults(), true);
            }
        }

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (provider != null) {
            provider = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops the timeout, detaches and stops the scanner and cancels HTTP so no callback
        // updates the UI while paused; the cancelled call does not trigger a fallback.
        handler.removeCallbacks(scanRunnable);

        WifiScanner wifiHelper = getWifiHelper();
        if (wifiHelper != null) {
            wifiHelper.setListener(null);
            wifiHelper.stopScan();
        }

        if (pendingCall != null) {
            pendingCall.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // While the device's hotspot is on, the platform scan is not started and only a message is
        // shown.
        if (hwIpAddr == null) {
            if (isWifiApEnabled()) {
                showMessage(StringIds.wifi_scan_unavailable);
            } else {
                retryScan();
            }
        } else {
            scanWifi();
        }

        // The listener is attached on every resume and removed in onPause; results are ignored
        // while hwIpAddr is still set, so a pending HTTP scan is not overwritten.
        WifiScanner wifiHelper = getWifiHelper();
        if (wifiHelper != null) {
            wifiHelper.setListener(new WifiScanListener() {
                @Override
                public void onScanResults(List<ScanResult> results) {
                    if (hwIpAddr == null) {
                        updateResults(results, false);
                    }
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the same keys the factories write, plus the current hwIpAddr, so a restored dialog
        // continues on the same path.
        outState.putString("title", title);
        outState.putString("hw_ip_addr", hwIpAddr);
        outState.putString("not_supported", notSupportedMessage);
        outState.putBoolean("open_network_only", openNetworkOnly);
        outState.putString("tag", tag);
        outState.putBoolean("supported_network_only", supportedNetworkOnly);
        outState.putStringArray("exclude", excludes);
        outState.putStringArray("names", names);
        outState.putSerializable("icons", icons);
    }

    @Override
    protected void applyExtraTheme(View container, AppTheme baseTheme) {
        super.applyExtraTheme(container, baseTheme);
        ThemeUtils.applyTextStyle(emptyText, baseTheme, baseTheme.getTextStyle(baseTheme.provisioning.getWifiScanScreenStyle().getEmptyTextStyle()));
    }

    @Override
    protected boolean isBottomSheet() {
        return true;
    }

    @Override
    protected boolean usesFullWidth() {
        return true;
    }

    /**
     * Shows a text message in place of the list and turns off pull-to-refresh, so only the retry
     * button, where visible, can start a new scan.
     */
    private void showMessage(int msg) {
        hideProgress();
        emptyText.setText(msg);
        emptyText.setVisibility(View.VISIBLE);
        swipeRefresh.setRefreshing(false);
        swipeRefresh.setEnabled(false);
    }
}
