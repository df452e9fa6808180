/*
 * Closes out one pending date after a failed upload.
 */
package manager

import java.util.concurrent.CopyOnWriteArrayList
import screen.MainCalendarSyncListener

/**
 * A day that was not uploaded (or had nothing to upload, "0") still counts as done; the error goes
 * to onError, and when no date is left the listener is told that the sync has ended.
 */
class CalendarDateFailedAction(
    private val pendingDates: CopyOnWriteArrayList<String>,
    private val listener: MainCalendarSyncListener,
    private val onError: (String) -> Unit
) : (String) -> Unit {
    /**
     * "0" means there was nothing to upload, so no error is reported for it.
     */
    override fun invoke(error: String) {
        if (error != "0") {
            onError(error)
        }
        // The failing date isn't passed in, so the oldest entry is dropped instead. For example,
        // pending [d1, d2] becomes [d2], and the listener waits for d2.
        if (pendingDates.isNotEmpty()) {
            pendingDates.removeAt(0)
            if (pendingDates.isEmpty()) {
                listener()
            }
        }
    }
}
