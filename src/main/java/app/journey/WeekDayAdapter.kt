/*
 * Shows one week as seven day cells, Sunday to Saturday, and draws goal progress for each day. It
 * marks today's cell and selects it. Each day's rings show meditation time and coherence time
 * summed from the lessons in lessons whose start date matches that day, each divided by a goal.
 * Each cell gets a WeekDayClickListener with a shared flag saying whether a goal existed.
 * selectedWeek and lessons are read only in onCreateView, so they must be set before the view is
 * created. Later changes need the view recreated.
 */
package app.journey

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.bootstrap.DateFormatUtils
import app.goal.getUserGoal
import app.ui.handlers.BaseActivity
import androidx.core.content.ContextCompat
import kotlin.jvm.internal.Ref.BooleanRef
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.database.MeditationDao
import cn.allenex.flowtime.database.UserGoalDao
import cn.allenex.flowtime.mvp.model.UserLessonEntity
import cn.allenex.flowtime.ui.view.GoalRingProgressView.GoalRingView
import cn.allenex.flowtime.ui.view.WeekScrollerLayout
import cn.allenex.flowtimezh.R

class WeekDayAdapter : Fragment() {

    var rootView: View? = null
    var onDaySelected: ((weekDate: String, dayIndex: Int) -> Unit)? = null
    var selectedWeek: WeekScrollerLayout.WeekItem? = null
    var lessons: List<UserLessonEntity>? = null
    /**
     * Built when the fragment is constructed. The !! throws if the Application instance does not
     * exist yet.
     */
    var meditationDao: MeditationDao? = MeditationDao(Application.getInstance()!!)
    /**
     * Filled in Sunday-to-Saturday order, so index i matches weekDays[i] and the index given to
     * the click listener.
     */
    val dayLayouts = arrayListOf<LinearLayout>()
    var weekDays = arrayListOf<String>()
    /**
     * Fixed when the fragment is constructed, in the yyyy-MM-dd form that the date part of
     * localStartTime is compared against. A fragment kept past midnight still treats the earlier
     * day as today.
     */
    var today = DateFormatUtils.formatDate(System.currentTimeMillis(),"yyyy-MM-dd")

    fun clearSelection() {
        dayLayouts.forEach { it.background = null }
    }

    /**
     * The index must be within the seven cells filled by onCreateView, or the list access throws.
     */
    fun selectDay(index: Int) {
        clearSelection()
        dayLayouts[index].background =
            ContextCompat.getDrawable( activity!!, R.drawable.shape_journey_calendar_select_bg)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_week_scroller, container, false)
        dayLayouts.apply {
            // Clearing first keeps a recreated view from adding seven more stale cells behind the
            // old ones.
            clear()
            add(rootView!!.findViewById(R.id.ll_sun))
            add(rootView!!.findViewById(R.id.ll_mon))
            add(rootView!!.findViewById(R.id.ll_tue))
            add(rootView!!.findViewById(R.id.ll_wed))
            add(rootView!!.findViewById(R.id.ll_thu))
            add(rootView!!.findViewById(R.id.ll_fri))
            add(rootView!!.findViewById(R.id.ll_sat))
        }
        dayLayouts.forEach {
            it.background=null
            val childview = it.getChildAt(0) as TextView
            childview.background = null
            childview.setTextColor((activity!! as BaseActivity).getThemedColor(R.color.common_primary_white,R.color.common_primary_white))
        }
        // With no week selected, the week containing today is shown.
        var firstDate = selectedWeek?.firstDate
        if (firstDate == null) {
            firstDate = today
        }
        weekDays = ArrayList(DateFormatUtils.getWeekDates(firstDate!!))
        dayLayouts.forEach {
            val childview = it.getChildAt(0) as TextView
            childview.background = null
            childview.setTextColor((activity!! as BaseActivity).getThemedColor(R.color.common_primary_white,R.color.common_primary_white))
        }
        // weekDays and dayLayouts are indexed together, so more than seven dates would make
        // dayLayouts[index] throw.
        weekDays.forEachIndexed { index, day ->
            if (today == day) {
                (dayLayouts[index].getChildAt(0) as TextView).background = ContextCompat.getDrawable( activity!!, R.drawable.shape_journey_calendar_curday_bg)
                (dayLayouts[index].getChildAt(0) as TextView).setTextColor((activity!! as BaseActivity).getThemedColor(R.color.light_text_lv1_light,R.color.light_text_lv1_light))
                // Today's cell is both marked as the current day and given the selection
                // background.
                selectDay(index)
            }
            // A mutable holder handed to the click listener. It becomes true only when a nonzero
            // meditation goal is found for this day.
            val isFinshMeditation = BooleanRef()
            var goalRingProgressView = dayLayouts[index].getChildAt(1) as GoalRingView
            val currentSelectDay = day
            val hasFlowtime = AppPreferences.getInstance().isHasFlowtime
            val hasCushion = AppPreferences.getInstance().isHasCushion
            // Both rings start at zero, so a day with no matching lessons shows empty rings.
            goalRingProgressView.setRingCount(2)
            goalRingProgressView.setProgress(0.0F,0.0F,0.0F, false, false)
            // Skipped when lessons is null or empty. Today's saved user goal is then not applied
            // either.
            lessons?.takeIf { it.isNotEmpty() }?.let { entities ->
                var totalMeditationTime = 0
                var goalMeditationTime = 0
                var totalCoherenceTime = 0
                var goalCoherenceTime = 0
                entities.forEachIndexed { index, userLessonEntity ->
                    val entityDay = userLessonEntity?.localStartTime?.split(" ")?.get(0) ?: ""
                    if(currentSelectDay == entityDay) {
                        // The goal comes from the first matching lesson only. Later lessons on the
                        // same day add their time but do not change the goal.
                        if (goalMeditationTime == 0) {
                            goalMeditationTime = entities[index].meditationGoal
                        }
                        totalMeditationTime += entities[index].meditationTime
                        // 計算心律資料
                        val meditationSummary = if (meditationDao == null) null else meditationDao!!.getById(entities[index].userBioDataRecord)
                        if (meditationSummary != null) {
                            if (goalCoherenceTime == 0) {
                                goalCoherenceTime = meditationSummary.coherenceGoal
                            }
                            totalCoherenceTime += meditationSummary.coherenceTime
                        }
                    }
                }

                // For today, the saved user goal, if any, replaces goals taken from lessons. This
                // only happens when the lesson list is non-empty.
                if (currentSelectDay == today) {
                    val userGoal = getUserGoal(UserGoalDao(Application.getInstance()!!))
                    if (userGoal != null) {
                        goalMeditationTime = userGoal.meditationGoal
                        goalCoherenceTime = userGoal.coherenceGoal
                    }
                }
                // A zero goal leaves both rings at zero and avoids dividing by zero.
                if (goalMeditationTime == 0) {
                    isFinshMeditation.element = false
                } else {

                    isFinshMeditation.element = true

                    // For example, 15 minutes done against a 20-minute goal gives 0.75, which is
                    // drawn as 270 degrees. Values above the goal are not clamped here.
                    val meditationProgress: Float = totalMeditationTime / goalMeditationTime.toFloat()
                    val coherenceProgress: Float = if (goalCoherenceTime == 0) {
                        0.0f
                    } else {
                        totalCoherenceTime / goalCoherenceTime.toFloat()
                    }

                    goalRingProgressView.setProgress(360 * meditationProgress,360 * coherenceProgress,0.0F,false, false)
                }
            }

            dayLayouts[index].setOnClickListener(
                WeekDayClickListener(isFinshMeditation, this@WeekDayAdapter, index)
            )
        }
        return rootView
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }

}
