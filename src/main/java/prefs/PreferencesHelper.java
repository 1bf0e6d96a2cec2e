/*
 * Opens the named SharedPreferences file in private mode, so other apps cannot read it.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferencesHelper {

    private PreferencesHelper() {
    }

    public static SharedPreferences getPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
