/*
 * Hides the lesson survey card of a ForYouFragment; GONE also frees its layout space, and
 * requireView throws without a view.
 */
package app.journey

import android.view.View
import androidx.cardview.widget.CardView
import cn.allenex.flowtimezh.R

class HideLessonSurveyAction(private val fragment: ForYouFragment) : () -> Unit {
    override fun invoke() {
        val cardView = fragment.requireView().findViewById<CardView>(R.id.card_lesson_survey)
        cardView.visibility = View.GONE
    }
}
