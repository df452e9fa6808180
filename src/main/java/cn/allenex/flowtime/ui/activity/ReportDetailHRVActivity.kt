/*
 * Shows an HRV report for one lesson record. onCreate resolves the record id from the intent and
 * loads that record's sample through UserLessonRecordDao, falling back to a lookup by file name.
 * It then passes the HRV series and average to chart_hrv, and the averages of nearby lessons to a
 * comparison chart. The nearby averages also set average and firstValue, which onCreate compares
 * with this record to decide whether to show a one-time animated share tip with a popup.
 * shareReport builds a share image from scroll_view, and resetShareTip puts back the plain share
 * icon.
 */
package cn.allenex.flowtime.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import app.report.MeditationReportData
import app.ui.handlers.BaseActivity
import app.ui.handlers.DismissPopupRunnable
import app.ui.handlers.ReportHrvAnimationListener
import app.bootstrap.ShareImageHelper

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import kotlinx.android.synthetic.main.activity_report_detail_hrv.*

import utils.AppInfoUtils

class ReportDetailHRVActivity : BaseActivity() {
    companion object {
        /**
         * Record id that, like -1, means no record was given, so no lookup and no comparison chart
         * happen.
         */
        const val DEFAULT_VALUE = 0
    }

    /**
     * HRV average of the entry at index 1 of the nearby-lesson list. It stays 0 unless that list
     * has more than two entries, and the share tip needs this record's average to be above it.
     */
    private var firstValue = 0.0F
    /**
     * Mean of the nearby averages after index 0, under the same more-than-two rule; for example
     * [50, 40, 60] gives 50.
     */
    private var average = 0.0
    var sharePopup: PopupWindow? = null
    /**
     * Returns the title bar to the static share icon and closes the tip popup if one was created;
     * onCreate calls it whenever no tip is due.
     */
    fun resetShareTip() {
        iv_menu_icon.visibility = View.VISIBLE
        lottie_view.visibility = View.GONE
        sharePopup?.dismiss()
    }

    /**
     * The header and footer views are inflated with no parent, which is why the InflateParams lint
     * warning is suppressed. The header gets the record's formatted start time, which is null when
     * the record is not found, and the social user name with "'s" appended.
     */
    @SuppressLint("InflateParams")
    fun shareReport() {
        Analytics.logEvent(this, "2301", "HRV报表界面 分享")
        val view = LayoutInflater.from(this).inflate(R.layout.layout_share_head_view, null)
        val textView: TextView = view.findViewById(R.id.tv_time)
        textView.text = DateFormatUtils.formatShareTime(this, UserLessonRecordDao(this).findLessonByRecordId(AppPreferences.getInstance().userId, recordId)?.localStartTime)

        val textName: TextView = view.findViewById(R.id.tv_user_name)
        textName.text = "${AppPreferences.getInstance().socialUserName}'s"

        val tipView = LayoutInflater.from(this).inflate(R.layout.layout_product_share_view, null)
        // ll_bg switches to the level-1 background only while ShareImageHelper captures
        // scroll_view, then goes back to level-2, so the image and the screen use different
        // backgrounds.
        ll_bg.setBackgroundColor(getThemedColor(R.color.light_bg_lv1_light, R.color.light_bg_lv1_dark))
        ShareImageHelper.shareImages(this, scroll_view, view, tipView)
        ll_bg.setBackgroundColor(getThemedColor(R.color.light_bg_lv2_light, R.color.light_bg_lv2_dark))
    }

    private var recordDao: UserLessonRecordDao? = null
    //记录id
    private var recordId: Long = -1
    //记录文件
    private var fileName: String? = null
    //所选记录对应的记录实体
    private var lessonRecord: MeditationReportData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report_detail_hrv)
        applyStatusBarStyle(true)
        // The id is -1 when the extra is missing, which skips every record lookup below.
        recordId = intent.getLongExtra("recordId", -1)
        fileName = intent.getStringExtra("fileName")
        // Coming straight from a meditation replaces any passed id with the DAO's first lesson id.
        if (intent.getBooleanExtra("isFromMeditation", false)) {
            recordId = UserLessonRecordDao(this).getFirstLessonId()
        }
        window.statusBarColor = getThemedColor(R.color.light_bg_lv3_light, R.color.light_bg_lv3_dark)
        rl_title_bg.setBackgroundColor(getThemedColor(R.color.light_bg_lv3_light, R.color.light_bg_lv3_dark))
        iv_back.setOnClickListener {
            finish()
        }
        tv_title.text = getString(R.string.hrv)
        iv_menu_icon.visibility = View.VISIBLE
        iv_menu_icon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.vector_drawable_share))
        iv_menu_icon.setOnClickListener {
            shareReport()
        }
        if (recordId != DEFAULT_VALUE.toLong() && recordId != -1L) {
            recordDao = UserLessonRecordDao(this)
            val lesson = recordDao!!.findLessonByRecordId(AppPreferences.getInstance().userId, recordId)
            if (lesson != null) {
                // Its return value is not kept; only the result of findLessonSample becomes
                // lessonRecord.
                recordDao?.findBioDataRecord(lesson)
                lessonRecord = recordDao?.findLessonSample(lesson)
                // When the database has no sample, the record is looked up by the fileName extra,
                // which may be null.
                if (lessonRecord == null) {
                    lessonRecord = recordDao?.findSampleByStartTime(fileName)
                }
            }
        }

        // May be null; setData below receives it either way.
        var hrvList = lessonRecord?.hrvRec
        lessonRecord?.let {
            // Keeps one decimal digit in the default locale, so 45.26 becomes "45.3". The pattern
            // has no integer digit, so 0.5 shows as ".5".
            val decimalFormat = DecimalFormat(".0")
            //四舍五入
            val hrv = decimalFormat.format(it.hrvAvg)
            chart_hrv.setAverage(hrv)
            // The time unit is 200 by default and becomes 400 when there are fewer than 1.5 HRV
            // samples per heart-rate sample; for example, 120 HRV samples over 100 HR samples
            // gives 1.2. An empty hrRec skips the check and avoids dividing by zero.
            chart_hrv.setTimeUnit(200)
            if (it.hrRec != null && it.hrvRec != null) {
                if (it.hrRec.size > 0) {
                    var freq = it.hrvRec.size * 1F / it.hrRec.size
                    if (freq < 1.5F) {
                        chart_hrv.setTimeUnit(400)
                    }
                }
            }
        }
        chart_hrv.setAverageLineColor(getThemedColor(R.color.light_outline_lv1_light, R.color.light_outline_lv1_dark))
        chart_hrv.setData(hrvList, false)
        // With no record id, the comparison chart is left unset.
        if (recordId == DEFAULT_VALUE.toLong() || recordId == -1L) {
        } else {
            hrv_average_chart.setIsValueFloat(true)
            hrv_average_chart.setTipTextColor(getThemedColor(R.color.light_text_lv1_light, R.color.light_text_lv1_dark))
            hrv_average_chart.setTipBg(getThemedColor(R.color.light_bg_lv3_light, R.color.light_bg_lv3_dark))
            // Id -2 shows only this record's average, rounded to one decimal: 45.26 → 452.6 → 453
            // → 45.3.
            if (recordId == -2L) {
                if (lessonRecord != null) {
                    hrv_average_chart.setValues(
                        AppInfoUtils.toChartValues(
                            (Math.round(
                                lessonRecord!!.hrvAvg * 10
                            ) / 10F).toFloat()
                        )
                    )
                }
            } else if (lessonRecord != null) {
                val lessonsAround = recordDao?.getLessonsAround(
                    AppPreferences.getInstance().userId,
                    recordId
                )
                val createLessonList = lessonsAround?.mapNotNull {
                    // Locale.US keeps '.' as the decimal separator, so toFloat can parse the
                    // formatted text in any device locale.
                    val decimalFormat = DecimalFormat(".0", DecimalFormatSymbols(Locale.US))
                    // A lesson with no sample is left out of the list.
                    recordDao?.findLessonSample(it)?.hrvAvg?.let { avg -> decimalFormat.format(avg).toFloat() }
                }
                // Needs more than two values. Index 0 is left out of both the mean and firstValue.
                if (createLessonList != null && createLessonList.size > 2) {
                    average = createLessonList.subList(1, createLessonList.size).average()
                    firstValue = createLessonList[1]
                }
                if (createLessonList != null) {
                    // asReversed hands the chart a reversed view of the list rather than a copy.
                    hrv_average_chart.setValues(createLessonList.asReversed())
                }
            }
        }

        // The tip needs this record's average to be above both average and firstValue, and its
        // share of positive samples to be above the remote min_data_valid_ratio. With fewer than
        // three nearby values, both comparisons are against 0.
        var canShow = false
        lessonRecord?.let { record ->
            var shareConditionString = AppPreferences.getInstance().shareCondition
            var shareCondition =
                Gson().fromJson(
                    shareConditionString,
                    FirebaseRemoteConfigShare::class.java
                )
            var firstCondition = record.hrvAvg > average
            var secondCondition = record.hrvAvg > firstValue
            var validSize = 0
            for (rec in record.hrvRec) {
                if (rec > 0) {
                    validSize++
                }
            }
            // For example, 90 positive samples out of 100 gives 0.9. An empty hrvRec gives 0/0 =
            // NaN, so the condition is false and no tip shows.
            var thirdCondition = (validSize * 1.0 / record.hrvRec.size) > shareCondition.hrv_page_share_conditions.min_data_valid_ratio
            if (firstCondition && secondCondition && thirdCondition) {
                canShow = true
            }
        }
        // The "<recordId>_2" flag is set the first time the tip shows, so it appears at most once
        // per record.
        if (canShow && (!AppPreferences.getInstance().getBooleanFlag("${recordId}_2"))) {
            AppPreferences.getInstance().setBooleanFlag("${recordId}_2")
            iv_menu_icon.visibility = View.GONE
            lottie_view.visibility = View.VISIBLE
            lottie_view.setOnClickListener {
                shareReport()
            }
            val contentView = LayoutInflater.from(this).inflate(R.layout.pop_share_tip, null)
            sharePopup = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Posting waits until lottie_view is laid out before anchoring the popup to it.
            lottie_view.post {
                sharePopup?.showAsDropDown(lottie_view)
            }
            lottie_view.addAnimatorListener(ReportHrvAnimationListener(this))
            // The dismiss runnable runs after 5 seconds on the main looper.
            Handler().postDelayed(DismissPopupRunnable(this), 5000)
        } else {
            resetShareTip()
        }

        hrv_average_chart.setUrl(AppPreferences.getInstance().remoteConfigLast7Time)
        about_hrv.setLearnMoreUrl(AppPreferences.getInstance().remoteConfigHRVReportInfo)
    }

    override fun onResume() {
        super.onResume()
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "HRV报表界面", null)
    }
}
