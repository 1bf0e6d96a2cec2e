/*
 * Wraps an Android scan result or a provisioning WiFiPoint in one immutable record holding SSID,
 * BSSID, a 0-9 signal level, frequency, capabilities and timestamp. The factory methods turn lists
 * from either source into lists deduplicated by BSSID and drop entries with an empty BSSID. The
 * adapter then groups, filters and sorts these records. Equality and hashing use only SSID and
 * BSSID, which the adapter relies on when it removes replaced entries.
 */
package app.wifiscan;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import cc.zenbefen.provisioning.utils.model.WiFiPoint;

import app.util.DimenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

final class WifiScanResult {

    final String ssid;
    final String bssid;
    final int level;

    private final int frequency;
    private final String capabilities;
    final long timestamp;

    private WifiScanResult(ScanResult scanResult) {
        this.ssid = scanResult.SSID;
        this.bssid = scanResult.BSSID;
        this.frequency = scanResult.frequency;
        this.timestamp = scanResult.timestamp;
        this.capabilities = scanResult.capabilities;

        // Buckets the raw RSSI in dBm into 10 levels, 0 to 9; iconResForLevel and the adapter's
        // sort compare these levels.
        this.level = WifiManager.calculateSignalLevel(scanResult.level, 10);
    }

    private WifiScanResult(WiFiPoint wiFiPoint) {
        this.ssid = wiFiPoint.getSsid();
        this.bssid = wiFiPoint.getBssid();
        // A point carries no frequency, so it is fixed at 2400 here and is5GHz is false for every
        // point; the timestamp is likewise fixed at 0.
        this.frequency = 2400;
        this.timestamp = 0;
        // The point's security string takes the role of capabilities for isSecured.
        this.capabilities = wiFiPoint.getSecurity();

        this.level = WifiManager.calculateSignalLevel(wiFiPoint.getRssi(), 10);
    }

    static ArrayList<WifiScanResult> fromScanResults(List<ScanResult> scanResultList) {
        ArrayList<WifiScanResult> items = new ArrayList<>(scanResultList.size());

        HashMap<String, WifiScanResult> existingMap = new HashMap<>();

        for (ScanResult scanResult : scanResultList) {
            String bssid = scanResult.BSSID;

            if (TextUtils.isEmpty(bssid)) {
                //empty bssid => should be skipped
                continue;
            }

            //here we filtering already added networks, those which already found
            WifiScanResult existingResult = existingMap.get(bssid);

            // When a BSSID repeats, the entry with the later timestamp wins. For example,
            // timestamps 200 then 100 keep the first entry, while 100 then 200 replace it.
            if (existingResult != null) {
                //found, check whether we should update it or not
                if (existingResult.timestamp >= scanResult.timestamp) {
                    //we should leave this one, as it is more fresh than the new one
                    continue;
                }
            }

            //will replace existing one OR put new entry (if nothing was found)
            WifiScanResult wiFiScanResult = new WifiScanResult(scanResult);
            existingMap.put(bssid, wiFiScanResult);

            // remove matches by SSID and BSSID (see equals), so a newer record for the same
            // network replaces the older one and moves to the end of the list.
            items.remove(wiFiScanResult);
            items.add(wiFiScanResult);
        }

        existingMap.clear();

        return items;
    }

    static ArrayList<WifiScanResult> fromPoints(WiFiPoint[] wiFiPoints) {
        ArrayList<WifiScanResult> items = new ArrayList<>(wiFiPoints.length);

        HashSet<String> set = new HashSet<>();

        for (WiFiPoint wiFiPoint : wiFiPoints) {
            String bssid = wiFiPoint.getBssid();
            // Unlike fromScanResults, the first point for a BSSID wins; null or empty BSSIDs are
            // skipped.
            if (!set.contains(bssid) && !TextUtils.isEmpty(bssid)) {
                //will not add duplicates
                set.add(bssid);
                items.add(new WifiScanResult(wiFiPoint));
            }
        }

        return items;
    }

    boolean is5GHz() {
        // Frequency is in MHz, and anything above 2500 counts as 5 GHz: 2412 gives false and 5180
        // gives true.
        return frequency > 2500;
    }

    boolean isSecured() {
        return DimenUtils.isSecure(capabilities);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || WifiScanResult.class != o.getClass()) return false;

        WifiScanResult that = (WifiScanResult) o;

        if (ssid != null ? !ssid.equals(that.ssid) : that.ssid != null) return false;
        return bssid != null ? bssid.equals(that.bssid) : that.bssid == null;

    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only SSID and BSSID, with a null field contributing 0.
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
