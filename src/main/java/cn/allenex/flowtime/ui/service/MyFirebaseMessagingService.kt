/*
 * Handles Firebase Cloud Messaging callbacks: incoming messages are only logged (sender, data
 * payload, notification body), while each refreshed registration token is logged and passed with
 * the application context to a started NotificationTokenUpload.
 */
package cn.allenex.flowtime.ui.service

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MyFirebaseMessagingService : FirebaseMessagingService()  {
    private val mHandler: Handler = Handler(Looper.getMainLooper())

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // The !! makes a message without a sender throw NullPointerException before anything is
        // logged.
        val from: String = remoteMessage.getFrom()!!
        Log.d("onMessageReceived", "From: $from")

        //判断有没有数据负载
        if (remoteMessage.getData().size > 0) {
            Log.d("FirebaseMessaging", "Message data payload: " + remoteMessage.getData())
        }

        if (remoteMessage.getNotification() != null) {
            // A notification with no body logs null as its body.
            val body: String? = remoteMessage.getNotification()!!.getBody()
            Log.d("FirebaseMessaging", "Message Notification Body: $body")
        }
    }

    override fun onNewToken(token: String) {
        Log.d("FirebaseMessaging", "Refreshed token: $token")
        // Runs once per token the platform delivers, so repeated refreshes each start their own
        // upload.
        NotificationTokenUpload(applicationContext, token).start()
    }

}
