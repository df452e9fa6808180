/*
 * Handles a tap on a category's lesson list. It loads the lesson by the id stored at that position
 * and logs an analytics event. Users without premium access are sent to the upgrade screen when
 * the lesson is neither free nor bought. Otherwise it posts a click action and opens the
 * meditation screen with lesson and category details as extras.
 */
package app.journey

import android.content.Intent
import ui.adapter.ItemAdapter
import app.billing.LessonPurchases
import app.bootstrap.InteractionType
import analytics.Analytics
import ui.adapter.OnItemClickListener
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.database.model.NewLessonModel
import cn.allenex.flowtime.ui.activity.MeditationActivity
import cn.allenex.flowtime.ui.activity.PremiumGoActivity
import cn.allenex.flowtimezh.R

class LessonItemClickListener(private val owner: CategoryFragment) : OnItemClickListener() {
    override fun onItemClick(adapter: ItemAdapter?, position: Int) {
        // The lesson adapter holds lesson ids as Int, so each item at a position must be an Int
        // for this cast to hold.
        val item = owner.lessonDao.getById(owner.lessonAdapter.getItem(position) as Int)
        Analytics.logEvent(owner.activity!!,owner!!.categoryTitle+"02"+"-"+position,owner!!.uriCategory+"子界面"+" 分类课程"+"-"+position)
        // Only a locked, unbought lesson stops here; premium access or a free lesson skips both
        // inner checks.
        if (!AppPreferences.getInstance().canAccessPremium()) {
            if (!item.free) {
                if (!LessonPurchases.purchasedIds.contains(item.id)) {
                    owner.startActivity(Intent(owner.activity!!, PremiumGoActivity::class.java))
                    return
                }
            }
        }
        val lesson = item
        owner.postUserAction(
            lesson.id.toInt(),
            InteractionType.CLICK.value,
            owner.getString(R.string.foryou_lessons_title),
            position
        )
        val intent = Intent(owner.getActivity(), MeditationActivity::class.java)
        intent.putExtra("lessonId", item.id.toInt())
        intent.putExtra("lessonFileUrl", item.file)
        intent.putExtra("lessonName", item.name)
        intent.putExtra("categoryId", owner.lessonId)
        intent.putExtra("meditationType", "guide")
        intent.putExtra("categoryName", owner.uriCategory)
        intent.putExtra("listName", owner.getString(R.string.foryou_lessons_title))
        intent.putExtra("listPos", position)
        owner.startActivity(intent)
    }
}
