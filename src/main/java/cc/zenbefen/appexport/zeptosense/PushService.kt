package cc.zenbefen.appexport.zeptosense

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri

import com.zenbefen.android.model.additional.PushMessage

import app.push.NotificationReceiver
import app.push.PendingIntentFactory
import app.push.PushMessagingService

/**
 * Push messages of this app. A link opens the link; invites and device alerts open the app with
 * the message, which home acts on as on its in-app alert's action.
 */
class PushService : PushMessagingService(AppPendingIntentFactory, ICON, R.string.app_name, R.string.push_channel_general) {

    override val orderedBroadcastReceiver: BroadcastReceiver =
        NotificationReceiver(AppPendingIntentFactory, ICON, R.string.app_name, R.string.push_channel_general)

    private object AppPendingIntentFactory : PendingIntentFactory() {

        override fun getLinkPendingIntent(context: Context, link: String): PendingIntent? =
            create(context, 1, Intent(Intent.ACTION_VIEW, Uri.parse(link)))

        // Each invite (even) and each device (odd) has its own request code, so its notification keeps its own message.
        override fun getInvitePendingIntent(context: Context, pushMessage: PushMessage): PendingIntent? =
            create(context, 2 * pushMessage.orgId, Intent(context, StartActivity::class.java).putExtra("pushMessage", pushMessage))

        override fun getDevicePendingIntent(context: Context, pushMessage: PushMessage): PendingIntent? =
            create(context, 2 * pushMessage.deviceId + 1, Intent(context, StartActivity::class.java).putExtra("pushMessage", pushMessage))

        private fun create(context: Context, requestCode: Int, intent: Intent): PendingIntent =
            PendingIntent.getActivity(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    private companion object {
        const val ICON = android.R.drawable.stat_notify_chat
    }
}
