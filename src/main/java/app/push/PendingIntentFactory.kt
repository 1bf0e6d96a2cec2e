/*
 * Supplies notification tap actions. A null return means no tap action for device and invite
 * messages, but a dropped notification for links.
 */
package app.push

import android.app.PendingIntent
import android.content.Context

import com.zenbefen.android.model.additional.PushMessage

abstract class PendingIntentFactory {
    abstract fun getLinkPendingIntent(context: Context, link: String): PendingIntent?

    abstract fun getInvitePendingIntent(context: Context, pushMessage: PushMessage): PendingIntent?

    abstract fun getDevicePendingIntent(context: Context, pushMessage: PushMessage): PendingIntent?
}
