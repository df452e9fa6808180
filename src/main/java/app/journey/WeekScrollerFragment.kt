/*
 * Shows one week as seven day cells, each with a two-ring goal view and a tap listener. setData
 * must come before onCreateView, which builds the week's dates from the week's first date or from
 * today. It then marks and selects today's cell and sums each day's meditation and coherence time
 * against that day's goals to fill the rings. For today, the stored user goal wins when present.
 * dayLayouts is shared with the selection methods and is filled only by onCreateView.
 */
package app.journey

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.bootstrap.DateFormatUtils
import app.goal.getUserGoal
import app.ui.handlers.BaseActivity
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.database.UserGoalDao
import cn.allenex.flowtime.database.model.UsageRecordModel
import cn.allenex.flowtime.ui.view.GoalRingProgressView.GoalRingView
import cn.allenex.flowtime.ui.view.WeekScrollerNewLayout
import cn.allenex.flowtimezh.R
import kotlin.jvm.internal.Ref

class WeekScrollerFragment : androidx.fragment.app.Fragment() {
    companion object {
        const val defaultIndex: Int = 0
    }

    var rootView: View? = null
    var dateSelectListener: Function2<String, Int, Unit>? = null
    var weekItem: WeekScrollerNewLayout.WeekItem? = null
    var usageRecords: List<UsageRecordModel>? = null

    /**
     * Day cells in Sunday-to-Saturday order, read at the same index as weekDays.
     */
    var dayLayouts: ArrayList<LinearLayout> = ArrayList()
    /**
     * Today as yyyy-MM-dd, taken once when the fragment is built, so a page kept past midnight
     * still marks the earlier day.
     */
    var today = DateFormatUtils.format(System.currentTimeMillis(), "yyyy-MM-dd")
    var weekDays: ArrayList<String> = ArrayList()

    /**
     * Resets only the cell backgrounds; the today marker sits on the child text view and stays.
     */
    fun clearSelection() {
        for (i in dayLayouts.indices) {
            dayLayouts[i].background = null
        }
    }

    /**
     * Clears every cell first, so at most one cell shows the selection; index must be below the
     * dayLayouts size and the fragment attached.
     */
    fun selectDay(index: Int) {
        clearSelection()
        val linearLayout = dayLayouts[index]
        linearLayout.background =
            ContextCompat.getDrawable(activity!!, R.drawable.shape_journey_calendar_select_bg)
    }

    /** The week this page shows and the records its day rings are drawn from. */
    fun setData(item: WeekScrollerNewLayout.WeekItem, records: List<UsageRecordModel>) {
        // Only stores the values; the rings are drawn from them in onCreateView, so data set after
        // the view exists shows only once the view is recreated.
        weekItem = item
        usageRecords = records
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val inflate = inflater.inflate(R.layout.fragment_week_scroller, container, false)
        val itemView = inflate
        this.rootView = itemView
        itemView.let {
            // Cleared first so a recreated view does not append a second set of seven cells.
            dayLayouts.clear()
            // Both lists are read at the same index i, so the dates must come in the same
            // Sunday-first order.
            dayLayouts.add(it.findViewById(R.id.ll_sun))
            dayLayouts.add(it.findViewById(R.id.ll_mon))
            dayLayouts.add(it.findViewById(R.id.ll_tue))
            dayLayouts.add(it.findViewById(R.id.ll_wed))
            dayLayouts.add(it.findViewById(R.id.ll_thu))
            dayLayouts.add(it.findViewById(R.id.ll_fri))
            dayLayouts.add(it.findViewById(R.id.ll_sat))
            for (linearLayout in dayLayouts) {
                linearLayout.background = null
                val tv = linearLayout.getChildAt(0) as TextView
                tv.background = null
                tv.setTextColor(
                    (activity!! as BaseActivity).getThemedColor(
                        R.color.common_primary_white,
                        R.color.common_primary_white
                    )
                )
            }
            val firstDate = weekItem?.firstDate
            weekDays =
                ArrayList(DateFormatUtils.getWeekDates(if (firstDate == null) today else firstDate))
            for (linearLayout in dayLayouts) {
                val tv = linearLayout.getChildAt(0) as TextView
                tv.background = null
                tv.setTextColor(
                    (activity!! as BaseActivity).getThemedColor(
                        R.color.common_primary_white,
                        R.color.common_primary_white
                    )
                )
            }
            // Each date index is also a dayLayouts index, so weekDays must hold at most seven
            // entries.
            for (i in 0 until weekDays.size) {
                if (today == weekDays[i]) {
                    val tv = dayLayouts[i].getChildAt(0) as TextView
                    tv.background = ContextCompat.getDrawable(activity!!,R.drawable.shape_journey_calendar_curday_bg)
                    tv.setTextColor(
                        (activity!! as BaseActivity).getThemedColor(
                            R.color.light_text_lv1_light,
                            R.color.light_text_lv1_light
                        )
                    )
                    // Today's cell is both marked on its text and selected; other weeks start with
                    // no selection.
                    selectDay(i)
                }

                // Boxed flag handed to the tap listener; set true only when the day's rings were
                // drawn from a nonzero meditation goal.
                val hasData = Ref.BooleanRef()

                val goalRingProgressView =
                    dayLayouts[i].getChildAt(1) as GoalRingView
                val dayString = weekDays[i]
                val isHasKSS = AppPreferences.getInstance().isHasFlowtime
                val isHasRSA = AppPreferences.getInstance().isHasCushion
                goalRingProgressView.setRingCount(2)
                goalRingProgressView.setProgress(
                    0f,
                    0f,
                    0f,
                    false,
                    false
                )
                //获取当天的数据
                if(usageRecords!=null && (usageRecords?.size!=0)){
                    // Times are summed over all of the day's records, while each goal takes the
                    // last matching record's value.
                    var sumFlowTime = 0
                    var flowTimeGoal = 0
                    var sumCoherenceTime = 0
                    var coherenceGoal = 0
                    for(i in 0 until usageRecords?.size!!){
                        // A record's day is the part of localStartTime before the first space,
                        // compared as a string with the yyyy-MM-dd day.
                        var ds = usageRecords!![i].localStartTime.split(" ").get(0)
                        if(ds==null){
                            ds=""
                        }
                        if(dayString==ds){
                            flowTimeGoal = usageRecords!![i].meditationGoal
                            sumFlowTime += usageRecords!![i].meditationTime
                            coherenceGoal = usageRecords!![i].coherenceGoal
                            sumCoherenceTime += usageRecords!![i].coherenceTime
                        }
                    }
                    // For today, goals come from the stored user goal, when there is one, instead
                    // of the records, so an edited goal shows at once.
                    if(dayString== today){
                        val userGoal = getUserGoal(UserGoalDao(Application.instance!!))
                        if (userGoal != null) {
                            flowTimeGoal = userGoal.meditationGoal
                            coherenceGoal = userGoal.coherenceGoal
                        }
                    }
                    // Rings are drawn only when a meditation goal is set; a zero coherence goal
                    // leaves that ring at 0 instead of dividing by zero.
                    if(flowTimeGoal!=0){
                        // Example: 15 against a goal of 10 gives 1.5, or 540 degrees below;
                        // nothing caps it at 360 here.
                        val meditationPercent = sumFlowTime.toFloat() / flowTimeGoal
                        val coherenceGoalValue = coherenceGoal.toFloat()
                        var coherencePercent = 0f
                        if (coherenceGoalValue != 0f) {
                            coherencePercent = sumCoherenceTime / coherenceGoalValue
                        }
                        // ratios are scaled to degrees of the ring
                        val fullCircle = 360f
                        goalRingProgressView.setProgress(
                            meditationPercent * fullCircle,
                            coherencePercent * fullCircle,
                            0f,
                            false,
                            false
                        )
                        hasData.element = true
                    }
                }
                // Each cell gets its own listener holding its index and this day's flag.
                dayLayouts[i].setOnClickListener(
                    WeekDayTapListener(
                        hasData, this, i
                    )
                )
            }
        }

        return rootView
    }
}
