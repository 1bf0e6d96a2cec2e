package notify;

import android.os.Build;

/**
 * Each call returns a new helper; the helpers hold no state.
 */
public final class ChannelHelperFactory {

    // Notification channels exist only from API 26 on
    public static ChannelHelper getHelper() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return new LegacyChannelHelper();
        }
        return new Api26ChannelHelper();
    }

}
