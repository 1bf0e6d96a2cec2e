/*
 * Receives Firebase Cloud Messaging payloads and routes them to notifications. Messages with a
 * notification part become a PushNotification and are shown directly. Data-only messages become a
 * PushMessage, which is dropped unless it is valid and a user is logged in. If the application
 * reports ready, it goes out as an ordered in-package broadcast; otherwise it is posted directly.
 * notificationSender is created in onCreate, so message handling depends on onCreate having run.
 * Token refreshes are rebroadcast locally.
 */
package app.push

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Intent

import com.zenbefen.android.model.additional.PushMessage
import com.zenbefen.android.model.additional.PushNotification
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import org.slf4j.Logger

import app.base.BaseApplication
import logging.Logger2
import androidx.localbroadcastmanager.content.LocalBroadcastManager

abstract class PushMessagingService(
    private val pendingIntentFactory: PendingIntentFactory,
    private val smallIconRes: Int,
    private val defaultTitleRes: Int,
    private val generalChannelRes: Int) : FirebaseMessagingService() {

    private val logger: Logger = Logger2.getLoggerFactory().getLogger("MessagingService")
    /**
     * Reading this before onCreate throws UninitializedPropertyAccessException.
     */
    private lateinit var notificationSender: NotificationSender

    /** Result receiver of the ordered notification broadcast. */
    protected abstract val orderedBroadcastReceiver: BroadcastReceiver

    private fun handlePushMessage(pushMessage: PushMessage) {
        val app = application as BaseApplication

        // skip when no user is logged in
        val internalUserLink = app.currentUser
        if (internalUserLink.isNotLogged) {
            logger.debug("handlePushMessage: isNotLogged")
            return
        }

        // When ready, other in-app receivers see the ordered broadcast first and can alter its
        // result code, which starts at RESULT_OK. The result receiver then decides whether to
        // post.
        if (app.isReady) {
            logger.debug("handlePushMessage: sendOrderedBroadcast")
            val intent = Intent("com.zenbefen.android.NOTIFICATION")
            // setPackage limits delivery to this app's own package.
            intent.setPackage(packageName)
            intent.putExtra("pushMessage", pushMessage)
            sendOrderedBroadcast(intent, null, orderedBroadcastReceiver, null, Activity.RESULT_OK, null, null)
        } else {
            logger.debug("handlePushMessage: sendNotification")
            val context = baseContext
            notificationSender.notifyPushMessage(context, pushMessage)
        }
    }

    private fun handlePushNotification(pushNotification: PushNotification) {
        logger.debug("handlePushNotification: sendNotification")
        val context = baseContext
        notificationSender.notifyPushNotification(context, pushNotification)
    }

    override fun onCreate() {
        super.onCreate()
        notificationSender = NotificationSender(pendingIntentFactory, smallIconRes, defaultTitleRes, generalChannelRes)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val notification = remoteMessage.notification
        if (notification != null) {
            val data = remoteMessage.data
            // The data keys "link" and "zenbefen" become the plain link and the zenbefen link. A
            // missing key yields null.
            val link = data["link"]
            val zenbefenLink = data["zenbefen"]

            val pushNotification = PushNotification(notification.title, notification.body, zenbefenLink, link)
            logger.debug("onMessageReceived: {}", pushNotification)
            handlePushNotification(pushNotification)
        } else {
            val data = remoteMessage.data
            val pushMessage = PushMessage(data)
            logger.debug("onMessageReceived: {}", pushMessage)
            // Invalid data messages are only logged and then discarded.
            if (pushMessage.isValid) {
                handlePushMessage(pushMessage)
            }
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)

        // Broadcast the refreshed token locally
        val intent = Intent("com.zenbefen.android.service.PUSH_TOKEN_REFRESH")
        intent.putExtra("token", token)
        // LocalBroadcastManager delivers only to receivers inside this process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }
}
