/*
 * Wi-Fi list screen that drops unnamed networks, networks with a frequency above 2500 and any
 * network whose SSID contains one of the excluded names. The names come from the arguments on
 * first creation and from saved state afterwards.
 */
package provisioning2;

import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.provisioning2.LayoutIds;

import java.util.Iterator;
import java.util.List;

public class ExcludeNetworksFragment extends BaseWifiScanFragment {

    private String[] excludedNames;


    public ExcludeNetworksFragment() {
        super(LayoutIds.fragment_wifi_networks, false, false);
    }

    /**
     * The names are stored under the same key that onSaveInstanceState writes, so onViewCreated
     * reads either bundle the same way.
     */
    public static ExcludeNetworksFragment newInstance(String tag, String[] namesToExclude) {
        final ExcludeNetworksFragment fragment = new ExcludeNetworksFragment();
        final Bundle args = new Bundle(2);
        args.putStringArray("namesToExclude", namesToExclude);
        args.putString("tag", tag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    List<ScanResult> filterResults(List<ScanResult> results) {
        // Entries are removed from the given list in place, and that same list is returned.
        Iterator<ScanResult> iterator = results.iterator();
        while (iterator.hasNext()) {
            ScanResult info = iterator.next();
            String ssid = info.SSID;
            // Only named 2.4 GHz networks are kept
            if (TextUtils.isEmpty(ssid) || info.frequency > 2500) {
                iterator.remove();
                continue;
            }

            // With no names, only the SSID and frequency checks apply; an empty array excludes
            // nothing.
            if (excludedNames != null) {
                boolean exclude = false;
                // A name matches anywhere in the SSID: with {"Cam"}, both "CamNet" and "HomeCam"
                // are dropped.
                for (String str : excludedNames) {
                    if (ssid.startsWith(str) || ssid.contains(str)) {
                        exclude = true;
                        break;
                    }
                }

                if (exclude) {
                    iterator.remove();
                }
            }
        }

        return results;
    }



    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArray("namesToExclude", excludedNames);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Names are restored before calling super, so excludedNames is already set while the
        // base class's onViewCreated runs.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }

        if (savedInstanceState != null) {
            excludedNames = savedInstanceState.getStringArray("namesToExclude");
        }

        super.onViewCreated(view, savedInstanceState);
    }
}
