/*
 * Saves lessons received from a sync into the local lesson table and notifies listeners. For each
 * lesson it fills the joined teacher and tag id fields, then updates the row with the same id or
 * creates one if none exists. A null or empty result does nothing, and errors are toasted.
 */
package app.ui.handlers

import cn.allenex.flowtime.mvp.view.LessonCallback
import analytics.Analytics
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.database.NewLessonDao
import cn.allenex.flowtime.database.model.NewLessonModel
import cn.allenex.flowtime.mvp.model.MessageEvent
import cn.allenex.flowtime.ui.activity.MainActivity
import utils.AppInfoUtils
import java.sql.SQLException

class MainLessonSyncCallback(val activity: MainActivity) : LessonCallback {
    override fun onSuccess(newLessonEntities: List<NewLessonModel>?) {
        if (newLessonEntities != null && newLessonEntities.isNotEmpty()) {
            val instance = Application.instance!!
            val dao = NewLessonDao(instance)
            for (newLessonEntity in newLessonEntities) {
                try {
                    newLessonEntity.teacherIds = AppInfoUtils.joinIds(newLessonEntity.teachers)
                    newLessonEntity.tagIds = AppInfoUtils.joinIds(newLessonEntity.tags)
                    val where = dao.newLessonDao.queryBuilder().where()
                    where.eq("id", newLessonEntity.id)
                    val query = where.query()
                    if (query != null && query.isNotEmpty()) {
                        // Copying the stored row's local key makes the update target that existing
                        // row.
                        newLessonEntity.setmId(query[0].getmId())
                        dao.newLessonDao.update(newLessonEntity)
                    } else {
                        dao.newLessonDao.create(newLessonEntity)
                    }
                } catch (e: SQLException) {
                    e.printStackTrace()
                }
            }
            // Posted once after the whole loop, only when at least one lesson arrived, with
            // message code 17.
            val messageEvent = MessageEvent()
            messageEvent.messageCode = 17
            org.greenrobot.eventbus.EventBus.getDefault().post(messageEvent)
        }
    }

    override fun onError(error: String) {
        Analytics.showToast(activity, error)
    }
}
