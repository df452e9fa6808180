/*
 * Opens the store's subscriptions page filtered by this app's package name through an ACTION_VIEW
 * intent.
 */
package cn.allenex.flowtime.ui.activity

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

/** Sends the user to the store's subscription page of this app, where a plan is managed or cancelled. */
class GoogleAccountOperation(private val activity: Activity) {
    fun redirectGoogleAccount() {
        val uri = Uri.parse("https://play.google.com/store/account/subscriptions?package=" + activity.packageName)
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }
}
