package text;

/**
 * SSID comparison for Wi-Fi provisioning.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * True when the SSID the system reports, which Android puts in double quotes, names the given
     * plain SSID.
     */
    public static boolean isSsidMatch(String quotedSsid, String ssid) {
        return quotedSsid != null && ssid != null && quotedSsid.equals("\"" + ssid + "\"");
    }
}
