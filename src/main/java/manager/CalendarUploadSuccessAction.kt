/*
 * Records one server-confirmed day.
 */
package manager

import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.database.model.CalendarModel
import cn.allenex.flowtime.utils.CalendarSyncManager
import java.sql.SQLException

/**
 * Stores the day the server sent back as synced, dropping the local row it replaces (a row of the
 * same date with a cid not yet given by the server), then hands the day on.
 */
class CalendarUploadSuccessAction(
    private val manager: CalendarSyncManager,
    private val next: (CalendarModel) -> Unit
) : (CalendarModel) -> Unit {
    override fun invoke(model: CalendarModel) {
        val calendarDao = manager.calendarDao
        if (calendarDao != null) {
            // The same "T" trimming as the pending dates, so a local row with a time part still
            // matches the server's day.
            val date = model.date?.split("T")?.get(0)
            try {
                val rows = calendarDao.calendarDao.queryBuilder().where()
                    .eq("user", AppPreferences.getInstance().userId).query()
                for (row in rows) {
                    // Only this user's rows that the server never numbered (cid of 0 or below) are
                    // dropped. Rows already synced for the day stay.
                    if (row.cid <= 0 && row.date?.split("T")?.get(0) == date) {
                        calendarDao.calendarDao.delete(row)
                    }
                }
            } catch (e: SQLException) {
                // A failed cleanup is only logged. The server's row is still saved, so the old
                // local row may remain beside it.
                e.printStackTrace()
            }
            model.isSync = true
            calendarDao.save(model)
        }
        // Runs even when there is no Dao, so the pending-date count always advances.
        next(model)
    }
}
