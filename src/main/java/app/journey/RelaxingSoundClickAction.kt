/*
 * Handles a tap on a relaxing-sound item in ForYouFragment. It logs an analytics event that
 * includes the position and looks up the item's lesson in the local lesson table. It then records
 * a click interaction and opens UnguidePreSettingsActivity with the lesson's background image,
 * sound file and list details.
 */
package app.journey

import android.content.Intent
import android.view.View
import analytics.Analytics
import app.bootstrap.InteractionType
import cn.allenex.flowtime.mvp.model.RelaxingSoundEntity
import cn.allenex.flowtime.ui.activity.UnguidePreSettingsActivity
import cn.allenex.flowtimezh.R

internal class RelaxingSoundClickAction(
    private val owner: ForYouFragment,
) : (View, Int) -> Unit {
    override fun invoke(v: View, pos: Int) {
        // The event id and the label both embed the position; for example, pos 3 gives the id
        // 2903-3.
        Analytics.logEvent(owner.activity!!, "2903-${pos}", "Foryou子界面 背景音课程-${pos}")
        // The adapter item must be a RelaxingSoundEntity; if its lesson id is not in the local
        // lesson table, the tap is ignored.
        val model = owner.lessonDao.getById((owner.relaxingSoundAdapter!!.getItem(pos) as RelaxingSoundEntity).lesson) ?: return
        // The position is sent as the list order, so this record, the analytics event and the
        // listPos extra all carry the same value.
        owner.postUserAction(model.id, InteractionType.CLICK.value, owner.getString(R.string.foryou_relaxing_sounds_title), pos)
        owner.activity!!.let {
            val intent = Intent(it, UnguidePreSettingsActivity::class.java)
            intent.putExtra("bgImageUrl", model.backgroundImage)
            intent.putExtra("soundFileUrl", model.file)
            intent.putExtra("hasSound", true)
            intent.putExtra("unguideLessonId", model.id)
            intent.putExtra("unguideLessonName", model.name)
            intent.putExtra("categoryName", owner.getString(R.string.foryou_title))
            intent.putExtra("listName", owner.getString(R.string.foryou_relaxing_sounds_title))
            intent.putExtra("listPos", pos)
            owner.startActivity(intent)
        }
    }
}
