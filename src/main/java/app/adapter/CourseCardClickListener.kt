/*
 * Builds the guided-meditation intent for the card's lesson and starts it from the hosting
 * fragment, using the same extras as the lesson list rows.
 */
package app.adapter

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import cn.allenex.flowtime.database.model.NewLessonModel
import cn.allenex.flowtime.ui.activity.MeditationActivity

/**
 * Opens the guided lesson of a session report's course card. [kind] tells which card of the
 * report was tapped; the course card is the only one that opens a lesson.
 */
class CourseCardClickListener(
    private val fragment: Fragment,
    private val lesson: NewLessonModel?,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // A card without a lesson ignores the tap.
        val lesson = lesson ?: return
        val intent = Intent(fragment.activity, MeditationActivity::class.java)
        intent.putExtra("lessonFileUrl", lesson.file)
        intent.putExtra("lessonName", lesson.name)
        // The lesson id is narrowed to Int for the extra, as the other lesson-opening listeners
        // do.
        intent.putExtra("lessonId", lesson.id.toInt())
        intent.putExtra("meditationType", "guide")
        fragment.startActivity(intent)
    }
}
