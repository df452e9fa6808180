/*
 * Shows one lesson's attention and relaxation report. onCreate resolves a record id from the
 * intent and loads that lesson's bio-data and sample through UserLessonRecordDao. It feeds the
 * per-sample series to a combined chart and the per-lesson averages to two history charts. It then
 * compares the current sample with the history and with remote-configured thresholds to decide
 * whether to show an animated share hint with a popup, which hideShareTip removes again.
 * shareReport renders the scroll view, with a header and a footer, into a share image, using the
 * recordId that onCreate stored.
 */
package cn.allenex.flowtime.ui.activity

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.view.Gravity
import androidx.core.content.ContextCompat
import app.bootstrap.DateFormatUtils
import app.bootstrap.ShareImageHelper
import app.report.FileProtocol
import app.report.MeditationReportData
import app.ui.handlers.ActivityClickListener
import app.ui.handlers.BaseActivity
import app.ui.handlers.ButtonClickListener
import app.ui.handlers.ReportDetailAnimationListener
import app.ui.handlers.DismissRelaxationTipRunnable
import app.ui.handlers.ViewClickListener
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.database.UserLessonRecordDao
import cn.allenex.flowtime.mvp.model.FirebaseRemoteConfigShare
import cn.allenex.flowtimezh.R
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_report_detail_relaxation_and_attention.*
import analytics.Analytics

class ReportDetailRelaxationAndAttentionActivity : app.ui.handlers.BaseActivity() {
    /**
     * Bio-data record of the lesson; its mDataVersion selects the chart time unit, and when it is
     * null no time unit is set.
     */
    var lessonRecordInfo: FileProtocol<Any>? = null
    /**
     * Mean of the earlier lessons' per-lesson averages; stays 0.0 unless the history list has more
     * than two entries.
     */
    private var attentionAverage = 0.0
    private var relaxationAverage = 0.0
    /**
     * Value of the lesson just before the newest one; stays 0 under the same size rule as the
     * averages.
     */
    private var attention2 = 0f
    private var relaxationValue2 = 0f
    /**
     * Created only when the share condition holds, so the safe-call dismiss in hideShareTip does
     * nothing when no hint was shown.
     */
    var tipPopup: PopupWindow? = null
    /**
     * -1 (and also 0) is treated as "no record" by the checks in onCreate.
     */
    private var recordId: Long = -1
    private var lessonRecordDao: UserLessonRecordDao? = null
    private var affectiveReport: MeditationReportData? = null
    private var fileName: String? = null

    /**
     * Puts the static share icon back in place of the animation and closes the popup if one
     * exists; onCreate calls it directly when the share condition fails.
     */
    fun hideShareTip() {
        iv_menu_icon.visibility = View.VISIBLE
        lottie_view.visibility = View.GONE
        tipPopup?.dismiss()
    }

    /**
     * Builds a header holding the lesson start time and the user name, plus a product footer, and
     * passes them to ShareImageHelper together with the page's scroll view.
     */
    fun shareReport() {
        val shareHead = LayoutInflater.from(this).inflate(R.layout.layout_share_head_view, null)
        val shareTime = shareHead.findViewById<TextView>(R.id.tv_time)
        // The lesson is looked up again by recordId; if none is found, a null start time is passed
        // to formatShareTime.
        shareTime.text = DateFormatUtils.formatShareTime(this, UserLessonRecordDao(this).findLessonByRecordId(AppPreferences.getInstance().userId, recordId)?.localStartTime)
        val userName = shareHead.findViewById<TextView>(R.id.tv_user_name)
        val pref = AppPreferences.getInstance()
        // Appends a possessive suffix to the stored social user name, so a name N becomes "N's".
        userName.text = pref.socialUserName + "'s"
        val shareBottom = LayoutInflater.from(this).inflate(R.layout.layout_product_share_view, null)
        val scrollView = scroll_view
        val shareView = ll_bg
        // The lv1 and lv2 background swaps bracket the share call, so the capture is made with the
        // lv1 colour and the screen returns to lv2 afterwards.
        shareView.setBackgroundColor(getThemedColor(R.color.light_bg_lv1_light, R.color.light_bg_lv1_dark))
        ShareImageHelper.share(this, scrollView, shareHead, shareBottom)
        shareView.setBackgroundColor(getThemedColor(R.color.light_bg_lv2_light, R.color.light_bg_lv2_dark))
    }

    override fun onResume() {
        super.onResume()
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "注意力和放松度报表界面", null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report_detail_relaxation_and_attention)
        applyStatusBarStyle(true)
        // Defaults to -1 when the intent carries no id.
        recordId = intent.getLongExtra("recordId", -1)
        fileName = intent.getStringExtra("fileName")
        // When opened from meditation, the intent's id is replaced by the DAO's firstLessonId.
        if (intent.getBooleanExtra("isFromMeditation", false)) {
            val userLessonRecordDao = UserLessonRecordDao(this@ReportDetailRelaxationAndAttentionActivity)
            recordId = userLessonRecordDao.firstLessonId
        }
        window.statusBarColor =
            getThemedColor(R.color.light_bg_lv3_light, R.color.light_bg_lv3_dark)
        rl_title_bg.setBackgroundColor(
            getThemedColor(
                R.color.light_bg_lv3_light,
                R.color.light_bg_lv3_dark
            )
        )
        iv_back.setOnClickListener(ActivityClickListener(this, 27))
        iv_menu_icon.visibility = View.VISIBLE
        tv_title.text = getString(R.string.r_and_a)
        iv_menu_icon.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.vector_drawable_share
            )
        )
        iv_menu_icon.setOnClickListener(ButtonClickListener(this, 25))
        val pref = AppPreferences.getInstance()
        // For ids 0 and -1 nothing is loaded, so the report stays null and the charts below
        // receive null data.
        if (recordId != 0L && recordId != -1L) {
            lessonRecordDao = UserLessonRecordDao(this@ReportDetailRelaxationAndAttentionActivity)
            val lessonEntity = lessonRecordDao?.findLessonByRecordId(pref.userId, recordId)
            if (lessonEntity != null) {
                lessonRecordInfo = lessonRecordDao?.findBioDataRecord(lessonEntity)
                affectiveReport = lessonRecordDao?.findLessonSample(lessonEntity)
                // Fallback: when no sample is linked to the lesson entity, the sample is looked up
                // by start time using the fileName extra.
                if (affectiveReport == null) {
                    val bioEntity = lessonRecordDao?.findSampleByStartTime(fileName)
                    affectiveReport = bioEntity
                }
            }
        }
        attention_average_chart.setUrl(pref.remoteConfigLast7Time)
        relaxation_average_chart.setUrl(pref.remoteConfigLast7Time)
        about_attention.setLearnMoreUrl(pref.remoteConfigAttentionRelaxationReportInfo)
        // Both series are null when no report was found; setData is still called with them.
        val relaxationRec = affectiveReport?.relaxationRec
        val attentionRec = affectiveReport?.attentionRec
        affectiveReport?.let {
            // Averages are truncated, not rounded, for the chart: 63.8 becomes 63.
            chart_relaxation_and_attention.attentionAverage = it.attentionAvg.toInt()
        }
        affectiveReport?.let {
            chart_relaxation_and_attention.relaxationAverage = it.relaxationAvg.toInt()
        }
        lessonRecordInfo?.let {
            // Any data version other than 2 also triggers Analytics.trackRecord and uses time unit
            // 800; version 2 uses 600.
            if (it.mDataVersion != 2L) {
                Analytics.trackRecord(this, recordId)
                chart_relaxation_and_attention.setTimeUnit(800)
            } else {
                chart_relaxation_and_attention.setTimeUnit(600)
            }
        }
        chart_relaxation_and_attention.setAverageLineColor(
            getThemedColor(
                R.color.light_outline_lv1_light,
                R.color.light_outline_lv1_dark
            )
        )
        chart_relaxation_and_attention.setData(attentionRec, relaxationRec, false)
        var shareCondition = false

        // The history charts are styled and filled only for a real record id.
        if (recordId != 0L && recordId != -1L) {
            relaxation_average_chart.setTipTextColor(
                getThemedColor(
                    R.color.light_text_lv1_light,
                    R.color.light_text_lv1_dark
                )
            )
            attention_average_chart.setTipTextColor(
                getThemedColor(
                    R.color.light_text_lv1_light,
                    R.color.light_text_lv1_dark
                )
            )
            relaxation_average_chart.setTipBg(
                getThemedColor(
                    R.color.light_bg_lv3_light,
                    R.color.light_bg_lv3_dark
                )
            )
            attention_average_chart.setTipBg(
                getThemedColor(
                    R.color.light_bg_lv3_light,
                    R.color.light_bg_lv3_dark
                )
            )
            // For id -2 each history chart shows just the current lesson, rounded to one decimal:
            // Math.round(63.84 * 10) = 638, and 638 / 10f gives 63.8.
            if (recordId == -2L) {
                affectiveReport?.let {
                    relaxation_average_chart.setValues(
                        listOf(Math.round(it.relaxationAvg * 10) / 10f)
                    )
                    attention_average_chart.setValues(
                        listOf(Math.round(it.attentionAvg * 10) / 10f)
                    )
                }
            } else {
                // getLessonsAround is queried only when a report exists; otherwise lessonEntities
                // is null and neither history chart gets values.
                val lessonEntities =
                    affectiveReport?.let { lessonRecordDao?.getLessonsAround(pref.userId, recordId) }
                // Lessons without a sample count as 0 relaxation.
                var list = lessonEntities?.map {
                    val lessonReport = lessonRecordDao?.findLessonSample(it)
                    Math.round((lessonReport?.relaxationAvg ?: 0f) * 10) / 10f
                }
                list?.let { it1 ->
                    // lessons come newest first; the chart draws them oldest first
                    relaxation_average_chart.setValues(it1.asReversed())
                    // subList(1, size) drops the first (newest) entry, so the average covers only
                    // the older lessons, and index 1 is the previous lesson. For [70, 60, 50] this
                    // gives an average of 55.0 and a previous value of 60.
                    if (it1.size > 2) {
                        var relaxationRecentLessons = it1.subList(1, it1.size)
                        relaxationAverage =
                            relaxationRecentLessons.average()
                        relaxationValue2 = it1[1]
                    }
                }
                // Same derivation for attention, which fills attentionAverage and attention2.
                list = lessonEntities?.map {
                    val lessonReport = lessonRecordDao?.findLessonSample(it)
                    Math.round((lessonReport?.attentionAvg ?: 0f) * 10) / 10f
                }
                list?.let {
                    attention_average_chart.setValues(it.asReversed())
                    if (it.size > 2) {
                        val recentLessons = it.subList(1, it.size)
                        attentionAverage = recentLessons.average()
                        attention2 = it[1]
                    }
                }
            }
        }
        //获取当前页面的分享规则
        if (affectiveReport != null) {
            // The share hint needs all seven checks to be true. The current attention and
            // relaxation must each be above the older-lesson mean and above the previous lesson
            // (strict >, so against 0 when the history is short). Both must also exceed
            // min_r_a_value, and the share of positive attention samples must exceed
            // min_data_valid_ratio.
            val share: FirebaseRemoteConfigShare =
                Gson().fromJson(pref.shareCondition, FirebaseRemoteConfigShare::class.java)
            val valuesCompare = affectiveReport!!.attentionAvg > attentionAverage
            val relaxationCompare = affectiveReport!!.relaxationAvg > relaxationAverage
            val attentionLastCompare = affectiveReport!!.attentionAvg > attention2
            val relaxationLastCompare = affectiveReport!!.relaxationAvg > relaxationValue2
            var realAttentionData = 0
            for (data in affectiveReport!!.attentionRec) {
                if (data > 0) {
                    realAttentionData++
                }
            }
            val attentionAverageLevel =
                affectiveReport!!.attentionAvg > share.r_a_page_share_conditions.min_r_a_value
            val relaxationAverageLevel =
                affectiveReport!!.relaxationAvg > share.r_a_page_share_conditions.min_r_a_value
            // For example, 90 positive samples out of 120 gives 0.75. An empty attentionRec gives
            // 0.0 / 0, which is NaN, and the comparison is then false.
            val attentionDataEffectivity =
                realAttentionData * 1.0 / affectiveReport!!.attentionRec.size > share.r_a_page_share_conditions.min_data_valid_ratio
            shareCondition =
                attentionDataEffectivity && valuesCompare && relaxationCompare && attentionLastCompare && relaxationLastCompare && attentionAverageLevel && relaxationAverageLevel
        }
        // The flag key is recordId plus "_4" and is set before the hint appears, so the hint shows
        // at most once per record.
        if (shareCondition && !pref.hasBooleanFlag("${recordId.toString()}_4")) {
            pref.setBooleanFlag("${recordId.toString()}_4")
            iv_menu_icon.visibility = View.GONE
            lottie_view.visibility = View.VISIBLE
            lottie_view.setOnClickListener(ViewClickListener(this, 24))
            val view = LayoutInflater.from(this).inflate(R.layout.pop_share_tip, null)
            tipPopup = PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            // Posting defers showAsDropDown until lottie_view has been laid out, because the popup
            // is anchored to it.
            lottie_view.post { tipPopup?.showAsDropDown(lottie_view, 0, 0, Gravity.BOTTOM) }
            lottie_view.addAnimatorListener(ReportDetailAnimationListener(this))
            // Scheduled 5000 ms later on a Handler bound to the main looper, since onCreate runs
            // on the main thread.
            Handler().postDelayed(DismissRelaxationTipRunnable(this), 5000)
        } else {
            hideShareTip()
        }
    }

    companion object { const val defaultStatus = 0 }
}
