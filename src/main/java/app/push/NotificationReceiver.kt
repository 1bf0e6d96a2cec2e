/*
 * Posts a system notification for a PushMessage carried by the app's notification broadcast. It
 * builds a new NotificationSender for each delivery from the resources given to the constructor.
 */
package app.push

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.zenbefen.android.model.additional.PushMessage

class NotificationReceiver(private val pendingIntentFactory: PendingIntentFactory, private val smallIconRes: Int,
                           private val defaultTitleRes: Int, private val generalChannelRes: Int) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {

        val action = intent.action
        if ("com.zenbefen.android.NOTIFICATION" == action) {
            // Earlier receivers of an ordered broadcast can change the result code. Anything other
            // than RESULT_OK means this push is not posted.
            if (resultCode == Activity.RESULT_OK) {
                val pushMessage = intent.getParcelableExtra<PushMessage>("pushMessage")
                if (pushMessage != null) {
                    val notificationSender = NotificationSender(pendingIntentFactory, smallIconRes, defaultTitleRes, generalChannelRes)
                    notificationSender.notifyPushMessage(context, pushMessage)
                }
            }
        }
    }
}
