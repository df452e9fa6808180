/*
 * Reacts to a saved meditation record on the tag-and-feeling screen. It dismisses the loading
 * dialog, writes the record's tags into the stored row when present, updates the record's session
 * ids, and then has the activity show the updated feeling.
 */
package app.ui.handlers

import cn.allenex.flowtime.database.model.UserMeditationRecordModel
import cn.allenex.flowtime.ui.activity.MeditationTagFeelingActivity
import cn.allenex.flowtime.mvp.view.MeditationRecordListener
import utils.AppInfoUtils
import java.sql.SQLException

class MeditationTagFeelingCallback(
    @JvmField val activity: MeditationTagFeelingActivity,
) : MeditationRecordListener {
    override fun onMeditationRecordSaved(entity: UserMeditationRecordModel) {
        activity.loadingDialog?.dismiss()
        // With null tags the tag column is left unchanged. The session ids and the feeling display
        // are still updated.
        if (entity.meditationTags != null) {
            val recordDao = activity.meditationRecordDao!!
            val id = entity.id
            val tags: Int = entity.meditationTags!!
            // Writes the chosen tags into the stored record with this id
            try {
                val updateBuilder = recordDao.meditationRecordDao.updateBuilder()
                updateBuilder.updateColumnValue("tags", tags)
                updateBuilder.where().eq("id", id)
                updateBuilder.update()
            } catch (e: SQLException) {
                e.printStackTrace()
            }
        }
        activity.meditationRecordDao!!.updateSessionIds(
            entity.id,
            AppInfoUtils.toSessionIds(entity.sessions),
        )
        activity.showUpdatedFeeling()
    }

    /**
     * Errors are ignored, so nothing is dismissed or updated.
     */
    override fun onError(error: String) {
    }
}
