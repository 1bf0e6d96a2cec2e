/*
 * Maps device ids and group ids to an int in one lazily created SparseIntArray, with group ids
 * stored negated. Missing entries read as -1.
 */
package app.widget.cache;

import android.util.SparseIntArray;

public class DevModeSettings {

    // group entries are stored under the negated group id
    private SparseIntArray values;

    private SparseIntArray ensureValues() {
        if (values == null) {
            values = new SparseIntArray();
        }
        return values;
    }

    public void putTileValue(int deviceId, int widgetId) {
        // Device ids are stored as given. Group ids go through the negated keys below.
        ensureValues().put(deviceId, widgetId);
    }

    public void putGroupValue(int groupId, int widgetId) {
        ensureValues().put(-groupId, widgetId);
    }

    public int getGroupValue(int groupId) {
        // Example: putGroupValue(3, 9) stores key -3, so getGroupValue(3) returns 9.
        return ensureValues().get(-groupId, -1);
    }

    public int getTileValue(int deviceId) {
        return ensureValues().get(deviceId, -1);
    }

}
