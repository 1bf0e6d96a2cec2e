/*
 * Backs a RecyclerView list of Wi-Fi networks split into two sections. foundItems holds networks
 * that pass the mode or filter test, plus provisioning points; otherItems holds the rest.
 * setScanResults and addProvisioningPoints fill and sort the lists, then notifyDataSetChanged
 * rebuilds the rows. getItemViewType, getItemCount and onBindViewHolder all derive positions from
 * the two list sizes: a header row (type 1) comes before each non-empty section, and network rows
 * are type 0. Row taps reach the caller through internalListener, which reads the current listener
 * field at click time.
 */
package app.wifiscan;

import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.provisioning2.LayoutIds;
import org.apache.commons.lang3.StringUtils;

import cc.zenbefen.provisioning.utils.model.WiFiPoint;

import com.zenbefen.android.utils.icons.IconManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class WifiScanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each method here that adds items sorts both lists strongest-first with comparator
     * afterwards.
     */
    private final ArrayList<WifiScanResult> foundItems = new ArrayList<>();
    private final ArrayList<WifiScanResult> otherItems = new ArrayList<>();

    private final IconManager.Icon2 defaultIcon;
    /**
     * Keys are substrings that findIcon matches against a network's SSID; the map is filled
     * through putIcon.
     */
    private final HashMap<String, IconManager.Icon2> iconsBySsid = new HashMap<>();

    private final int mode;
    private final String headerTitle;
    private final String footerTitle;
    private final boolean showIcons;

    /**
     * One shared forwarder is given to every bound row, so a listener set later still receives
     * clicks from rows already on screen.
     */
    private final NetworkViewHolder.ItemClickListener internalListener = new NetworkViewHolder.ItemClickListener() {
        @Override
        public void onNetworkSelected(String ssid, String bssid, boolean enabled, boolean secured) {
            if (listener != null) {
                listener.onWifiSelected(ssid, bssid, enabled, secured);
            }
        }
    };

    private OnWifiClickListener listener;
    /**
     * Null until setFilters is called. While it is null, no network counts as found outside mode
     * 1.
     */
    private String[] filters = null;

    /**
     * Returns true when any filter occurs anywhere in the SSID. An empty filters array matches
     * nothing.
     */
    private static boolean matchesFilter(WifiScanResult scanResult, String... filters) {
        for (String filter : filters) {
            if (StringUtils.startsWith(scanResult.ssid, filter) || StringUtils.contains(scanResult.ssid, filter)) {
                return true;
            }
        }

        return false;
    }

    private final Comparator<WifiScanResult> comparator = new Comparator<WifiScanResult>() {
        @Override
        public int compare(WifiScanResult lhs, WifiScanResult rhs) {
            // Orders by level, highest first; for example, levels 3, 9, 5 become 9, 5, 3. Equal
            // levels compare as 0, so the stable Collections.sort keeps their existing order.
            return lhs.level < rhs.level ? 1 : lhs.level == rhs.level ? 0 : -1;
        }
    };

    public WifiScanAdapter(int mode, String headerTitle, String footerTitle, boolean showIcons) {
        this.mode = mode;
        this.headerTitle = headerTitle;
        this.footerTitle = footerTitle;
        this.showIcons = showIcons;
        this.defaultIcon = IconManager.getDefaultIcon();
    }

    /**
     * Returns the icon of the first key found inside the SSID. HashMap iteration order is
     * unspecified, so when several keys match, which one wins is not fixed. Keys mapped to null
     * are skipped, and defaultIcon is returned when nothing matches.
     */
    private IconManager.Icon2 findIcon(String ssid) {
        //check matches and precise matches first
        Set<String> keys = iconsBySsid.keySet();
        for (String key : keys) {
            if (ssid.contains(key) || ssid.equals(key)) {
                IconManager.Icon2 icon = iconsBySsid.get(key);
                if (icon != null) {
                    //found a match, returning
                    return icon;
                }
            }
        }

        return defaultIcon;
    }

    @Override
    public int getItemViewType(int position) {
        // With F found items the layout is: header at 0, found rows at 1..F, a header at F+1, then
        // the other rows. For example, F=3 puts the second header at 4 and otherItems[0] at 5.
        // With no found items, only one header at 0 comes before the other rows.
        if (foundItems.isEmpty()) {
            //first position is a header if there are no found items
            return position == 0 ? 1 : 0;
        }

        if (position == 0) {
            return 1;
        }

        if (position <= foundItems.size()) {
            return 0;
        }

        if (position == foundItems.size()+1) {
            return 1;
        }

        return 0;
    }

    @Override
    public int getItemCount() {
        // Each non-empty section adds its size plus one header, so both lists empty gives 0. With
        // found items only, the count is F+1, so the second header position is never reached.
        int itemCount = 0;

        if (!foundItems.isEmpty()) {
            itemCount += foundItems.size() + 1;
        }
        if (!otherItems.isEmpty()) {
            itemCount += otherItems.size() + 1;
        }
        return itemCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == 0) {
            View itemView = inflater.inflate(LayoutIds.networkItem, parent, false);
            return new NetworkViewHolder(itemView);
        } else {
            View itemView = inflater.inflate(LayoutIds.headerItem, parent, false);
            return new HeaderViewHolder(itemView);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Detaching the listener stops a recycled row from forwarding clicks until it is bound
        // again.
        if (holder instanceof NetworkViewHolder) {
            ((NetworkViewHolder) holder).setListener(null);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NetworkViewHolder) {
            NetworkViewHolder wifiScanViewHolder = (NetworkViewHolder) holder;
            wifiScanViewHolder.setListener(internalListener);

            if (foundItems.isEmpty()) {
                // Offset 1 skips the single header at position 0.
                wifiScanViewHolder.bind(otherItems.get(position-1), false, null);
            } else {
                int foundSize = foundItems.size();
                if (position <= foundSize) {
                    WifiScanResult scanResult = foundItems.get(position-1);
                    // Only found rows are enabled and can receive a custom icon; when showIcons is
                    // false they get the signal drawable instead.
                    wifiScanViewHolder.bind(scanResult, true, showIcons ? findIcon(scanResult.ssid) : null);
                } else {
                    // Offset 2 skips both headers; with F=3, position 5 maps to otherItems[0].
                    wifiScanViewHolder.bind(otherItems.get(position-2-foundSize), false, null);
                }
            }
        } else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            if (position == 0) {
                // The first header shows footerTitle when there are no found items, because the
                // only section shown is then the other networks.
                headerViewHolder.setHeaderText(foundItems.isEmpty() ? footerTitle : headerTitle);
            } else {
                headerViewHolder.setHeaderText(footerTitle);
            }
        }
    }

    /**
     * Converts and deduplicates the scan results, sorts each one into found or other, and keeps
     * only the strongest level per key. Results are appended to the current lists; the
     * deduplication maps exist only for this call.
     */
    public void setScanResults(List<ScanResult> scanResults) {
        List<WifiScanResult> scanResultList = WifiScanResult.fromScanResults(scanResults);

        HashMap<String, WifiScanResult> map = new HashMap<>();

        HashMap<String, WifiScanResult> otherMap = new HashMap<>();

        for (WifiScanResult scanResult : scanResultList) {
            boolean found;

            if (mode == 1) {
                // mode 1 accepts every network that is not 5 GHz
                found = !scanResult.is5GHz();
            } else {
                // Outside mode 1, a network is found only if filters are set, its SSID contains
                // one of them, and its capabilities mark it as secured.
                found = filters != null && matchesFilter(scanResult, filters) && scanResult.isSecured();
            }

            String key = keyOf(scanResult);

            if (found) {
                WifiScanResult existingOne = map.get(key);

                if (existingOne == null) {
                    map.put(key, scanResult);
                    foundItems.add(scanResult);
                } else {
                    //same key
                    if (existingOne.level < scanResult.level) {
                        //updating existing one
                        map.put(key, scanResult);
                        // Appends the stronger result, then drops the weaker one. Removal uses
                        // equals on SSID and BSSID, so for example levels 4 then 7 for one key
                        // leave only the level 7 entry.
                        foundItems.add(scanResult);
                        foundItems.remove(existingOne);
                    }
                }
                continue;
            }

            WifiScanResult existingOne = otherMap.get(key);
            if (existingOne == null) {
                otherMap.put(key, scanResult);
                otherItems.add(scanResult);
            } else {
                // Applies the same strongest-level rule as for found networks, this time to the
                // other section.
                if (existingOne.level < scanResult.level) {
                    otherMap.put(key, scanResult);
                    otherItems.add(scanResult);
                    otherItems.remove(existingOne);
                }
            }
        }
        otherMap.clear();
        map.clear();

        // Sorting after the loop gives the final order, no matter where the replacements above
        // appended their entries.
        Collections.sort(foundItems, comparator);
        Collections.sort(otherItems, comparator);

        notifyDataSetChanged();
    }

    public void addProvisioningPoints(WiFiPoint[] wiFiPoints) {
        // Points are appended as they are, with no deduplication against entries already in
        // foundItems; the whole list is then re-sorted by level.
        List<WifiScanResult> points = WifiScanResult.fromPoints(wiFiPoints);

        foundItems.addAll(points);

        Collections.sort(foundItems, comparator);

        notifyDataSetChanged();
    }

    public void putIcon(String ownerName, String iconName) {
        // A later call with the same owner name replaces the earlier icon. Rows already bound keep
        // their current icon until they are bound again.
        iconsBySsid.put(ownerName, IconManager.Icon2.fromName(iconName));
    }

    public void clearItems() {
        foundItems.clear();
        otherItems.clear();
        notifyDataSetChanged();
    }

    // mode 0 groups networks by BSSID, every other mode by SSID
    protected String keyOf(WifiScanResult result) {
        if (mode == 0) {
            return result.bssid;
        }

        return result.ssid;
    }

    public boolean hasNoItems() {
        return foundItems.isEmpty() && otherItems.isEmpty();
    }

    public void setFilters(String... filters) {
        // Takes effect on the next setScanResults call; the current lists are not re-filtered.
        this.filters = filters;
    }

    public void setListener(OnWifiClickListener listener) {
        this.listener = listener;
    }

    public interface OnWifiClickListener {
        void onWifiSelected(String ssid, String bssid, boolean found, boolean secured);
    }
}
