/*
 * Exposes one scanned network through getters only; no code here sets the fields, so a plain new
 * instance keeps null strings and an rssi of 0.
 */
package cc.zenbefen.provisioning.utils.model;

/**
 * One network from the board's /wifi_scan.json.
 */
public class WiFiPoint {
    private String ssid;
    private String bssid;
    private String security;
    private int rssi;

    public String getSsid() {
        return ssid;
    }

    public String getBssid() {
        return bssid;
    }

    public String getSecurity() {
        return security;
    }

    public int getRssi() {
        return rssi;
    }
}
