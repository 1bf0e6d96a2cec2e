/*
 * Picks a frame-rate range for legacy-level cameras. The constructor reads the advertised
 * auto-exposure target ranges, normalizes each one and keeps the best match, which getFpsRange
 * returns later. isLegacyHardware is the test callers run before building the quirk.
 */
package bralevik;

import android.hardware.camera2.CameraCharacteristics;
import android.util.Range;

import androidx.camera.camera2.internal.compat.CameraCharacteristicsCompat;

import androidx.camera.core.impl.Quirk;

public class FpsRangeQuirk implements Quirk {
    /**
     * Null when no advertised range normalizes to an upper bound of 30.
     */
    private final Range<Integer> fpsRange;

    public FpsRangeQuirk(CameraCharacteristicsCompat cameraCharacteristics) {
        Range<Integer>[] availableTargetFpsRanges
                = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);

        fpsRange = this.selectFpsRange(availableTargetFpsRanges);
    }

    /**
     * Each bound at or above 1000 is divided by 1000 on its own, so [15000, 30000] becomes [15,
     * 30] and [15, 30] is kept as it is.
     */
    private Range<Integer> normalizeFpsRange(Range<Integer> fps) {
        int fpsUpper = fps.getUpper();
        int fpsLower = fps.getLower();

        if (fps.getUpper() >= 1000) {
            fpsUpper = fps.getUpper() / 1000;
        }
        if (fps.getLower() >= 1000) {
            fpsLower = fps.getLower() / 1000;
        }

        return new Range<>(fpsLower, fpsUpper);
    }

    static boolean isLegacyHardware(CameraCharacteristicsCompat cameraCharacteristics) {
        Integer hardwareLevel = cameraCharacteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
        return null != hardwareLevel
                && hardwareLevel == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY;
    }

    // Picks the normalized range with an upper bound of 30 and the lowest lower bound.
    private Range<Integer> selectFpsRange(Range<Integer>[] availableTargetFpsRanges) {
        Range<Integer> bestFpsRange = null;
        // Null or empty input leaves the result null.
        if (null != availableTargetFpsRanges && availableTargetFpsRanges.length != 0) {
            Range<Integer>[] ranges = availableTargetFpsRanges;
            int count = availableTargetFpsRanges.length;

            for(int index = 0; index < count; ++index) {
                Range<Integer> range = ranges[index];
                Range<Integer> normalizedRange = this.normalizeFpsRange(range);
                // Strict less-than keeps the first of several ranges with equal lower bounds. For
                // example, [15,30], [7,30] and [30,30] give [7,30], and [15,60] is never chosen.
                if ((Integer)normalizedRange.getUpper() == 30 && (bestFpsRange == null || (Integer)normalizedRange.getLower() < (Integer)bestFpsRange.getLower())) {
                    bestFpsRange = normalizedRange;
                }
            }
        }

        return bestFpsRange;
    }

    public Range<Integer> getFpsRange() {
        return this.fpsRange;
    }
}
