/*
 * Saves meditation tags received from a sync into the local tag table. Each entity is copied field
 * by field into a new model, with its description stored as desc. The model is then matched by the
 * tag_id column against its id: a match is updated in place, otherwise a row is created. Null or
 * empty input does nothing, no event is posted afterward, and errors are toasted.
 */
package app.ui.handlers

import cn.allenex.flowtime.mvp.view.TagCallback
import analytics.Analytics
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.database.MeditationTagsDao
import cn.allenex.flowtime.database.model.MeditationTagsModel
import cn.allenex.flowtime.mvp.model.MeditationTagsEntity
import cn.allenex.flowtime.ui.activity.MainActivity
import java.sql.SQLException

class MainTagsSyncCallback(val activity: MainActivity) : TagCallback {
    override fun onSuccess(tags: List<MeditationTagsEntity>?) {
        if (tags != null && tags.isNotEmpty()) {
            val instance = Application.instance!!
            val dao = MeditationTagsDao(instance)
            for (meditationTagsEntity in tags) {
                val meditationTagsModel = MeditationTagsModel()
                meditationTagsModel.data = meditationTagsEntity.data
                meditationTagsModel.id = meditationTagsEntity.id
                meditationTagsModel.isDeleted = meditationTagsEntity.isDeleted
                meditationTagsModel.name = meditationTagsEntity.name
                meditationTagsModel.desc = meditationTagsEntity.description
                try {
                    val qb = dao.meditationTagsDao.queryBuilder()
                    val where = qb.where()
                    where.eq("tag_id", meditationTagsModel.id)
                    val query = where.query()
                    if (query != null && query.isNotEmpty()) {
                        // Reusing the existing row's local key makes the update target that stored
                        // row for the same tag.
                        meditationTagsModel.setmId(query[0].getmId())
                        dao.meditationTagsDao.update(meditationTagsModel)
                    } else {
                        dao.meditationTagsDao.create(meditationTagsModel)
                    }
                } catch (e: SQLException) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onError(error: String) {
        Analytics.showToast(activity, error)
    }
}
