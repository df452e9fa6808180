/*
 * Handles taps on today's free lesson list. It logs an analytics event for the position. When the
 * lesson for that row exists in the lesson store, it records a click interaction and opens
 * MeditationActivity in guide mode with the lesson's file, name and id and the list details.
 */
package app.journey

import android.content.Intent
import ui.adapter.ItemAdapter
import app.bootstrap.InteractionType
import analytics.Analytics
import ui.adapter.OnItemClickListener
import cn.allenex.flowtime.ui.activity.MeditationActivity
import cn.allenex.flowtimezh.R

class FreeLessonClickListener(private val fragment: ForYouFragment) : OnItemClickListener() {
    override fun onItemClick(adapter: ItemAdapter?, position: Int) {
        Analytics.logEvent(fragment.activity!!, "2904-$position", "Foryou子界面 Today's_free课程-$position")
        // The adapter's data at the tapped position must hold an Int lesson id or the cast throws;
        // an unknown id only leaves the analytics event.
        val lessonId = fragment.todayFreeAdapter!!.data[position] as Int
        val newLesson = fragment.lessonDao.getById(lessonId)
        if (newLesson != null) {
            fragment.postUserAction(
                lessonId,
                InteractionType.CLICK.value,
                fragment.getString(R.string.foryou_today_free_title),
                position
            )
            val intent = Intent(fragment.activity, MeditationActivity::class.java)
            intent.putExtra("lessonFileUrl", newLesson.file)
            intent.putExtra("lessonName", newLesson.name)
            intent.putExtra("lessonId", newLesson.id.toInt())
            intent.putExtra("meditationType", "guide")
            intent.putExtra("categoryName", fragment.getString(R.string.foryou_title))
            intent.putExtra("listName", fragment.getString(R.string.foryou_today_free_title))
            intent.putExtra("listPos", position)
            fragment.startActivity(intent)
        }
    }
}
