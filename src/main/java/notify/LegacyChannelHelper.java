/*
 * Channel-free variant for devices below API 26: channel and group setup does nothing, and each
 * builder carries the alert settings itself.
 */
package notify;

import android.app.Notification;
import android.content.Context;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.base.ColorResIds;

class LegacyChannelHelper implements ChannelHelper {

    @Override
    public void createChannelGroup(Context context, String id, String name) {

    }

    @Override
    public void createChannel(Context context, String id, String name, int importance, String groupId, boolean showBadge) {

    }

    // Without channels, lights and vibration are set on each builder
    @Override
    public NotificationCompat.Builder createBuilder(Context context, String channelId) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        // High priority takes the place of channel importance on these versions.
        builder.setPriority(Notification.PRIORITY_HIGH);
        // Lights use the shared colour resource, on for 1000 ms and off for 500 ms.
        builder.setLights(ContextCompat.getColor(context, ColorResIds.colorRes), 1000, 500);
        builder.setVibrate(new long[] {500L});
        return builder;
    }

}
