/*
 * Lets the user set a daily meditation goal and a coherence goal in whole minutes, and saves them
 * through UserGoalPresenter when the user leaves the screen. onCreate loads the stored goal from
 * UserGoalDao and converts its seconds to minutes. It also attaches touch listeners that change
 * meditationTime and coherenceTime and redraw their labels. The no-flowtime checkbox is backed by
 * AppPreferences; when it is ticked, the coherence controls are greyed out and updateCoherenceTime
 * does nothing. The back arrow and the system back both call saveGoal, which sends the minutes as
 * seconds; the success callback stores the returned goal, posts an EventBus message and finishes
 * one second later through timer.
 */
package cn.allenex.flowtime.ui.activity

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.bootstrap.DateFormatUtils
import app.ui.handlers.ActivityClickListener2
import app.ui.handlers.BaseActivity
import app.ui.handlers.CoherenceLinkSpan
import cn.allenex.flowtime.ui.view.MultiTouchListener
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.database.UserGoalDao
import cn.allenex.flowtime.mvp.model.UserGoalEntity
import cn.allenex.flowtime.mvp.model.UserGoalPutEntity
import cn.allenex.flowtime.mvp.presenter.UserGoalPresenter
import cn.allenex.flowtime.ui.view.GoalRingProgressView.GoalRingView
import cn.allenex.flowtime.ui.view.LoadingDialog
import cn.allenex.flowtimezh.R
import com.google.firebase.analytics.FirebaseAnalytics
import cn.allenex.flowtime.mvp.view.UserGoalCallback
import util.AppUtils
import java.util.Timer
import java.util.TimerTask

class DailyGoalSettingsActivity : BaseActivity() {

    /**
     * Created in onCreate; onUpdateSuccess also saves into it, so it must exist before any save
     * can complete.
     */
    lateinit var userGoalDao: UserGoalDao
    /**
     * Shown by saveGoal while the update request runs, and dismissed in onUpdateSuccess.
     */
    private var goalSaveDialog: LoadingDialog? = null
    private var userGoalPresenter: UserGoalPresenter? = null
    /**
     * Goal read at startup; when it is null, saveGoal skips the request. Its id, category
     * preference and favourite lessons are reused in the update.
     */
    var userGoal: UserGoalEntity? = null
    /**
     * Runs the delayed finish after a successful save; it is created in onCreate.
     */
    var timer: Timer?=null

    /**
     * Both values are minutes. onCreate replaces these defaults with the stored goal, or with 600
     * and 180 seconds when no goal exists.
     */
    var meditationTime = 10
    var coherenceTime = 3
    /**
     * Greys out and disables both coherence buttons and shows "--" in place of the value;
     * coherenceTime itself is kept, so enableCoherenceControls can show it again.
     */
    fun disableCoherenceControls() {
        findViewById<ImageView>(R.id.iv_coh_time_increase).alpha = 0.5f
        findViewById<ImageView>(R.id.iv_coh_time_increase).isEnabled = false
        findViewById<ImageView>(R.id.iv_coh_time_decrease).alpha = 0.5f
        findViewById<ImageView>(R.id.iv_coh_time_decrease).isEnabled = false
        findViewById<TextView>(R.id.tv_coh_time).text = "--"
        findViewById<TextView>(R.id.tv_coh_time).alpha = 0.5f
        findViewById<TextView>(R.id.tv_coh_time_unit).alpha = 0.5f
    }

    /**
     * Undoes disableCoherenceControls and shows coherenceTime again. Both buttons are re-enabled
     * without checking the 1-minute or meditationTime limits; those limits are applied on the next
     * updateCoherenceTime call.
     */
    fun enableCoherenceControls() {
        findViewById<ImageView>(R.id.iv_coh_time_increase).alpha = 1f
        findViewById<ImageView>(R.id.iv_coh_time_increase).isEnabled = true
        findViewById<ImageView>(R.id.iv_coh_time_decrease).alpha = 1f
        findViewById<ImageView>(R.id.iv_coh_time_decrease).isEnabled = true
        findViewById<TextView>(R.id.tv_coh_time).text = "${coherenceTime}"
        findViewById<TextView>(R.id.tv_coh_time).alpha = 1f
        findViewById<TextView>(R.id.tv_coh_time_unit).alpha = 1f
    }

    /**
     * Each branch of the flowtime and cushion check sets a ring count of 2, then the ring is given
     * 360 for all three progress values on every call.
     */
    fun refreshGoalRing() {
        findViewById<GoalRingView>(R.id.goal_ring).run {
            val hasFlowtime = AppPreferences.getInstance().isHasFlowtime
            val hasCushion = AppPreferences.getInstance().isHasCushion
            if (hasFlowtime) {
                if (hasCushion) {
                    setRingCount(2)
                } else {
                    setRingCount(2)
                }
            }else{
                setRingCount(2)
            }
        }
        findViewById<GoalRingView>(R.id.goal_ring).setProgress(360f, 360f, 360f, true, true)

    }

    /**
     * Redraws the coherence value and its button states, and returns at once while the no-flowtime
     * checkbox is ticked, so the "--" placeholder stays. With meditationTime 10: minute 1 disables
     * decrease, minute 10 disables increase, and minute 5 enables both. In the first two cases the
     * other button is left as it was. The value is not clamped here; only the disabled button
     * stops further steps.
     */
    private fun updateCoherenceTime(minute: Int) {
        if(findViewById<CheckBox>(R.id.check_box_no_flowtime).isChecked){
            return
        }
        if (minute <= 1) {
            findViewById<ImageView>(R.id.iv_coh_time_decrease).alpha = 0.5f
            findViewById<ImageView>(R.id.iv_coh_time_decrease).isEnabled = false
        } else if (minute >= meditationTime) {
            findViewById<ImageView>(R.id.iv_coh_time_increase).alpha = 0.5f
            findViewById<ImageView>(R.id.iv_coh_time_increase).isEnabled = false
        } else {
            findViewById<ImageView>(R.id.iv_coh_time_increase).alpha = 1f
            findViewById<ImageView>(R.id.iv_coh_time_increase).isEnabled = true
            findViewById<ImageView>(R.id.iv_coh_time_decrease).alpha = 1f
            findViewById<ImageView>(R.id.iv_coh_time_decrease).isEnabled = true
        }
        findViewById<TextView>(R.id.tv_coh_time).text = "${minute}"

    }


    /**
     * Lowest reachable meditation value is 3 minutes, because decrease is disabled at 3 or below.
     * Increase is never disabled. The coherence upper limit is only checked against the new
     * meditationTime when updateCoherenceTime next runs.
     */
    private fun updateMeditationTime(minute: Int) {
        if (minute <= 3) {
            findViewById<ImageView>(R.id.iv_med_time_decrease).alpha = 0.5f
            findViewById<ImageView>(R.id.iv_med_time_decrease).isEnabled = false
        } else {
            findViewById<ImageView>(R.id.iv_med_time_decrease).alpha = 1f
            findViewById<ImageView>(R.id.iv_med_time_decrease).isEnabled = true
        }
        findViewById<TextView>(R.id.tv_med_time).text = "${minute}"

    }

    /**
     * If no goal was loaded, nothing is sent and the screen finishes at once. Otherwise finishing
     * only happens in the API callback.
     */
    fun saveGoal() {
        if (userGoal == null) {
            finish()
            return
        }
        goalSaveDialog?.loading()
        userGoal?.let {
            // Uses the list when it is present, otherwise parses the comma-separated string:
            // "3,,7" splits to "3", "" and "7", the empty part is dropped, and the result is [3,
            // 7]. A null or empty string gives an empty list. A non-numeric part makes toInt
            // throw.
            var favoriteLessons = if (it.favoriteLessons == null) {
                if (it.favoriteLessonsString == null || it.favoriteLessonsString == "") {
                    listOf()
                } else {
                    it.favoriteLessonsString?.split(",")?.filter { string -> string != "" }
                            ?.map { value -> value.toInt() } ?: listOf()
                }
            } else {
                it.favoriteLessons!!
            }
            // Minutes go back to seconds, for example 10 becomes 600 and 3 becomes 180; the
            // category preference is copied unchanged.
            val userGoalPutEntity = UserGoalPutEntity(
                    MeditationGoal = meditationTime * 60,
                    CoherenceGoal = coherenceTime * 60,
                    CategoryPreference = it.categoryPreference,
                    FavoriteLessons = favoriteLessons
            )
            // The request is keyed by the stored goal's id; its result arrives in the
            // UserGoalCallback set up in onCreate.
            userGoalPresenter?.updateUserGoal(it.id, userGoalPutEntity)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_daily_goal_settings)
        applyStatusBarStyle(false)
        // Opening the screen marks the daily goal as set before anything is saved.
        AppPreferences.getInstance().setDailyGoalSet(true)
        timer= Timer()
        goalSaveDialog = LoadingDialog(this)
        findViewById<RelativeLayout>(R.id.rl_title_bg).setBackgroundColor(getColor(R.color.colorPageBg))
        findViewById<TextView>(R.id.tv_title).setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.common_primary_white))
        findViewById<TextView>(R.id.tv_title).setText(getString(R.string.daily_goal_set_title))
        findViewById<ImageView>(R.id.iv_back).imageTintList = ColorStateList.valueOf(androidx.core.content.ContextCompat.getColor(this, R.color.common_primary_white))
        // The back arrow saves instead of simply finishing.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            saveGoal()
        }
        userGoalDao = UserGoalDao(Application.instance!!)
        // May return null; then the defaults below are used and saveGoal sends nothing.
        userGoal = app.goal.getUserGoal(userGoalDao)
        // goals are stored in seconds, the controls show minutes
        coherenceTime = DateFormatUtils.secondsToMinutes(userGoal?.coherenceGoal ?: 180)
        meditationTime = DateFormatUtils.secondsToMinutes(userGoal?.meditationGoal ?: 600)
        // Both values are drawn before the checkbox is restored further down; the enable or
        // disable call made after that sets the final coherence display.
        updateMeditationTime(meditationTime)
        updateCoherenceTime(coherenceTime)
        // Each callback changes the field first and then redraws, so the label always matches the
        // field; the limits come only from the button states set by the update methods.
        findViewById<ImageView>(R.id.iv_med_time_decrease).setOnTouchListener(object : MultiTouchListener() {
            override fun clickCallback() {
                meditationTime--
                updateMeditationTime(meditationTime)
            }
        })
        findViewById<ImageView>(R.id.iv_med_time_increase).setOnTouchListener(object : MultiTouchListener() {
            override fun clickCallback() {
                meditationTime++
                updateMeditationTime(meditationTime)

            }
        })
        findViewById<ImageView>(R.id.iv_coh_time_decrease).setOnTouchListener(object : MultiTouchListener() {
            override fun clickCallback() {
                coherenceTime--
                updateCoherenceTime(coherenceTime)

            }
        })
        findViewById<ImageView>(R.id.iv_coh_time_increase).setOnTouchListener(object : MultiTouchListener() {
            override fun clickCallback() {
                coherenceTime++
                updateCoherenceTime(coherenceTime)

            }
        })

        refreshGoalRing()
        // Set before the listener is attached, so restoring the saved state does not fire the
        // listener or write back to AppPreferences.
        findViewById<CheckBox>(R.id.check_box_no_flowtime).isChecked = !AppPreferences.getInstance().isHasFlowtime
        // A ticked box means no flowtime, so the stored flag is always the opposite of isChecked;
        // the ring is redrawn in both cases.
        findViewById<CheckBox>(R.id.check_box_no_flowtime).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                disableCoherenceControls()
                AppPreferences.getInstance().setHasFlowtime(false)
                refreshGoalRing()
            } else {
                enableCoherenceControls()
                AppPreferences.getInstance().setHasFlowtime(true)
                refreshGoalRing()
            }
        }
        // Needed because the listener was not attached yet when the checkbox state was restored
        // above.
        if (AppPreferences.getInstance().isHasFlowtime) {
            enableCoherenceControls()
        } else {
            disableCoherenceControls()
        }
        // Closing the tip is remembered, so the tip stays hidden on later visits.
        findViewById<ImageView>(R.id.iv_close_tip).setOnClickListener {
            findViewById<FrameLayout>(R.id.ll_tip).visibility = View.GONE
            AppPreferences.getInstance().isCoherenceTimeTipClose = true
        }
        if (AppPreferences.getInstance().isCoherenceTimeTipClose) {
            findViewById<FrameLayout>(R.id.ll_tip).visibility = View.GONE
        } else {
            findViewById<FrameLayout>(R.id.ll_tip).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.tv_learn_more).setOnClickListener(ActivityClickListener2(this, 4))
        val spannableStringBuilder = SpannableStringBuilder()
        val text = getText(R.string.coherence_time_set_tip_1);
        spannableStringBuilder.append(text)
        val foregroundColorSpan = ForegroundColorSpan(getColor(R.color.colorThemeBlue))

        val screenType = AppUtils.getScreenType()
        // Number of trailing characters of the tip text that become the blue link: 4 when
        // screenType is 2, otherwise 10. For a 50-character text and 10, characters 40 to 50 are
        // coloured and clickable. The text must be at least this long.
        var learnMoreLength = if (screenType == 2) {
            4
        } else {
            10
        }
        spannableStringBuilder.setSpan(foregroundColorSpan, text.length - learnMoreLength, text.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        // Both spans cover the same range; the LinkMovementMethod set below is what lets
        // CoherenceLinkSpan receive taps.
        spannableStringBuilder.setSpan(CoherenceLinkSpan(this), text.length - learnMoreLength, text.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        findViewById<TextView>(R.id.tv_coh_time_tip).text = spannableStringBuilder
        findViewById<TextView>(R.id.tv_coh_time_tip).movementMethod = LinkMovementMethod.getInstance()

        userGoalPresenter = UserGoalPresenter(Application.instance!!)
        // Prepares the presenter's disposables, which onDestroy releases through disposeAll.
        userGoalPresenter?.initCompositeDisposable()
        // Only onUpdateSuccess is overridden here.
        userGoalPresenter?.setView(object : UserGoalCallback {
            override fun onUpdateSuccess(userGoal: UserGoalEntity?) {
                // The server's copy becomes the stored goal, and the journey screens redraw (event 16).
                if (userGoal != null) {
                    userGoal.user = AppPreferences.getInstance().userId
                    userGoalDao.save(userGoal)
                }
                org.greenrobot.eventbus.EventBus.getDefault().post(cn.allenex.flowtime.mvp.model.MessageEvent().apply { messageCode = 16 })
                goalSaveDialog?.dismiss()
                // The finish waits one second on the timer's thread and is then posted with
                // runOnUiThread, so finish runs on the main thread.
                timer?.schedule(object : TimerTask() {
                    override fun run() {
                        runOnUiThread {
                            finish()

                        }
                    }
                }, 1000)
            }


        })
    }
    override fun onDestroy() {
        userGoalPresenter?.disposeAll()
        super.onDestroy()
    }
    override fun onResume() {
        super.onResume()
        // Reports this screen to Firebase Analytics under a fixed screen name.
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "目标设置界面", null)

    }

    /**
     * The default back behaviour is not called. With a loaded goal, the activity only closes after a successful save.
     */
    override fun onBackPressed() {
        saveGoal()
    }

    companion object {
        const val initialValue = 0
    }
}
