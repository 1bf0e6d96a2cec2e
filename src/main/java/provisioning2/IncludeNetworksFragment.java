/*
 * Wi-Fi list screen that keeps only named networks whose SSID contains one of the given names,
 * sorts them and registers icons per prefix with the list adapter. Names and icons come in the
 * arguments on first creation and in saved state afterwards, and both are loaded before the base
 * class's onViewCreated runs.
 */
package provisioning2;

import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.provisioning2.LayoutIds;
import util.ScanResultUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class IncludeNetworksFragment extends BaseWifiScanFragment {

    private String[] names;
    /**
     * Maps a name prefix to an icon value; each entry is passed to resultsAdapter.putIcon.
     */
    private HashMap<String, String> icons;

    public IncludeNetworksFragment() {
        super(LayoutIds.fragment_wifi_networks, true, true);
    }

    /**
     * The icons map is stored as a Serializable, so onViewCreated reads it back with an unchecked
     * cast.
     */
    public static IncludeNetworksFragment newInstance(String tag, String[] namesToInclude, HashMap<String, String> icons) {
        final IncludeNetworksFragment fragment = new IncludeNetworksFragment();
        final Bundle args = new Bundle(3);
        args.putStringArray("namesToInclude", namesToInclude);
        args.putSerializable("icons", icons);
        args.putString("tag", tag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    List<ScanResult> filterResults(List<ScanResult> results) {
        // Filters a copy, so the scanner's own list keeps every result.
        results = new ArrayList<>(results);
        Iterator<ScanResult> iterator = results.iterator();
        while (iterator.hasNext()) {
            ScanResult info = iterator.next();
            String ssid = info.SSID;

            if (TextUtils.isEmpty(ssid)) {
                iterator.remove();
            } else if (names != null && names.length > 0) {
                boolean found = false;
                for (String str : names) {
                    if (ssid.startsWith(str) || ssid.contains(str)) {
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    iterator.remove();
                }
            }
        }

        // ScanResultUtils sorts the filtered copy before it is returned.
        ScanResultUtils.sort(results);
        return results;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are saved under the argument keys, so the restore in onViewCreated reads
        // both sources the same way.
        outState.putStringArray("namesToInclude", names);
        outState.putSerializable("icons", icons);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Saved state wins; on first creation the arguments supply the same keys. Names are
        // restored before calling super, so the base class filters cached results by them.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }

        if (savedInstanceState != null) {
            names = savedInstanceState.getStringArray("namesToInclude");
            icons = (HashMap<String, String>) savedInstanceState.getSerializable("icons");
        }

        // Icons are added again on every view creation, with one putIcon call per map entry.
        if (icons != null) {
            for (String prefix : icons.keySet()) {
                resultsAdapter.putIcon(prefix, icons.get(prefix));
            }
        }

        super.onViewCreated(view, savedInstanceState);
    }
}
