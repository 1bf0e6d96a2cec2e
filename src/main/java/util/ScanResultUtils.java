package util;

import android.net.wifi.ScanResult;

import java.util.Collections;
import java.util.List;

/**
 * Helpers for Wi-Fi scan results.
 */
public final class ScanResultUtils {

    private ScanResultUtils() {
    }

    /**
     * Sorts strongest signal first; equal levels keep their order.
     */
    public static void sort(List<ScanResult> results) {
        Collections.sort(results, (lhs, rhs) -> Integer.compare(rhs.level, lhs.level));
    }
}
