package extensions

import analytics.Analytics
import android.content.Context

/** Shows [message] as a short toast (see Analytics.showToast). */
fun Context.showToast(message: String?) = Analytics.showToast(this, message)

/** Records event [eventId] with its description (see Analytics.logEvent). */
fun Context.trackEvent(eventId: String, eventName: String) = Analytics.logEvent(this, eventId, eventName)
