/*
 * Chooses per tapped lesson row between the premium page and the guided player. A lesson is
 * blocked only when all three checks fail: premium access, the lesson's free flag, and membership
 * of its id in LessonPurchases.
 */
package app.adapter

import android.content.Intent
import android.view.View
import app.billing.LessonPurchases
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.database.model.NewLessonModel
import cn.allenex.flowtime.ui.activity.MeditationActivity
import cn.allenex.flowtime.ui.activity.PremiumGoActivity
import ui.adapter.ItemHolder

/**
 * A tap on a row of a lesson list: a locked lesson (no premium access, not free, not bought)
 * opens the premium page, any other starts the guided meditation of the lesson. Every list
 * passes kind 0.
 */
class LessonClickListener(
    private val adapter: LessonListAdapter,
    private val holder: ItemHolder,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Positions count header views, so with one header the row at adapter position 3 is data
        // index 2.
        val position = holder.adapterPosition - adapter.headerLayoutCount
        // getOrNull and the safe cast make a stale or negative position, or a non-lesson item, end
        // the tap quietly.
        val lesson = adapter.data.getOrNull(position) as? NewLessonModel ?: return
        val context = adapter.mContext
        if (!AppPreferences.getInstance().canAccessPremium() && !lesson.free
            && !LessonPurchases.purchasedIds.contains(lesson.id)
        ) {
            context.startActivity(Intent(context, PremiumGoActivity::class.java))
            return
        }
        val intent = Intent(context, MeditationActivity::class.java)
        intent.putExtra("lessonFileUrl", lesson.file)
        intent.putExtra("lessonName", lesson.name)
        intent.putExtra("lessonId", lesson.id.toInt())
        intent.putExtra("meditationType", "guide")
        // listPos here is the data index without header views, unlike ListRowClickListener, which
        // sends the raw adapter position.
        intent.putExtra("listPos", position)
        context.startActivity(intent)
    }
}
