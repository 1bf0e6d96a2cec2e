/*
 * Converts platform ScanResult lists and WiFiPoint arrays into one immutable row type for the scan
 * list. Both factories drop entries with an empty BSSID and keep one entry per BSSID, and both
 * constructors reduce the raw RSSI to a level from 0 to 9. Equality and hashing use only SSID and
 * BSSID, which lets list removals find the same network across scans regardless of its level.
 */
package wifiscan;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import cc.zenbefen.provisioning.utils.model.WiFiPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class WifiScanResult {

    final String ssid;
    final String bssid;
    final int level;
    final int frequency;
    final long timestamp;
    final String capabilities;

    private WifiScanResult(ScanResult scanResult) {
        this.ssid = scanResult.SSID;
        this.bssid = scanResult.BSSID;
        this.frequency = scanResult.frequency;
        this.timestamp = scanResult.timestamp;
        this.capabilities = scanResult.capabilities;
        // calculateSignalLevel with 10 levels maps the RSSI to 0..9, the scale the adapter sorts
        // on and the holder turns into an icon.
        this.level = WifiManager.calculateSignalLevel(scanResult.level, 10);
    }

    private WifiScanResult(WiFiPoint wiFiPoint) {
        this.ssid = wiFiPoint.getSsid();
        this.bssid = wiFiPoint.getBssid();
        // Frequency and timestamp are fixed here rather than read from the point; only SSID,
        // BSSID, security and RSSI come from it.
        this.frequency = 2400;
        this.timestamp = 0;
        this.capabilities = wiFiPoint.getSecurity();
        this.level = WifiManager.calculateSignalLevel(wiFiPoint.getRssi(), 10);
    }

    static ArrayList<WifiScanResult> fromScanResults(List<ScanResult> results) {
        ArrayList<WifiScanResult> scans = new ArrayList<>(results.size());

        Map<String, WifiScanResult> ssidMap = new HashMap<>();

        for (ScanResult result : results) {
            String key = result.BSSID;

            if (TextUtils.isEmpty(key)) {
                continue;
            }

            // Keep only the newest result per BSSID
            WifiScanResult existing = ssidMap.get(key);
            // Only a strictly newer result wins, so for equal timestamps the first one stays.
            // remove drops the earlier entry with the same SSID and BSSID before the new one is
            // appended at the end. For example, a BSSID seen at 100 and then at 200 leaves one
            // entry, built from the 200 result.
            if (existing == null || existing.timestamp < result.timestamp) {
                WifiScanResult scan = new WifiScanResult(result);
                ssidMap.put(key, scan);
                scans.remove(scan);
                scans.add(scan);
            }
        }

        ssidMap.clear();

        return scans;
    }

    static ArrayList<WifiScanResult> fromPoints(WiFiPoint[] points) {
        ArrayList<WifiScanResult> scans = new ArrayList<>(points.length);

        Set<String> ssidSet = new HashSet<>();

        for (WiFiPoint point : points) {
            String key = point.getBssid();

            // The first point per BSSID is kept and later duplicates are ignored, with no
            // comparison of RSSI or time.
            if (!ssidSet.contains(key) && !TextUtils.isEmpty(key)) {
                ssidSet.add(key);
                scans.add(new WifiScanResult(point));
            }
        }

        return scans;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        WifiScanResult that = (WifiScanResult) o;

        if (ssid != null ? !ssid.equals(that.ssid) : that.ssid != null) {
            return false;
        }

        return bssid != null ? bssid.equals(that.bssid) : that.bssid == null;
    }

    @Override
    public int hashCode() {
        int result = ssid != null ? ssid.hashCode() : 0;
        result = 31 * result + (bssid != null ? bssid.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "WiFiScanResult{" +
                "SSID='" + ssid + '\'' +
                ", BSSID='" + bssid + '\'' +
                ", level=" + level +
                ", frequency=" + frequency +
                ", capabilities='" + capabilities + '\'' +
                '}';
    }
}
