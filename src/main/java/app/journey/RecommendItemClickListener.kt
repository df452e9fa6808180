/*
 * Handles a tap on the For You screen's recommended lessons. It logs the tap, then looks up the
 * lesson that the recommendation at that position points to; a missing lesson means nothing more
 * happens. Users lacking premium access who pick a non-free, unbought lesson go to the upgrade
 * screen. Everyone else gets a recorded click and the meditation screen, with the For You title as
 * its category name.
 */
package app.journey

import android.content.Intent
import ui.adapter.ItemAdapter
import app.billing.LessonPurchases
import app.bootstrap.InteractionType
import analytics.Analytics
import ui.adapter.OnItemClickListener
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.ui.activity.MeditationActivity
import cn.allenex.flowtime.ui.activity.PremiumGoActivity
import cn.allenex.flowtimezh.R

class RecommendItemClickListener(private val owner: ForYouFragment) : OnItemClickListener() {
    override fun onItemClick(adapter: ItemAdapter?, position: Int) {
        Analytics.logEvent(owner!!.activity!!,"2901"+"-"+position,"Foryou子界面"+" 推荐课程"+"-"+position)
        // Position must lie within the fragment's recommendLessons list, or this lookup throws.
        val recommendLessonsEntity = owner.recommendLessons[position]
        val lesson = owner.lessonDao.getById(recommendLessonsEntity.lesson)
        if (lesson != null) {
            if (!AppPreferences.getInstance().canAccessPremium() && !lesson.free) {
                if (!LessonPurchases.purchasedIds.contains(lesson.id)) {
                    owner.startActivity(Intent(owner.activity!!, PremiumGoActivity::class.java))
                    return
                }
            }

            owner.postUserAction(
                lesson.id.toInt(),
                InteractionType.CLICK.value,
                owner.getString(R.string.foryou_recommend_title),
                position
            )
            val intent = Intent(owner.getActivity(), MeditationActivity::class.java)
            intent.putExtra("lessonFileUrl", lesson.file)
            intent.putExtra("lessonName", lesson.name)
            intent.putExtra("meditationType", "guide")
            intent.putExtra("lessonId", lesson.id.toInt())
            intent.putExtra("categoryName", owner.getString(R.string.foryou_title))
            intent.putExtra("listName", owner.getString(R.string.foryou_recommend_title))
            intent.putExtra("listPos", position)
            owner.startActivity(intent)
        }
    }
}
