/*
 * Callback receiving the SSID-filtered result list after each WifiScanner refresh.
 */
package app.wifi.scan;

import android.net.wifi.ScanResult;

import java.util.List;

public interface WifiScanListener {

    void onScanResults(List<ScanResult> scanResults);

}
