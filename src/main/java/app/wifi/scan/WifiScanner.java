/*
 * Runs Wi-Fi scans through a Handler: startScan asks WifiManager to scan and schedules a fallback
 * refresh, onBroadcast refreshes when the system reports new results, and each refresh reads
 * system results, drops entries without an SSID, appends the rest, notifies the listener and
 * schedules the next refresh. The scanning flag gates broadcasts, stopScan clears it and cancels
 * the pending refresh, and release detaches the manager and context so later refreshes and scans
 * do nothing. Subclasses supply permissions and timings per API level.
 */
package app.wifi.scan;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import org.slf4j.Logger;

import logging.Logger2;

public abstract class WifiScanner {

    private static final Logger logger = Logger2.getLoggerFactory().getLogger("WiFiScanner");

    /**
     * Created in the constructor with no Looper argument, so the constructor must run on a thread
     * that has one; every refresh then runs on that thread.
     */
    private final Handler handler;

    private WifiManager wifiManager;
    private final ArrayList<ScanResult> results = new ArrayList<>();
    private WifiScanListener listener;
    protected Context context;
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshScanResults();
        }
    };

    private boolean scanning = false;

    WifiScanner(WifiManager wifiManager, Context context) {
        this.wifiManager = wifiManager;
        this.handler = new Handler();
        this.context = context;
    }

    private void refreshScanResults() {
        if (wifiManager == null) {
            logger.debug("refreshScanResults: NULL");
            return;
        }

        // The null check above must come first because subclasses read context, which release sets
        // to null along with the manager.
        if (!hasPermissions()) {
            logger.debug("refreshScanResults: not allowed");
            return;
        }

        LinkedList<ScanResult> scanResults = new LinkedList<>(wifiManager.getScanResults());
        logger.debug("refreshScanResults: results={}", scanResults);

        // filtering no ssid networks
        for (Iterator<ScanResult> iterator = scanResults.iterator(); iterator.hasNext(); ) {
            ScanResult scanResult = iterator.next();
            if (TextUtils.isEmpty(scanResult.SSID)) {
                iterator.remove();
            }
        }

        // Results are appended, not replaced; clearResults is the only place they are removed. The
        // listener receives this list itself, while getScanResults hands out a copy.
        results.addAll(scanResults);
        // Reschedules itself, so refreshes repeat every getRefreshDelay ms until stopScan or
        // release cancels them or an early return above skips the repost.
        handler.postDelayed(refreshRunnable, getRefreshDelay());
        if (listener != null) {
            listener.onScanResults(results);
        }
    }

    private boolean startScanInternal() {
        if (wifiManager == null) {
            return false;
        }
        boolean result = wifiManager.startScan();
        logger.debug("startScanInner: {}", result);
        Logger2.flush(logger);
        if (result) {
            // Replaces any pending refresh with one at the scan timeout, so results are still read
            // if no broadcast arrives.
            handler.removeCallbacks(refreshRunnable);
            handler.postDelayed(refreshRunnable, getScanTimeout());
        }

        // Set even when startScan returns false, so later broadcasts are still handled.
        scanning = true;
        return result;
    }

    public void clearResults() {
        results.clear();
    }

    public void addScanResultsAction(IntentFilter intentFilter) {
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
    }

    public void release() {
        wifiManager = null;
        context = null;
        handler.removeCallbacksAndMessages(null);
    }

    public ArrayList<ScanResult> getScanResults() {
        return new ArrayList<>(results);
    }

    public WifiManager getWifiManager() {
        return wifiManager;
    }

    public void onBroadcast(Intent intent) {
        // Before API 23 every results broadcast counts as new; from 23 on only one whose
        // EXTRA_RESULTS_UPDATED is true.
        boolean resultsAvailable = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || intent.getBooleanExtra(WifiManager.EXTRA_RESULTS_UPDATED, false);
        logger.debug("onBroadcast: success={} intent={}", resultsAvailable, intent);
        if (resultsAvailable && WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
            if (scanning) {
                refreshScanResults();
                // Removing and posting again leaves a single pending refresh one delay from now,
                // whether or not refreshScanResults posted one.
                handler.removeCallbacks(refreshRunnable);
                handler.postDelayed(refreshRunnable, getRefreshDelay());
            }
        }
    }

    public void setListener(WifiScanListener listener) {
        this.listener = listener;
    }

    public boolean startScan() {
        return startScanInternal();
    }

    public void stopScan() {
        logger.debug("stopScan");
        scanning = false;
        handler.removeCallbacks(refreshRunnable);
    }

    public abstract String[] getRequiredPermissions();

    public abstract boolean hasPermissions();

    public abstract int getScanInterval();

    public abstract int getScanTimeout();

    abstract int getRefreshDelay();

}
