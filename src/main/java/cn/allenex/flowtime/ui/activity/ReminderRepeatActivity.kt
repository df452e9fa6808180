/*
 * Lets the user pick the weekdays a reminder repeats on and hands them back to the caller as a
 * comma-separated list. The incoming "reminderDays" extra, defaulting to all seven days, fills
 * selectedDays and marks each day's check icon. The click handlers change that list. On back,
 * returnSelectedDays joins it and finishes with RESULT_OK under the "daySelect" extra.
 */
package cn.allenex.flowtime.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.ui.handlers.ActivityClickListener
import app.ui.handlers.BaseActivity
import app.ui.handlers.ReminderDayClickListener
import app.ui.handlers.ReminderRepeatClickListener
import app.ui.handlers.ReminderWeekClickListener
import app.ui.handlers.ViewClickHandler
import cn.allenex.flowtimezh.R
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.android.synthetic.main.activity_reminder_repeat.*

class ReminderRepeatActivity : BaseActivity() {
    // Holds day numbers as strings "1" to "7". It is a public field so the Java click handlers can
    // change it.
    @JvmField var selectedDays: ArrayList<String> = ArrayList()
    private var selectedDaysText: String = ""

    companion object Defaults {
        const val defaultCode = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reminder_repeat)
        applyStatusBarStyle(true)
        initView()
    }

    private fun initView() {
        val imageCheck = arrayOf(
            iv_check_1,
            iv_check_2,
            iv_check_3,
            iv_check_4,
            iv_check_5,
            iv_check_6,
            iv_check_7
        )
        // Each entry must be an integer from 1 to 7, because it is used directly as a one-based
        // index into the seven check icons.
        val lastDays = this.intent.getStringExtra("reminderDays") ?: "1,2,3,4,5,6,7"
        val daysList = lastDays.split(",")
        if (daysList.isNotEmpty()) {
            selectedDays.clear()
            daysList.forEach {
                selectedDays.add(it)
                imageCheck[it.toInt() - 1].visibility = View.VISIBLE
            }
        }



        rl_day_1.setOnClickListener(ReminderDayClickListener(this, defaultCode))
        rl_day_2.setOnClickListener(ReminderWeekClickListener(this, defaultCode))
        rl_day_3.setOnClickListener(ReminderRepeatClickListener(this, defaultCode))
        rl_day_4.setOnClickListener(ViewClickHandler(this, 20))
        rl_day_5.setOnClickListener(ActivityClickListener(this, 23))
        rl_day_6.setOnClickListener(ReminderDayClickListener(this, 1))
        rl_day_7.setOnClickListener(ReminderWeekClickListener(this, 1))
        iv_back.setOnClickListener(ReminderRepeatClickListener(this, 1))
        tv_title.text = getString(R.string.reminder_title)
    }

    override fun onResume() {
        super.onResume()

        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "闹钟日期选择界面", null)
    }

    // Sorting compares strings, which orders single-digit day numbers correctly. Each day is
    // appended with a leading comma and the first character is then dropped, so [3, 1, 5] becomes
    // "1,3,5".
    fun returnSelectedDays() {
        selectedDays.sort()
        selectedDays.forEach {
            selectedDaysText += ",$it"
        }
        selectedDaysText = selectedDaysText.substring(1, selectedDaysText.length)
        val data = Intent()
        data.putExtra("daySelect", selectedDaysText)
        setResult(RESULT_OK, data)
        finish()
    }


    // Back does not call super. returnSelectedDays sets the result and finishes, so leaving this
    // way always reports the selection.
    override fun onBackPressed() {
        returnSelectedDays()
    }

    /** The view with this id in the screen's layout (the Java click handlers look views up here). */
    fun findViewCached(id: Int): android.view.View? = findViewById(id)
}
