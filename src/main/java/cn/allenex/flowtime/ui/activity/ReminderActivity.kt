/*
 * Edits a single reminder: whether it is on, which weekdays it repeats and its time of day. On
 * create, it shows a loading dialog and asks the presenter for the stored setting.
 * ReminderSettingListener.onFetchSuccess then turns the first entry's UTC time into local time and
 * fills the switch, day text, time label and picker. Changes go back through saveReminderSetting,
 * which converts local time to a UTC string and creates a record while no id is known, or updates
 * it afterwards. The day list arrives from ReminderRepeatActivity through onActivityResult.
 */
package cn.allenex.flowtime.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TimePicker
import app.ui.handlers.ActivityClickListener2
import app.ui.handlers.BaseActivity
import app.ui.handlers.ButtonClickListener
import app.ui.handlers.ReminderClickListener
import app.ui.handlers.SheetCoverClickListener
import app.ui.handlers.ReminderSwitchListener
import app.ui.handlers.ReminderTimeChangedListener
import app.ui.handlers.ReminderTimePickerListener
import cn.allenex.flowtime.mvp.view.ReminderSettingView
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.mvp.model.ReminderSettingEntity
import cn.allenex.flowtime.mvp.presenter.ReminderSettingPresenter
import cn.allenex.flowtime.ui.view.LoadingDialog
import cn.allenex.flowtimezh.R
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.android.synthetic.main.activity_reminder.*
import utils.toWeekDaysText
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class ReminderActivity : BaseActivity() {
    private var reminderDialog: LoadingDialog? = null
    private var timePicker: TimePicker? = null
    /**
     * These public fields hold the current reminder state. Their defaults (off, all seven days,
     * 20:00:00) stay in force when the fetch returns nothing or fails.
     */
    @JvmField var enabled: Boolean = false
    @JvmField var daysOfWeek: String = "1,2,3,4,5,6,7"
    /**
     * Kept as 24-hour local "HH:mm:ss", because onFetchSuccess splits it on ':' and
     * saveReminderSetting parses it with that pattern.
     */
    @JvmField var time: String = "20:00:00"
    /**
     * -1 means no stored record yet and makes saveReminderSetting create. It is replaced by the
     * fetched id or by the id a successful create returns.
     */
    private var reminderId: Int = -1
    private var reminderSettingPresenter: ReminderSettingPresenter? = null
    @JvmField var label: String = ""
    @JvmField val daySelectRequestCode = 100
    private var reminderView = ReminderSettingListener()

    companion object Defaults {
        const val defaultCode = 0
    }

    /**
     * Parses the local time in the default zone and formats the same instant in UTC, then wraps it
     * in a timestamp on a fixed date. Example: "20:00:00" on a device at UTC+8 becomes "12:00:00"
     * and is sent as "0000-01-01T12:00:00Z". Only the time part matters, because onFetchSuccess
     * keeps just hours, minutes and seconds.
     */
    fun saveReminderSetting(enabled: Boolean, daysOfWeek: String, time: String) {
        val sdf = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
        sdf.timeZone = TimeZone.getDefault()
        val date = sdf.parse(time)
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        val formatData = sdf.format(date)

        // Once onCreateSuccess has stored the new id, later saves take the update branch instead.
        if (reminderId == -1) {
            reminderSettingPresenter?.createReminderSetting(
                enabled,
                daysOfWeek,
                "0000-01-01T$formatData" + "Z",
                AppPreferences.getInstance().userId,
                1
            )
        } else {
            reminderSettingPresenter?.updateReminderSetting(
                reminderId,
                enabled,
                daysOfWeek,
                "0000-01-01T$formatData" + "Z",
                AppPreferences.getInstance().userId,
                1
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a RESULT_OK reply to the day-picker request is handled. ReminderRepeatActivity
        // sends exactly that, with the "daySelect" extra, whenever the user leaves it.
        if (requestCode == daySelectRequestCode && resultCode == Activity.RESULT_OK) {
            // A reply without the extra keeps the current days and saves nothing.
            if (data?.getStringExtra("daySelect") == null) {
                return
            }
            daysOfWeek = data?.getStringExtra("daySelect") ?: daysOfWeek
            tv_day_select.text = daysOfWeek.toWeekDaysText()

            // The new days are saved at once, together with the current switch state and time.
            saveReminderSetting(enabled, daysOfWeek, time)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyStatusBarStyle()

        setLightStatusBar()

        setContentView(R.layout.activity_reminder)

        reminderDialog = LoadingDialog(this)
        reminderSettingPresenter = ReminderSettingPresenter(Application.instance!!)
        // The view is attached before loading starts so the fetch callback has a listener. The
        // dialog shown below is dismissed by onFetchSuccess or onFetchError.
        reminderSettingPresenter?.attachView(reminderView)
        reminderSettingPresenter?.setCompositeDisposable(io.reactivex.disposables.CompositeDisposable())
        reminderDialog?.loading()
        reminderSettingPresenter?.loadReminderSetting()

        iv_back.setOnClickListener(ReminderClickListener(this, 1))
        tv_title.text = getString(R.string.reminder_title)
        rl_time.setOnClickListener(ReminderTimePickerListener(this, defaultCode))
        rl_time_picker.setOnClickListener(ActivityClickListener2(this, 14))
        rl_time_content.setOnClickListener(SheetCoverClickListener.ARG_DEFAULT)
        rl_repeat.setOnClickListener(ReminderClickListener(this, defaultCode))
        tv_time_cancel.setOnClickListener(ButtonClickListener(this, 22))
        tv_ok.setOnClickListener(ReminderTimePickerListener(this, 1))
        switch_reminder.setOnCheckedChangeListener(ReminderSwitchListener(this))
        timePicker = findViewById(R.id.time_picker)
        // 12-hour mode, matching the AM/PM label built in onFetchSuccess.
        timePicker?.setIs24HourView(false)
        timePicker?.setOnTimeChangedListener(ReminderTimeChangedListener(this))


    }

    override fun onDestroy() {
        // Disposing the presenter's subscriptions before super.onDestroy stops fetch and save
        // results from reaching a finished screen.
        reminderSettingPresenter?.getCompositeDisposable()?.dispose()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "闹钟提醒界面", null)
    }

    inner class ReminderSettingListener : ReminderSettingView {
        override fun onFetchSuccess(entities: MutableList<ReminderSettingEntity>) {
            reminderDialog?.dismiss()
            // With no stored reminder, the fields keep their defaults and the widgets below still
            // display them.
            if (!entities.isEmpty()) {
                reminderId = entities[0].id!!
                daysOfWeek = entities[0].daysOfTheWeek
                var timeString = entities[0].time
                // Example: "0000-01-01T12:00:00Z" read as UTC becomes "20:00:00" at UTC+8. Any
                // parse failure falls back to 20:00:00, so the split below always gets an
                // "HH:mm:ss" string.
                time = try {
                    var sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault())
                    sdf.timeZone = TimeZone.getTimeZone("UTC")
                    val dateFormat = sdf.parse(timeString)
                    sdf = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
                    sdf.timeZone = TimeZone.getDefault()
                    timeString = sdf.format(dateFormat)
                    timeString
                } catch (exception: Exception) {
                    "20:00:00"
                }
                enabled = entities[0].enable
            }

            switch_reminder.isChecked = enabled
            tv_day_select.text = daysOfWeek.toWeekDaysText()
            // Both paths above yield "HH:mm:ss", so index 0 is the 24-hour hour and index 1 the
            // minute.
            val hour = time.split(":")[0].toInt()
            val minute = time.split(":")[1].toInt()
            // Hours 12 to 23 are PM, shown as 12 and 1 to 11; hours 0 to 11 are AM, hour 0 shown
            // as 12, so 12:30 is shown as "12:30 PM" and midnight as "12:xx AM".
            tv_select_time.text = if (hour >= 12) {
                String.format("%02d:%02d PM", if (hour > 12) hour - 12 else hour, minute)
            } else {
                String.format("%02d:%02d AM", if (hour == 0) 12 else hour, minute)
            }
            // The picker takes 24-hour values even though it displays in 12-hour mode.
            timePicker?.hour = hour
            timePicker?.minute = minute

        }

        override fun onFetchError(exception: String) {
            reminderDialog?.dismiss()
        }

        override fun onCreateError(exception: String) {
        }

        override fun onCreateSuccess(entity: ReminderSettingEntity) {
            // Storing the returned id switches every later save from create to update.
            reminderId = entity.id!!
        }

        override fun onUpdateError(exception: String) {
        }

        override fun onUpdateSuccess(entity: ReminderSettingEntity) {
        }

    }

    /** The view with this id in the screen's layout (the Java click handlers look views up here). */
    fun findViewCached(id: Int): android.view.View? = findViewById(id)
}
