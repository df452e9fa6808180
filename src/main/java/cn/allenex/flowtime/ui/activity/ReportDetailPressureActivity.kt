/*
 * Shows the pressure report for one meditation record and lets the user share it as an image.
 * onCreate reads the record id and file name from the launching intent and loads the lesson, its
 * bio data and its sample summary through the DAO. It then fills a pressure-over-time chart and a
 * chart of rounded averages for nearby lessons. Next it checks the stored remote share conditions
 * and, at most once per record, swaps the share icon for an animated tip with a popup.
 * averageValue, previousValue and tipPopup are written in onCreate before the tip logic and
 * hideShareTip read them.
 */
package cn.allenex.flowtime.ui.activity

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat

import analytics.Analytics

import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.database.UserLessonRecordDao
import cn.allenex.flowtime.mvp.model.FirebaseRemoteConfigShare
import cn.allenex.flowtimezh.R

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson

import app.bootstrap.DateFormatUtils
import app.ui.handlers.ActivityClickListener
import app.ui.handlers.BaseActivity
import app.ui.handlers.ButtonClickListener
import app.ui.handlers.DismissPressureTipRunnable
import app.ui.handlers.ReportPressureAnimationListener
import app.ui.handlers.ViewClickListener

import app.bootstrap.ShareImageHelper

import app.report.FileProtocol
import app.report.MeditationReportData

import app.ui.callbacks.PopupShowRunnable

import kotlin.math.roundToInt

import kotlinx.android.synthetic.main.activity_report_detail_pressure.*

class ReportDetailPressureActivity : BaseActivity() {


    // The value -1 means no record was passed. onCreate skips all loading for both 0 and -1, and
    // it treats -2 as a case with only one value.
    var recordId = -1L
    var recordData: FileProtocol<Any>? = null
    var fileName: String? = null

    // averageValue and previousValue stay at 0 unless more than two nearby lessons were found, so
    // the share-tip comparisons then test against 0.
    var averageValue = 0.0
    var previousValue = 0f
    // tipPopup is created only when the tip is shown, so it is dismissed with a null-safe call.
    @JvmField var tipPopup: PopupWindow? = null


    var recordDao: UserLessonRecordDao? = null
    var pressureReport: MeditationReportData? = null

    companion object {

        const val DEFAULT_VALUE = 0
    }

    // Brings back the static share icon and closes any tip. It runs directly when no tip is due,
    // and it runs before sharing when the animated icon is tapped.
    fun hideShareTip() {
        iv_menu_icon.visibility = View.VISIBLE
        lottie_view.visibility = View.GONE
        tipPopup?.dismiss()
    }

    // The header shows the lesson's start time, looked up again by recordId for the current user,
    // and the user's name followed by "'s". The background uses the lv1 colour only around the
    // share call and goes back to lv2 afterwards.
    fun shareReport() {
        val headView = LayoutInflater.from(this).inflate(R.layout.layout_share_head_view, null)
        val timeText = headView.findViewById<TextView>(R.id.tv_time)
        timeText.text = DateFormatUtils.formatShareTime(this, UserLessonRecordDao(this).findLessonByRecordId(AppPreferences.getInstance().userId, recordId)?.localStartTime)
        headView.findViewById<TextView>(R.id.tv_user_name).text = "${AppPreferences.getInstance().socialUserName}'s"

        val bottomView = LayoutInflater.from(this).inflate(R.layout.layout_product_share_view, null)
        ll_bg.setBackgroundColor(getThemedColor(R.color.light_bg_lv1_light, R.color.light_bg_lv1_dark))
        ShareImageHelper.share(this, scroll_view, headView, bottomView)
        ll_bg.setBackgroundColor(getThemedColor(R.color.light_bg_lv2_light, R.color.light_bg_lv2_dark))
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report_detail_pressure)
        applyStatusBarStyle(true)
        recordId = intent.getLongExtra("recordId", -1)
        fileName = intent.getStringExtra("fileName")
        val fromMeditation = intent.getBooleanExtra("isFromMeditation", false)
        // When opened right after a meditation, the recordId from the intent is replaced by the
        // DAO's first lesson id.
        if (fromMeditation) {
            recordId = UserLessonRecordDao(this).getFirstLessonId()
        }
        window.statusBarColor = getThemedColor(R.color.light_bg_lv3_light, R.color.light_bg_lv3_dark)
        rl_title_bg.setBackgroundColor(getThemedColor(R.color.light_bg_lv3_light, R.color.light_bg_lv3_dark))
        iv_back.setOnClickListener(ButtonClickListener(this, 24))
        tv_title.text = getString(R.string.pressure)
        iv_menu_icon.visibility = View.VISIBLE
        iv_menu_icon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.vector_drawable_share))
        iv_menu_icon.setOnClickListener(ViewClickListener(this, 23))

        if (recordId != 0L && recordId != -1L) {
            recordDao = UserLessonRecordDao(this)
            val record = recordDao?.findLessonByRecordId(AppPreferences.getInstance().userId, recordId)
            if (record != null) {
                recordData = recordDao?.findBioDataRecord(record)
                pressureReport = recordDao?.findLessonSample(record)
                // If the lesson has no stored sample summary, the summary is looked up by fileName
                // instead.
                if (pressureReport == null) {
                    pressureReport = recordDao?.findSampleByStartTime(fileName)
                }
            }
        }
        pressure_average_chart.setUrl(AppPreferences.getInstance().remoteConfigLast7Time)
        about_pressure.setLearnMoreUrl(AppPreferences.getInstance().remoteConfigPressureReportInfo)
        // list stays null when no report loaded, and setData receives that null.
        val list = pressureReport?.pressureRec
        pressureReport?.let {
            chart_pressure.setAverage(it.pressureAvg.toInt().toString())
        }
        recordData?.let {
            // Data version 2 uses a time unit of 600. Any other version uses 800 and is also
            // reported to Analytics as an old record.
            if (it.mDataVersion != 2L) {
                Analytics.onOldVersionRecord(this, recordId);
                chart_pressure.setTimeUnit(800)
            } else {
                chart_pressure.setTimeUnit(600)
            }
        }
        chart_pressure.setAverageLineColor(getThemedColor(R.color.light_outline_lv1_light, R.color.light_outline_lv1_dark))
        chart_pressure.setData(list, false)
        if (recordId != 0L && recordId != -1L) {
            pressure_average_chart.setTipTextColor(getThemedColor(R.color.light_text_lv1_light, R.color.light_text_lv1_dark))
            pressure_average_chart.setTipBg(getThemedColor(R.color.light_bg_lv3_light, R.color.light_bg_lv3_dark))
            if (recordId == -2L && pressureReport != null) {
                // The single value is rounded to one decimal: 37.46 becomes 374.6, rounds to 375,
                // and ends as 37.5.
                val pressureList = listOf(
                    (pressureReport!!.pressureAvg * 10).roundToInt() / 10.toFloat()
                )
                pressure_average_chart.setValues(pressureList)
            } else if (pressureReport != null) {
                // Each nearby lesson becomes its average rounded to one decimal, and a lesson
                // without a sample counts as 0. With [30.0, 40.0, 50.0], index 0 is skipped, so
                // averageValue is 45.0 and previousValue is 40.0. The chart receives the list in
                // reversed order.
                val list = recordDao?.getLessonsAround(AppPreferences.getInstance().userId, recordId)?.map {
                    val data = recordDao?.findLessonSample(it)
                    ((data?.pressureAvg ?: 0f) * 10).roundToInt() / 10.toFloat()
                }
                if (list != null && list.size > 2) {
                    averageValue = list.subList(1, list.size).average()
                    previousValue = list[1]
                }
                if (list != null) {
                    pressure_average_chart.setValues(list.asReversed())
                }
            }
        }
        // The share tip shows when pressure is below both the previous and the average of earlier sessions
        var isShowTip = false
        pressureReport?.apply {
            val shareString = AppPreferences.getInstance().shareCondition
            // The share thresholds come from the JSON string stored in preferences and are parsed
            // again on every open.
            var config = Gson().fromJson<FirebaseRemoteConfigShare>(shareString, FirebaseRemoteConfigShare::class.java)
            val highLevel = pressureAvg < averageValue
            val ltLast = pressureAvg < previousValue
            var qualityCount = 0
            // Only positive samples count as valid. For example, 80 positive out of 100 gives a
            // ratio of 0.8, which must exceed min_data_valid_ratio. An empty pressureRec gives
            // 0/0, which is NaN, so the check fails.
            pressureRec.forEach {
                if (it > 0) {
                    qualityCount += 1
                }
            }

            val lessThan100 = pressureAvg < config.pressure_page_share_conditions.max_pressure_value
            val dataQuality = (qualityCount * 1.0) / pressureRec.size > config.pressure_page_share_conditions.min_data_valid_ratio

            isShowTip = dataQuality && ltLast && highLevel && lessThan100
        }
        // The key recordId plus "_3" is marked as shown before the tip appears, so each record
        // shows it at most once.
        if (isShowTip && !AppPreferences.getInstance().isShareTipShown("${recordId}_3")) {
            AppPreferences.getInstance().setShareTipShown("${recordId}_3")
            iv_menu_icon.visibility = View.GONE
            lottie_view.visibility = View.VISIBLE
            lottie_view.setOnClickListener { hideShareTip(); shareReport() }
            var view = LayoutInflater.from(this).inflate(R.layout.pop_share_tip, null)
            tipPopup = PopupWindow(view, WRAP_CONTENT, WRAP_CONTENT)
            lottie_view.post(PopupShowRunnable(this, 6))
            lottie_view.addAnimatorListener(ReportPressureAnimationListener(this))
            // The tip is dismissed by a runnable scheduled on the main looper 5000 ms later.
            Handler().postDelayed(DismissPressureTipRunnable(this), 5000)
        } else {
            hideShareTip()
        }
    }

    override fun onResume() {
        super.onResume()
        val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        // The screen name is reported to Firebase Analytics on every resume, not only on the first
        // open.
        firebaseAnalytics.setCurrentScreen(this, "压力报表界面", null)
    }
}
