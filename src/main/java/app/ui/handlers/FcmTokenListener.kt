/*
 * Receives the push token, and the token is stored on the activity before the presenter call so
 * that it is in place when the server's answer comes back.
 */
package app.ui.handlers

import cn.allenex.flowtime.ui.activity.MainActivity
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.iid.InstanceIdResult

/**
 * Keeps the push token in [MainActivity.userToken] and asks the server for the stored tokens; the
 * answer posts or updates this one.
 */
class FcmTokenListener(private val activity: MainActivity) : OnSuccessListener<InstanceIdResult> {
    override fun onSuccess(result: InstanceIdResult) {
        activity.userToken = result.token
        // With a null presenter the request is skipped and the token stays only in memory.
        activity.userNotificationTokenPresenter?.getNotificationToken()
    }
}
