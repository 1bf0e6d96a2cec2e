/*
 * Contract for setting up notification channels and groups and for creating a builder bound to a
 * channel id.
 */
package notify;

import android.content.Context;

import androidx.core.app.NotificationCompat;

public interface ChannelHelper {

    void createChannel(Context context, String id, String name, int importance, String groupId, boolean showBadge);

    void createChannelGroup(Context context, String id, String name);

    NotificationCompat.Builder createBuilder(Context context, String channelId);

}
