/*
 * Shows the heart-rate report for one lesson record. onCreate resolves the record id from the
 * intent and loads that record's sample through UserLessonRecordDao, with a lookup by file name as
 * fallback. It then passes the heart-rate series and its average to chart_hr. Unless the id is 0
 * or -1, average_chart gets either this record's own average (id -2) or the averages of the
 * lessons around the record, in reverse order. The share icon captures scroll_view together with
 * newly inflated header and footer views.
 */
package cn.allenex.flowtime.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.core.content.ContextCompat

import analytics.Analytics

import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.database.UserLessonRecordDao
import cn.allenex.flowtimezh.R

import com.google.firebase.analytics.FirebaseAnalytics

import app.report.MeditationReportData
import app.ui.handlers.BaseActivity
import app.bootstrap.ShareImageHelper

import kotlinx.android.synthetic.main.activity_report_detail_hr_old.*

import utils.AppInfoUtils

class ReportDetailHrOldActivity : BaseActivity() {
    companion object {
        const val DEFAULT_VALUE = 0
    }


    /**
     * Created only when a usable record id is present; the nearby-lesson lookup below depends on
     * it.
     */
    private var recordDao: UserLessonRecordDao? = null
    //记录id
    private var recordId: Long = -1
    /** The lesson record's local start time for a share image's header; null when it is not stored. */
    val startTime: String?
        get() = UserLessonRecordDao(this).findLessonByRecordId(AppPreferences.getInstance().userId, recordId)?.localStartTime
    //记录文件
    private var fileName: String? = null
    //所选记录对应的记录实体
    private var lessonRecord: MeditationReportData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report_detail_hr_old)
        applyStatusBarStyle(true)
        // The id is -1 when the extra is missing, which skips the lookups.
        recordId = intent.getLongExtra("recordId", -1)
        fileName = intent.getStringExtra("fileName")
        // Coming from a meditation replaces the passed id with the DAO's first lesson id.
        if (intent.getBooleanExtra("isFromMeditation", false)) {
            recordId = UserLessonRecordDao(this).getFirstLessonId()
        }
        window.statusBarColor = getThemedColor(R.color.light_bg_lv3_light, R.color.light_bg_lv3_dark)
        rl_title_bg.setBackgroundColor(getThemedColor(R.color.light_bg_lv3_light, R.color.light_bg_lv3_dark))
        iv_back.setOnClickListener {
            finish()
        }
        tv_title.text = getString(R.string.heart_rate)
        iv_menu_icon.visibility = View.VISIBLE
        iv_menu_icon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.vector_drawable_share))
        iv_menu_icon.setOnClickListener {
            // Each tap inflates new header and footer views and hands them, with scroll_view, to
            // ShareImageHelper.
            var view =  LayoutInflater.from(this).inflate(R.layout.layout_share_head_view, null)
            var tipView = LayoutInflater.from(this).inflate(R.layout.layout_product_share_view, null)
            ShareImageHelper.shareImages(this,scroll_view, view, tipView)
        }
        if (recordId != DEFAULT_VALUE.toLong() && recordId != -1L) {
            recordDao = UserLessonRecordDao(this)
            var lesson = recordDao!!.findLessonByRecordId(AppPreferences.getInstance().userId, recordId)
            if (lesson != null) {
                // Inside run, findLessonSample and findSampleByStartTime are called on recordDao.
                recordDao?.run {
                    lessonRecord = findLessonSample(lesson)
                    //如果数据库查找失败 去文件查找
                    if (lessonRecord == null) {
                        lessonRecord = findSampleByStartTime(fileName)
                    }
                }
            }
        }
        // Both links come from stored remote config values and are set even when no record was
        // loaded.
        average_chart.setUrl(AppPreferences.getInstance().remoteConfigLast7Time)
        about_hr.setLearnMoreUrl(AppPreferences.getInstance().remoteConfigHRReportInfo)


        var hrResult = lessonRecord?.hrRec
        lessonRecord?.let{
            // toInt truncates, so an average of 72.9 shows as "72".
            chart_hr.setAverage(it.hrAvg.toInt().toString())
        }
        // The event is logged with whatever id was resolved, including -1.
        Analytics.logReportView(this, recordId)
        chart_hr.setAverageLineColor(getThemedColor(R.color.light_outline_lv1_light, R.color.light_outline_lv1_dark))
        chart_hr.setData(hrResult, false)
        if (recordId == DEFAULT_VALUE.toLong() || recordId == -1L) {

        } else {
            average_chart.setTipTextColor(getThemedColor(R.color.light_text_lv1_light, R.color.light_text_lv1_dark))
            average_chart.setTipBg(getThemedColor(R.color.light_bg_lv3_light, R.color.light_bg_lv3_dark))
            // Integer division makes this a whole number: 72.46 → 724.6 → 725 → 72 → 72.0.
            if (recordId == -2L) {
                if (lessonRecord != null) {
                    average_chart.setValues(
                        AppInfoUtils.toChartValues((Math.round(
                            lessonRecord!!.hrAvg * 10
                        ) / 10).toFloat()))

                }
            } else if (lessonRecord != null) {
                val lessonsAround = recordDao?.getLessonsAround(
                    AppPreferences.getInstance().userId,
                    recordId
                )
                // A lesson with no sample counts as 0 instead of being dropped, so the list keeps
                // one entry per nearby lesson. Each value is rounded the same whole-number way as
                // above.
                val createLessonList = lessonsAround?.map {
                    (Math.round((recordDao?.findLessonSample(it)?.hrAvg ?: 0F) * 10) / 10).toFloat()
                }
                createLessonList?.let {
                    average_chart.setValues(it.asReversed())
                }
            }
        }
    }

    /**
     * Reports the screen name to Firebase Analytics on every resume.
     */
    override fun onResume() {
        super.onResume()
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "心率报表界面", null)
    }
}
