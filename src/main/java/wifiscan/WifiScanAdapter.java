/*
 * Lists nearby Wi-Fi networks in a RecyclerView, strongest signal first. Platform scan results and
 * WiFiPoint arrays are converted through WifiScanResult, merged into one list, sorted by level and
 * followed by a full refresh. Each row is bound by WifiScanViewHolder. When showIcons is set, the
 * row gets an icon looked up by SSID; otherwise it gets the signal-level drawable.
 */
package wifiscan;

import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.provisioning.utils.model.WiFiPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import provisioning.ProvisioningLayoutIds;

import app.util.DimenUtils;
import com.zenbefen.android.utils.icons.IconManager;
import com.zenbefen.android.utils.icons.IconManager.Icon2;

public class WifiScanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Every entry has a non-empty BSSID, since both conversion paths skip entries without one;
     * getItemId relies on this.
     */
    private final ArrayList<WifiScanResult> items = new ArrayList<>();
    private final boolean showIcons;
    private final boolean useBssid;
    private final Icon2 defaultIcon = IconManager.getDefaultIcon();
    private final HashMap<String, Icon2> iconMap = new HashMap<>();
    private final Comparator<WifiScanResult> comparator = (o1, o2) -> compareByLevel(o1, o2);

    public WifiScanAdapter(boolean showIcons, boolean useBssid) {
        this.showIcons = showIcons;
        this.useBssid = useBssid;
    }

    /**
     * Returns the icon of the first iconMap key contained in the SSID, and defaultIcon when none
     * matches. HashMap order decides which key wins when several match, and keys mapped to null
     * are skipped. A null ssid throws here.
     */
    private Icon2 findIcon(String ssid) {
        for (String screen : iconMap.keySet()) {
            if (ssid.contains(screen) || ssid.equals(screen)) {
                Icon2 icon = iconMap.get(screen);
                if (icon != null) {
                    return icon;
                }
            }
        }
        return defaultIcon;
    }

    /**
     * The reversed arguments sort in descending order, so level 9 comes before level 3.
     */
    private static int compareByLevel(WifiScanResult o1, WifiScanResult o2) {
        return Integer.compare(o2.level, o1.level);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View provisioningView = LayoutInflater.from(parent.getContext()).inflate(ProvisioningLayoutIds.wifiItem, parent, false);
        return new WifiScanViewHolder(provisioningView);
    }

    /**
     * Within this batch, keeps one entry per key, the strongest. For example, with useBssid off,
     * Home at level 3 followed by Home at level 7 adds both and then removes the first. The
     * removal matches by SSID and BSSID, and the key map covers only this batch.
     */
    public void addScanResults(List<ScanResult> results) {
        ArrayList<WifiScanResult> newResults = WifiScanResult.fromScanResults(results);

        Map<String, WifiScanResult> ssidMap = new HashMap<>();

        for (WifiScanResult result : newResults) {
            String key = getKey(result);
            WifiScanResult existing = ssidMap.get(key);
            if (existing == null) {
                ssidMap.put(key, result);
                items.add(result);
            } else if (existing.level < result.level) {
                ssidMap.put(key, result);
                items.add(result);
                items.remove(existing);
            }
        }
        ssidMap.clear();

        Collections.sort(items, comparator);

        notifyDataSetChanged();
    }

    public void addPoints(WiFiPoint[] points) {
        ArrayList<WifiScanResult> newResults = WifiScanResult.fromPoints(points);

        // removeAll matches on SSID and BSSID, so a point replaces an existing entry for the same
        // network rather than duplicating it.
        items.removeAll(newResults);
        items.addAll(newResults);

        Collections.sort(items, comparator);

        notifyDataSetChanged();
    }

    public void putIcon(String ssid, String icon) {
        iconMap.put(ssid, Icon2.fromName(icon));
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public String getBssid(int position) {
        return items.get(position).bssid;
    }

    protected String getKey(WifiScanResult result) {
        return useBssid ? result.bssid : result.ssid;
    }

    public String getSsid(int position) {
        return items.get(position).ssid;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public boolean isSecure(int position) {
        return DimenUtils.isSecure(items.get(position).capabilities);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is derived from the BSSID, so entries that share a BSSID get the same id.
        return getBssid(position).hashCode();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof WifiScanViewHolder) {
            WifiScanViewHolder resultHolder = (WifiScanViewHolder) holder;
            WifiScanResult scan = items.get(position);
            resultHolder.bind(scan, showIcons ? findIcon(scan.ssid) : null);
        }
    }
}
