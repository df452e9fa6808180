/*
 * Reads the lesson through a shared Ref.ObjectRef, so it sees whatever lesson is stored there at
 * click time; a null lesson means the click only logs. The launch passes the activity's sound,
 * cover, course and lesson fields as extras.
 */
package app.ui.handlers

import android.content.Intent
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.database.model.NewLessonModel
import cn.allenex.flowtime.ui.activity.MeditationWithoutGuideActivity
import cn.allenex.flowtime.ui.activity.PremiumGoActivity
import cn.allenex.flowtime.ui.activity.UnguidePreSettingsActivity
import app.utils.logEvent
import util.AppUtils
import app.billing.LessonPurchases
import kotlin.jvm.internal.Ref

/**
 * Start action: logs event "5309"; a locked lesson without access opens the
 * premium page, otherwise MeditationWithoutGuideActivity is launched with extras.
 */
class UnguideStartAction(
    private val activity: UnguidePreSettingsActivity,
    private val lessonRef: Ref.ObjectRef<NewLessonModel?>
) : () -> Unit {

    override fun invoke() {
        // Logged before the null check, so every click is recorded even when nothing opens.
        logEvent(activity, "5309", "Journal 开始（解锁）")
        if (lessonRef.element != null) {
            // The premium page is required only when all four conditions hold: user type 1, no
            // premium access, a lesson that is not free, and no individual purchase of its id.
            if (AppUtils.getUserType() == 1
                && !AppPreferences.getInstance().canAccessPremium()
                && !lessonRef.element!!.getFree()
                && !LessonPurchases.purchasedIds.contains(lessonRef.element!!.getId())
            ) {
                activity.startActivity(Intent(activity, PremiumGoActivity::class.java))
            } else {
                val intent = Intent(activity, MeditationWithoutGuideActivity::class.java)
                intent.putExtra("hasSound", activity.hasSound)
                intent.putExtra("isUnguide", true)
                intent.putExtra("soundFileUrl", activity.soundFileUrl)
                intent.putExtra("bgImageUrl", activity.coverImageUrl)
                intent.putExtra("unguideCourseId", activity.courseId)
                intent.putExtra("unguideLessonId", activity.lessonId)
                intent.putExtra("unguideLessonName", activity.lessonName)
                activity.startActivity(intent)
                // finish removes the settings screen from the back stack, unlike the premium
                // branch, which keeps it.
                activity.finish()
            }
        }
    }
}
