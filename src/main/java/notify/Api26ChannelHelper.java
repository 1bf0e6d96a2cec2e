/*
 * Sets up notification channels and channel groups on API 26 and later, creating each one only
 * when no usable version exists yet. Both create methods get NotificationManager from the context
 * and return without effect when it is unavailable. They then query the existing channels or
 * groups before building new ones. Builders receive only the channel id, because on these versions
 * the channel carries the light, vibration and importance settings.
 */
package notify;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import java.util.List;

import app.base.ColorResIds;

@TargetApi(26)
class Api26ChannelHelper implements ChannelHelper {

    @Override
    public void createChannel(Context context, String id, String name, int importance, String groupId, boolean showBadge) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (manager == null) {
            return;
        }

        boolean create = true;

        // An existing channel is only recreated when its name has changed
        NotificationChannel channel = manager.getNotificationChannel(id);
        // Only the name is compared. A stored channel with the same name is kept as is even when
        // the importance, group or badge arguments differ, and a different name rebuilds the
        // channel under the same id.
        if (channel != null) {
            create = !TextUtils.equals(channel.getName(), name);
        }

        if (create) {
            channel = new NotificationChannel(id, name, importance);
            if (groupId != null) {
                channel.setGroup(groupId);
            }
            channel.enableLights(true);
            channel.enableVibration(true);
            channel.setLightColor(ContextCompat.getColor(context, ColorResIds.colorRes));
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            channel.setShowBadge(showBadge);
            manager.createNotificationChannel(channel);
        }
    }

    @Override
    public void createChannelGroup(Context context, String id, String name) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (manager == null) {
            return;
        }

        boolean create = true;

        List<NotificationChannelGroup> groups = manager.getNotificationChannelGroups();
        if (groups != null) {
            for (NotificationChannelGroup group : groups) {
                // id must be non-null here. A matching group is left untouched, so a new name
                // passed for an existing group id is not applied.
                if (id.equals(group.getId())) {
                    create = false;
                    break;
                }
            }
        }

        if (create) {
            NotificationChannelGroup group = new NotificationChannelGroup(id, name);
            manager.createNotificationChannelGroup(group);
        }
    }

    @Override
    public NotificationCompat.Builder createBuilder(Context context, String id) {
        return new NotificationCompat.Builder(context, id);
    }

}
