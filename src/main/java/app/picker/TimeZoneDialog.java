/*
 * Builds a time-zone picker on StringPickerFragment. onCreate filters the platform's zone ids,
 * sorts them by standard UTC offset and shows each one as a display label. zoneIdsByLabel maps a
 * picked label back to its zone id, which goes to the activity and to the parent fragment when
 * they implement OnZoneSelectedListener. The initial selection is a zone id, and getSelectedItem
 * turns it into the same label form as the items.
 */
package app.picker;

import android.os.Bundle;

import androidx.annotation.Nullable;

import java.time.Instant;
import java.time.ZoneId;
import java.util.stream.Collectors;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import app.ResStrings;
import app.util.TextFormats;

/**
 * Dialog provide input options for time zone
 *
 */
public final class TimeZoneDialog extends StringPickerFragment {

    /**
     * Empty until onCreate fills it, so getItems returns no entries before then.
     */
    private String[] zoneIds = new String[0];
    private final HashMap<String, String> zoneIdsByLabel = new HashMap<>();

    private static boolean isZoneSelectable(String zoneId) {
        // Excludes EST in any letter case, MST, Asia/Hanoi, and every id containing a fixed GMT+
        // or GMT- offset.
        return (!("EST".equalsIgnoreCase(zoneId) || "MST".equals(zoneId) || "Asia/Hanoi".equals(zoneId) ||
                zoneId.contains("GMT-") || zoneId.contains("GMT+")));
    }

    private static int compareByOffset(ZoneId zoneId1, ZoneId zoneId2) {
        Instant now = Instant.now();
        // Standard offsets ignore daylight saving, so each zone is placed by its standard offset
        // at the current instant. For example, UTC (0 s) sorts before Europe/Berlin (3600 s).
        // Zones with equal offsets are ordered by their zone names.
        int offset1 = zoneId1.getRules().getStandardOffset(now).getTotalSeconds();
        int offset2 = zoneId2.getRules().getStandardOffset(now).getTotalSeconds();
        return offset1 == offset2 ?
                TextFormats.getZoneName(zoneId1).compareTo(TextFormats.getZoneName(zoneId2)) :
                Integer.compare(offset1, offset2);
    }

    public static TimeZoneDialog newInstance(String selection) {
        return newInstance(selection, false);
    }

    public static TimeZoneDialog newInstance(String selection, boolean noneSupport) {
        TimeZoneDialog dialog = new TimeZoneDialog();
        Bundle args = new Bundle(2);
        args.putString("selection", selection);
        args.putBoolean("none_support", noneSupport);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected String getTitle() {
        return getString(ResStrings.title_timezone_picker);
    }

    @Override
    protected String[] getItems() {
        return zoneIds;
    }

    @Nullable
    @Override
    protected String getSelectedItem() {
        String selection = super.getSelectedItem();
        // ZoneId.of throws for an id it does not recognize, so the stored selection must be a
        // valid zone id.
        return selection == null ? null : TextFormats.getZoneDisplayName(ZoneId.of(selection), true);
    }

    @Override
    protected void onItemSelected(int position, String item) {
        String zoneId;

        if (item == null) {
            zoneId = null;
        } else {
            zoneId = zoneIdsByLabel.get(item);
        }

        if (getActivity() instanceof OnZoneSelectedListener) {
            ((OnZoneSelectedListener) getActivity()).onZoneSelected(zoneId);
        }

        if (getParentFragment() instanceof OnZoneSelectedListener) {
            ((OnZoneSelectedListener) getParentFragment()).onZoneSelected(zoneId);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinkedList<String> ids = new LinkedList<>();

        List<ZoneId> sortedZones = ZoneId.getAvailableZoneIds().stream()
                .filter(zone -> isZoneSelectable(zone))
                .map(ZoneId::of)
                .sorted((zone1, zone2) -> compareByOffset(zone1, zone2))
                .collect(Collectors.toList());

        for (ZoneId zone : sortedZones) {
            String zoneText = TextFormats.getZoneDisplayName(zone, true);

            // Two zones that produce the same label share one map entry, and the later id wins.
            // Both labels still appear in the item list.
            zoneIdsByLabel.put(zoneText, zone.getId());
            ids.add(zoneText);
        }

        zoneIds = ids.toArray(new String[0]);
    }

    public interface OnZoneSelectedListener {
        void onZoneSelected(String selection);
    }

}
