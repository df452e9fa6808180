/*
 * Handles a tap on an item in the fragment's Flowtime's pick list. It logs an analytics event
 * keyed by the tapped position and loads the lesson with the picked id from the fragment's
 * lessonDao. A locked lesson opens PremiumGoActivity. Otherwise it posts a click interaction and
 * opens MeditationActivity, passing the lesson and list context as extras. It reads
 * flowtimePickItems, lessonDao, postUserAction and the fragment's activity, so the fragment must
 * be attached with its list loaded before any tap arrives.
 */
package app.journey

import android.content.Intent
import app.bootstrap.InteractionType
import app.billing.LessonPurchases
import ui.adapter.ItemAdapter
import ui.adapter.OnItemClickListener
import analytics.Analytics
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.database.model.NewLessonModel
import cn.allenex.flowtime.ui.activity.MeditationActivity
import cn.allenex.flowtime.ui.activity.PremiumGoActivity
import cn.allenex.flowtimezh.R

// ClickListener 類
class LessonClickListener(val fragment: ForYouFragment) : OnItemClickListener() {
    override fun onItemClick(adapter: ItemAdapter, position: Int) {
        // The activity!! assertion throws if the fragment is detached when the tap is handled.
        Analytics.trackEvent(fragment.activity!!,
            "2905-${position}",
            "Foryou子界面 Flowtime's_pick课程-${position}"
        )
        // The position indexes flowtimePickItems directly, so a stale position past the list's end
        // throws instead of being ignored.
        val flowtimePickItemModel= fragment.flowtimePickItems[position]
        var lessonId = flowtimePickItemModel.lesson
        // 检查用户权限
        val lesson: NewLessonModel = fragment.lessonDao.getById(lessonId) ?: return
        // A lesson is locked only when there is no premium access, it is not free, and its id is
        // not in LessonPurchases.purchasedIds.
        if (!AppPreferences.getInstance().canAccessPremium() && !lesson.free && !LessonPurchases.purchasedIds.contains(lesson.id)) {
            // The locked path posts no user interaction and does not open the lesson.
            val intent = Intent(fragment.activity!!, PremiumGoActivity::class.java)
            fragment.startActivity(intent)
        } else {
            // 如果课程数据已准备完毕
            if (fragment.flowtimePickItems.isNotEmpty()) {
                val interactInfo = InteractionType.CLICK.value
                val itemName = fragment.getString(R.string.foryou_flowtime_pick)
                // 发送用户互动
                fragment.postUserAction(lessonId, interactInfo, itemName, position)
                // 跳转到冥想活动
                val intent = Intent(fragment.activity, MeditationActivity::class.java)
                // MeditationActivity reads these extras by key, so renaming a key here breaks
                // playback of the lesson.
                intent.putExtra("lessonFileUrl", lesson.file)
                intent.putExtra("lessonName", lesson.name)
                intent.putExtra("lessonId", lesson.id.toInt())
                intent.putExtra("meditationType", "guide")
                intent.putExtra("categoryName", fragment.getString(R.string.foryou_title))
                intent.putExtra("listName", fragment.getString(R.string.foryou_flowtime_pick))
                intent.putExtra("listPos", position)

                fragment.startActivity(intent)
            }
        }
    }
}
