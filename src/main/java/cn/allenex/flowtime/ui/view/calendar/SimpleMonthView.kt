/*
 * Calendar month cell that draws the day number and, under it, a small goal-ring picture built
 * from that day's usage records. onPreviewHook creates one GoalRingView and one UsageRecordDao
 * that every cell shares. onDrawScheme loads the day's meditation and coherence totals into the
 * ring through setGoalRingData. onDrawText then draws the number, renders the ring into the cell
 * and resets the ring's progress to zero for the next cell.
 */
package cn.allenex.flowtime.ui.view.calendar

import app.goal.getUserGoal

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint

import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.database.UsageRecordDao
import cn.allenex.flowtime.database.UserGoalDao
import cn.allenex.flowtime.ui.view.GoalRingProgressView.GoalRingView

import com.haibin.calendarview.MonthView

import java.text.SimpleDateFormat

import kotlin.math.min

import utils.DensityUtils

import app.bootstrap.DateFormatUtils

class SimpleMonthView(context: Context?) : MonthView(context) {

    /**
     * Half the side of the square ring picture in pixels.
     */
    private var ringInset = 0

    private var goalRing: GoalRingView? = null// 需要在初始化方法中实例化
    private var usageRecordDao: UsageRecordDao? = null
    override fun onPreviewHook() {
        // Integer maths: a 100 px cell gives 100 / 5 * 2 = 40, less the pixel size of 3dp.
        ringInset = min(mItemWidth, mItemHeight) / 5 * 2 - DensityUtils.dp2px(context, 3f)

        //这里我们将圆的背景设置为填充
        mSchemePaint.style = Paint.Style.FILL

        goalRing = GoalRingView(context)
        usageRecordDao = UsageRecordDao(context)
    }

    override fun onDestroy() {}

    override fun onDrawScheme(canvas: Canvas, calendar: com.haibin.calendarview.Calendar, x: Int, y: Int) {
        // Only fills the shared ring with this day's data; onDrawText does the drawing, so this
        // has to run first for the same cell.
        setGoalRingData(calendar)

    }

    override fun onDrawSelected(canvas: Canvas, calendar: com.haibin.calendarview.Calendar, x: Int, y: Int, hasScheme: Boolean): Boolean {
        goalRing!!.setRingCount(
            if (AppPreferences.instance.isHasFlowtime and AppPreferences.instance.isHasCushion) {//有Flowtime和Cushion
                2
            } else {
                2
            }
        )
        return false
    }

    override fun onDrawText(
        canvas: Canvas,
        calendar: com.haibin.calendarview.Calendar,
        x: Int,
        y: Int,
        hasScheme: Boolean,
        isSelected: Boolean
    ) {
        // The baseline is lifted by ringInset to leave room for the ring below the number.
        val cY = y + mTextBaseLine - ringInset

        //mItemWidth
        val cX = x + (mItemWidth * 1f / 2).toInt()

        if (isSelected) {
            if (hasScheme) {
                canvas.drawText(
                    calendar.day.toString(), cX.toFloat(), cY.toFloat(),
                    if (calendar.isCurrentDay) mCurDayTextPaint else if (calendar.isCurrentMonth) mSchemeTextPaint else mOtherMonthTextPaint
                )
            } else {
                canvas.drawText(
                    calendar.day.toString(), cX.toFloat(), cY.toFloat(),
                    mSelectTextPaint
                )
            }
        } else {
            if (hasScheme) {
                canvas.drawText(
                    calendar.day.toString(), cX.toFloat(), cY.toFloat(),
                    if (calendar.isCurrentDay) mCurDayTextPaint else if (calendar.isCurrentMonth) mSchemeTextPaint else mOtherMonthTextPaint
                )
            } else {
                canvas.drawText(
                    calendar.day.toString(), cX.toFloat(), cY.toFloat(),
                    if (calendar.isCurrentDay) mCurDayTextPaint else if (calendar.isCurrentMonth) this.mCurMonthTextPaint else mOtherMonthTextPaint
                )
            }
        }

        // The translation places the ring 10dp in from the cell's left edge and 3dp above its
        // bottom edge. measure and layout only give the ring its ringInset * 2 size. The first
        // such size change runs GoalRingView.onSizeChanged, which creates its paints before draw.
        canvas.save()
        canvas.translate(
            (DensityUtils.dp2px(context, 10f) + x).toFloat(),
            (y + mItemHeight - ringInset * 2 - DensityUtils.dp2px(context, 3f)).toFloat()
        )
        goalRing!!.measure(ringInset * 2, ringInset * 2)
        goalRing!!.layout(x, 0, x + ringInset * 2, ringInset * 2)
        goalRing!!.draw(canvas)
        // Cleared after drawing, so a later cell that gets no onDrawScheme call shows empty rings
        // instead of this day's progress.
        goalRing!!.setProgress(0f, 0f, 0f, false, false)
        goalRing!!.setRingCount(
            if (AppPreferences.instance.isHasFlowtime and AppPreferences.instance.isHasCushion) {//有Flowtime和Cushion
                2

            } else {
                2
            }
        )
        canvas.restore()

    }


    fun setGoalRingData(calendar: com.haibin.calendarview.Calendar) {
        val date = calendar.timeInMillis
        goalRing!!.setRingCount(
            if (AppPreferences.instance.isHasFlowtime and AppPreferences.instance.isHasCushion) {//有Flowtime和Cushion
                2
            } else {
                2
            }
        )
        // yyyy-MM-dd in the default time zone, used both for the record lookup and for the today
        // check.
        val dateString = SimpleDateFormat("yyyy-MM-dd").format(date)
        val usageRecordList =
            usageRecordDao!!.getByUserAndDate(AppPreferences.instance.userId, dateString)
        // With no records the ring keeps the zero progress left by the previous cell.
        if (usageRecordList == null || usageRecordList.size == 0) {
            return
        }
        // Today's date is the part of the formatted current time before "T".
        val todayString = DateFormatUtils.longToDateString3(System.currentTimeMillis()).split("T")[0]
        // Past days use the goals stored in their first record; for today the user's current goal,
        // if there is one, replaces them.
        var meditationGoal = usageRecordList[0].meditationGoal
        var coherenceGoal = usageRecordList[0].coherenceGoal
        if (dateString == todayString) {
            val userGoalEntity = getUserGoal(UserGoalDao(Application.instance!!))
            if (userGoalEntity != null) {
                meditationGoal = userGoalEntity.meditationGoal
                coherenceGoal = userGoalEntity.coherenceGoal
            }
        }
        var meditationTime = 0
        usageRecordList.forEach {
            meditationTime += it.meditationTime
        }
        var coherenceTime = 0
        usageRecordList.forEach {
            coherenceTime += it.coherenceTime
        }
        // Total time over goal, later multiplied by 360: 30 over a goal of 20 gives 1.5, so 540
        // degrees, one full lap plus half. A zero goal in the first record forces the ratio to 0.
        var meditationCompletedPercent = meditationTime * 1.0f / meditationGoal
        var coherenceCompletedPercent = coherenceTime * 1.0f / coherenceGoal
        if (usageRecordList[0].meditationGoal == 0) {
            meditationCompletedPercent = 0f

        }
        if (usageRecordList[0].coherenceGoal == 0) {
            coherenceCompletedPercent = 0f
        }

        // Meditation on the first ring, coherence on the second; the third stays at 0.
        goalRing?.setProgress(
            meditationCompletedPercent * 360f,
            coherenceCompletedPercent * 360f,
            0f,
            forceRange = false,
            animation = false
        )
    }


}
