/*
 * Turns push payloads into Android notifications. notifyPushMessage picks a channel id and content
 * intent from the message's mode and ids, while notifyPushNotification uses the general channel
 * resource and an optional link. Both call configureChannel before building and share
 * buildNotificationBuilder for the common settings. Both post with the message text as the tag and
 * its hash as the id, so re-sending identical text replaces the earlier notification instead of
 * adding another.
 */
package app.push

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.zenbefen.android.model.additional.PushMessage
import com.zenbefen.android.model.additional.PushMode
import com.zenbefen.android.model.additional.PushNotification

import notify.ChannelHelper
import notify.ChannelHelperFactory

import org.apache.commons.lang3.StringUtils

import java.util.Locale

class NotificationSender(
    private val pendingIntentFactory: PendingIntentFactory,
    private val smallIconRes: Int,
    private val defaultTitleRes: Int,
    private val generalChannelRes: Int
) {
    private fun configureChannel(
        context: Context,
        helper: ChannelHelper,
        pushMode: PushMode,
        channelId: String,
        channelName: String
    ) {
        // Group ids come from the enum ordinal, so reordering PushMode constants changes the group
        // a channel is attached to.
        if (pushMode.isNotificationGroup) {
            val groupId = pushMode.ordinal.toString()
            helper.createChannelGroup(context, groupId, context.getString(pushMode.getName()))
            helper.createChannel(
                context, channelId, channelName, NotificationManagerCompat.IMPORTANCE_HIGH,
                groupId, pushMode.isBadgeSupported
            )
        } else {
            helper.createChannel(
                context, channelId, channelName, NotificationManagerCompat.IMPORTANCE_HIGH,
                null, pushMode.isBadgeSupported
            )
        }
    }

    /**
     * Builds a notification with no content intent.
     */
    private fun createBuilder(
        helper: ChannelHelper, context: Context, title: String,
        message: String, channelId: String
    ): NotificationCompat.Builder {
        return buildNotificationBuilder(helper, context, channelId, title, message, null)
    }

    private fun createBuilderWithIntent(
        helper: ChannelHelper, context: Context, title: String,
        message: String, zenbefenLink: String, channelId: String
    ): NotificationCompat.Builder? {
        // A null intent from the factory makes this return null, and the caller then posts
        // nothing.
        val pendingIntent = pendingIntentFactory.getLinkPendingIntent(context, zenbefenLink) ?: return null
        return buildNotificationBuilder(helper, context, channelId, title, message, pendingIntent)
    }

    private fun buildNotificationBuilder(
        helper: ChannelHelper, context: Context, channelId: String, title: String,
        message: String, pendingIntent: PendingIntent?
    ): NotificationCompat.Builder {
        // setAutoCancel dismisses the notification when the user taps it.
        return helper.createBuilder(context, channelId)
            .setContentTitle(title)
            .setContentText(message).setTicker(message)
            .setSmallIcon(smallIconRes)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
    }

    fun notifyPushMessage(context: Context, message: PushMessage) {
        val helper = ChannelHelperFactory.getHelper()
        // A message without a mode is handled as GENERAL.
        val pushMode = message.mode ?: PushMode.GENERAL
        var channelName: String? = message.channelName
        // A null or empty channel name falls back to the mode's default name.
        if (StringUtils.isEmpty(channelName)) {
            channelName = pushMode.defaultChannelName
        }
        val title: String = message.title ?: context.getString(defaultTitleRes)

        // The channel id starts as the resolved name and is replaced below for device, automation
        // and invite modes.
        var channelId: String = channelName ?: ""
        var pendingIntent: PendingIntent? = null
        if (pushMode == PushMode.DEVICES || pushMode == PushMode.AUTOMATION) {
            pendingIntent = pendingIntentFactory.getDevicePendingIntent(context, message)
            // Each device gets its own channel, for example deviceId 42 gives "device_42", while
            // the display name stays channelName.
            channelId = String.format(Locale.ENGLISH, "device_%d", message.deviceId)
        } else if (pushMode == PushMode.CLIENT_INVITE) {
            pendingIntent = pendingIntentFactory.getInvitePendingIntent(context, message)
            channelId = String.format(Locale.ENGLISH, "invite_%d", message.userId)
        } else {
            // Other modes open the device screen only when both orgId and deviceId are positive.
            if (message.orgId > 0) {
                if (message.deviceId > 0) {
                    pendingIntent = pendingIntentFactory.getDevicePendingIntent(context, message)
                }
            }

            // channelName is already the fallback here, so this branch runs only when the mode's
            // default name is also empty. For example, orgId 7 gives "channel_7".
            if (TextUtils.isEmpty(channelName)) {
                channelId = String.format(Locale.ENGLISH, "channel_%d", message.orgId)
            }
        }

        // The !! requires a name at this point. If both the message and the mode default are null,
        // this throws NullPointerException.
        configureChannel(context, helper, pushMode, channelId, channelName!!)
        val builder = buildNotificationBuilder(helper, context, channelId, title, message.message, pendingIntent)

        // setGroup uses the channel id, so notifications for the same device, invite or channel
        // are grouped together.
        builder
            .setGroup(channelId)
            .extend(NotificationCompat.WearableExtender())
            .setStyle(
                NotificationCompat.BigTextStyle()
                    .bigText(message.message)
            )

        val notificationId = message.message.hashCode()

        val notificationCompat = NotificationManagerCompat.from(context)
        notificationCompat.notify(message.message, notificationId, builder.build())
    }

    fun notifyPushNotification(context: Context, message: PushNotification) {
        val helper = ChannelHelperFactory.getHelper()
        // The same string serves as both the channel id and the channel name.
        val channelId = context.getString(generalChannelRes)
        configureChannel(context, helper, PushMode.GENERAL, channelId, channelId)
        val title: String = message.title ?: context.getString(defaultTitleRes)
        val builder: NotificationCompat.Builder
        // zenbefenLink takes precedence. The plain link is used only when zenbefenLink is empty.
        if (!TextUtils.isEmpty(message.zenbefenLink)) {
            builder =
                createBuilderWithIntent(helper, context, title, message.message, message.zenbefenLink!!, channelId) ?: return
        } else {
            builder = createBuilder(helper, context, title, message.message, channelId)
            if (!TextUtils.isEmpty(message.link)) {
                val notificationIntent = Intent(Intent.ACTION_VIEW, Uri.parse(message.link))
                val flags: Int
                // FLAG_IMMUTABLE exists only from API 23, so older devices get FLAG_UPDATE_CURRENT
                // alone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                } else {
                    flags = PendingIntent.FLAG_UPDATE_CURRENT
                }
                // The request code is fixed at 1, so notifications with the same link URI share
                // one PendingIntent, which FLAG_UPDATE_CURRENT updates in place.
                val pendingIntent = PendingIntent.getActivity(context, 1, notificationIntent, flags)
                builder.setContentIntent(pendingIntent)
            }
        }

        // Unlike notifyPushMessage, no group is set here.
        builder
            .setChannelId(channelId)
            .extend(NotificationCompat.WearableExtender())
            .setStyle(
                NotificationCompat.BigTextStyle().bigText(message.message)
            )

        val notification = builder.build()
        val notificationId = message.message.hashCode()

        val notificationCompat = NotificationManagerCompat.from(context)
        notificationCompat.notify(message.message, notificationId, notification)
    }
}
