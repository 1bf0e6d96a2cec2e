/*
 * Caches a float per grid mode class name, width and height, using a HashMap keyed by name that
 * holds SparseArrays keyed by width and then by height. getValue returns -1.0f when any level is
 * missing, so a stored -1.0f looks the same as an absent entry. putValue creates missing levels as
 * needed and overwrites any existing value for the same key.
 */
package cc.zenbefen.dashboard;

import android.util.SparseArray;

import java.util.HashMap;

public final class WidgetScaleCache {
    private final HashMap<String, SparseArray<SparseArray<Float>>> cache = new HashMap<>();

    public float getValue(String gridModeClassName, int width, int height) {
        SparseArray<SparseArray<Float>> widthSet = cache.get(gridModeClassName);
        if (widthSet == null) {
            return -1.0f;
        }

        SparseArray<Float> heightSet = widthSet.get(width);
        if (heightSet == null) {
            return -1.0f;
        }

        Float value = heightSet.get(height);
        if (value == null) {
            return -1.0f;
        }

        return value;
    }

    public void putValue(String gridModeClassName, int width, int height, float value) {
        SparseArray<SparseArray<Float>> widthSet = cache.get(gridModeClassName);
        if (widthSet == null) {
            widthSet = new SparseArray<>();
            cache.put(gridModeClassName, widthSet);
        }

        SparseArray<Float> heightSet = widthSet.get(width);
        if (heightSet == null) {
            heightSet = new SparseArray<>();
            widthSet.put(width, heightSet);
        }

        heightSet.put(height, value);
    }
}
