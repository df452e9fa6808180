/*
 * Handles a tap on a category's recommended lessons. The recommendation entity at that position in
 * the recommend adapter gives a lesson id, which is looked up in the lesson store; taps on unknown
 * lessons are ignored. Users without premium access who pick a non-free lesson they have not
 * bought are sent to the upgrade screen instead of playback. Otherwise a click action is posted
 * and the meditation screen opens with lesson, category and list details.
 */
package app.journey

import android.content.Intent
import ui.adapter.ItemAdapter
import app.billing.LessonPurchases
import app.bootstrap.InteractionType
import analytics.Analytics
import ui.adapter.OnItemClickListener
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.mvp.model.RecommendLessonsEntity
import cn.allenex.flowtime.ui.activity.MeditationActivity
import cn.allenex.flowtime.ui.activity.PremiumGoActivity
import cn.allenex.flowtimezh.R

class RecommendLessonClickListener(private val owner: CategoryFragment) : OnItemClickListener() {
    override fun onItemClick(adapter: ItemAdapter?, position: Int) {
        // Logging runs before the lookup, so a tap is logged even when the lesson turns out
        // missing or locked.
        Analytics.logEvent(owner.activity!!,owner!!.categoryTitle+"01"+"-"+position,owner!!.uriCategory+"子界面"+" 推荐课程"+"-"+position)

        val lesson = owner.lessonDao.getById((owner.recommendAdapter.getItem(position) as RecommendLessonsEntity).lesson)
        if (lesson != null) {
            if (!AppPreferences.getInstance().canAccessPremium() &&
                !lesson!!.free
            ) {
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
            intent.putExtra("lessonId", lesson.id.toInt())
            intent.putExtra("lessonFileUrl", lesson.file)
            intent.putExtra("lessonName", lesson.name)
            intent.putExtra("categoryId", owner.lessonId)
            intent.putExtra("categoryName", owner.uriCategory)
            intent.putExtra("listName", owner.getString(R.string.foryou_recommend_title))
            intent.putExtra("listPos", position)
            intent.putExtra("meditationType", "guide")
            owner.startActivity(intent)
        }
    }
}
