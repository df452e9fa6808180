/*
 * Closes out one pending date after a successful upload.
 */
package manager

import cn.allenex.flowtime.database.model.CalendarModel
import cn.allenex.flowtime.utils.CalendarSyncManager
import java.util.concurrent.CopyOnWriteArrayList
import screen.MainCalendarSyncListener

/**
 * Ticks off the uploaded day from the dates still pending; when none is left the listener is told
 * that the sync has ended.
 */
class CalendarDateSyncedAction(
    private val manager: CalendarSyncManager,
    private val pendingDates: CopyOnWriteArrayList<String>,
    private val listener: MainCalendarSyncListener
) : (CalendarModel) -> Unit {
    override fun invoke(model: CalendarModel) {
        // Keeps the text before "T", so a timestamp like 2020-01-05T08:00 matches the pending
        // "2020-01-05". A date without T is used whole, and a null date matches nothing.
        val date = model.date?.split("T")?.get(0)
        // If the returned date isn't pending, the oldest entry is dropped anyway, so each response
        // still shortens the list by one.
        if (!pendingDates.remove(date) && pendingDates.isNotEmpty()) {
            pendingDates.removeAt(0)
        }
        if (pendingDates.isEmpty()) {
            // The remaining subscriptions are disposed of before the end is announced.
            manager.disposables?.clear()
            listener()
        }
    }
}
