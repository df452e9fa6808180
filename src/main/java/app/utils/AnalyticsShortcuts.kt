package app.utils

import analytics.Analytics
import android.content.Context

/** Shows [message] as a short toast (see Analytics.showToast). */
fun showToast(context: Context?, message: String?) = Analytics.showToast(context, message)

/** Records event [eventId] with its description (see Analytics.logEvent). */
fun logEvent(context: Context?, eventId: String, eventName: String) = Analytics.logEvent(context, eventId, eventName)
