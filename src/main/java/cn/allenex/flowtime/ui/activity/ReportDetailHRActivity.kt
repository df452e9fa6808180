/*
 * Shows one lesson record's heart-rate chart and breath-coherence figures, plus two cards that
 * compare them across lessons. onCreate settles the record id from the intent and loads
 * MeditationReportData with the same two lookups: the lesson sample, then the sample matched by
 * fileName. It then fills the line chart with the average rate, coherence time, the HR series and
 * its coherence flags. For a valid id it fills the average-rate and coherence-time cards, using
 * only this record when the id is -2 and the lessons from getLessonsAround otherwise. The
 * learn-more links come from remote-config values in AppPreferences.
 */
package cn.allenex.flowtime.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.report.MeditationReportData
import app.ui.handlers.ActivityClickListener2
import app.ui.handlers.BaseActivity
import app.ui.handlers.ViewClickHandler
import app.bootstrap.DateFormatUtils
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.database.UserLessonRecordDao
import cn.allenex.flowtime.ui.view.ReportAboutView
import cn.allenex.flowtimezh.R
import cn.allenex.uicomponentsdk.report.ReportAverageChartCard
import cn.allenex.uicomponentsdk.report.ReportHRLineChartCard
import com.google.firebase.analytics.FirebaseAnalytics

class ReportDetailHRActivity : BaseActivity() {
    companion object {
        const val DEFAULT_ID = 0
    }

    private var fileName: String? = null
    /**
     * -1 means no record; 0 (DEFAULT_ID) is rejected too before any lookup or card filling.
     */
    private var recordId = -1L
    /** The lesson record's local start time for a share image's header; null when it is not stored. */
    val startTime: String?
        get() = UserLessonRecordDao(this).findLessonByRecordId(AppPreferences.getInstance().userId, recordId)?.localStartTime
    private var meditationReportData: MeditationReportData? = null
    /**
     * Assigned only inside the valid-id branch, so for -1 or 0 every recordDao?. call below does
     * nothing.
     */
    private var recordDao: UserLessonRecordDao? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report_detail_hr)
        this.applyStatusBarStyle(true)
        recordId = intent.getLongExtra("recordId", -1)
        fileName = intent.getStringExtra("fileName")
        // When isFromMeditation is set, firstLessonId overrides the recordId extra read above.
        if (intent.getBooleanExtra("isFromMeditation", false)) {
            recordId = UserLessonRecordDao(this).firstLessonId
        }
        window.statusBarColor = getThemedColor(R.color.light_bg_lv3_light, R.color.light_bg_lv3_dark)

        val rlTitle = findViewById<RelativeLayout>(R.id.rl_title_bg)
        rlTitle.setBackgroundColor(getThemedColor(R.color.light_bg_lv3_light, R.color.light_bg_lv3_dark))

        findViewById<ImageView>(R.id.iv_back).setOnClickListener(ActivityClickListener2(this, 15))
        findViewById<TextView>(R.id.tv_title).text = "Breath Coherence"
        findViewById<ImageView>(R.id.iv_menu_icon).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_menu_icon).setImageDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.vector_drawable_share
            )
        )
        findViewById<ImageView>(R.id.iv_menu_icon).setOnClickListener(ViewClickHandler(this, 22))
        if (recordId != DEFAULT_ID.toLong() && recordId != -1L) {
            recordDao = UserLessonRecordDao(this)
            val lessons = recordDao?.findLessonByRecordId(
                AppPreferences.getInstance().getUserId(),
                recordId
            )
            lessons?.let {
                meditationReportData = recordDao?.findLessonSample(lessons)
                if (meditationReportData == null) {
                    // The fileName lookup runs only when the lesson exists but findLessonSample
                    // returned null.
                    meditationReportData = recordDao?.findSampleByStartTime(fileName)
                }
            }
        }
        // May be null; it is still passed to the chart's setData along with coherenceFlag.
        val hr = meditationReportData?.hrRec
        // toInt() truncates, so an average of 72.9 is shown as "72".
        if (meditationReportData != null) {
            findViewById<ReportHRLineChartCard>(R.id.chart_hr).setAverage(
                meditationReportData?.hrAvg!!.toInt().toString()
            )
        }
        findViewById<ReportHRLineChartCard>(R.id.chart_hr)
            .setAverageLineColor(getThemedColor(R.color.light_outline_lv1_light,R.color.light_outline_lv1_dark))
        findViewById<ReportHRLineChartCard>(R.id.chart_hr).isDurationInt = true
        findViewById<ReportHRLineChartCard>(R.id.chart_hr).initChart()
        findViewById<ReportHRLineChartCard>(R.id.chart_hr).setShowDetail(true)
        // Converts coherenceDuration to an Int and formats it as a time string; it uses 0 when
        // there is no report data.
        findViewById<ReportHRLineChartCard>(R.id.chart_hr)
            .setCohTime(
                DateFormatUtils.second2FormatString (
                    this,
                    meditationReportData?.coherenceDuration?.toInt() ?: 0, true))
        findViewById<ReportHRLineChartCard>(R.id.chart_hr).setData(
            hr,
            meditationReportData?.coherenceFlag
        )
        if (recordId != DEFAULT_ID.toLong() && recordId != -1L) {
            findViewById<ReportAverageChartCard>(R.id.average_coh_time).setIsValueFloat(true)
            findViewById<ReportAverageChartCard>(R.id.average_chart).setTipTextColor(getThemedColor(R.color.light_text_lv1_light,R.color.light_text_lv1_dark))
            findViewById<ReportAverageChartCard>(R.id.average_chart).setTipBg(getThemedColor(R.color.light_bg_lv3_light,R.color.light_bg_lv3_dark))
            findViewById<ReportAverageChartCard>(R.id.average_coh_time).setTipTextColor(getThemedColor(R.color.light_text_lv1_light,R.color.light_text_lv1_dark))
            findViewById<ReportAverageChartCard>(R.id.average_coh_time).setTipBg(getThemedColor(R.color.light_bg_lv3_light,R.color.light_bg_lv3_dark))
            findViewById<ReportAverageChartCard>(R.id.average_chart).setAverageInt(true)
            // An id of -2 passes the guard above, and each card gets a one-item list rounded to
            // one decimal: 72.46 × 10 = 724.6 rounds to 725, which gives 72.5.
            if (recordId == -2L && meditationReportData != null) {
                findViewById<ReportAverageChartCard>(R.id.average_chart).setValues(
                    listOf(
                        Math.round(
                            meditationReportData!!.hrAvg * 10
                        ) / 10f
                    )
                )
                findViewById<ReportAverageChartCard>(R.id.average_coh_time).setValues(
                    listOf(
                        Math.round(
                            meditationReportData!!.coherenceDuration * 10
                        ) / 10f
                    )
                )
            } else {
                meditationReportData?.let {
                    val userLessonEntities = recordDao?.getLessonsAround(
                        AppPreferences.getInstance().getUserId(),
                        recordId
                    )
                    var hrsAvg: List<Float>? = null
                    userLessonEntities?.let {
                        hrsAvg = userLessonEntities.map {
                            // A lesson with no sample counts as 0f, so each returned lesson keeps
                            // its slot in the average-rate card.
                            val avg = recordDao?.findLessonSample(it)?.hrAvg ?: 0f
                            Math.round(
                                avg * 10
                            ) / 10f
                        }
                    }
                    hrsAvg?.let {
                        // asReversed() hands the card the values in the reverse of the order the
                        // DAO returned.
                        findViewById<ReportAverageChartCard>(R.id.average_chart).setValues(it.asReversed())
                    }
                    val cohDurations = arrayListOf<Float>()
                    // Only lessons whose bio data record has mDataVersion 2 add a coherence
                    // duration, so this list can be shorter than hrsAvg and the two cards need not
                    // line up entry by entry. These durations are not rounded, unlike in the -2
                    // branch.
                    userLessonEntities?.forEachIndexed { index, userLessonEntity ->
                        val biodata = recordDao?.findBioDataRecord(userLessonEntity)
                        if (biodata != null && biodata.mDataVersion == 2L) {
                            recordDao?.findLessonSample(userLessonEntity)?.coherenceDuration?.let {
                                cohDurations.add(it)
                            }
                        }
                    }
                    // Called even when no lesson qualified, so the card may get an empty list.
                    findViewById<ReportAverageChartCard>(R.id.average_coh_time).setValues(
                        cohDurations.asReversed()
                    )
                }
            }
        }
        val reportAboutView = findViewById<ReportAboutView>(R.id.about_hr)
        val  url =
                 AppPreferences.getInstance().remoteConfigBreathCoherenceGraph
        reportAboutView.setLearnMoreUrl( url)
        // Both cards point to the same remoteConfigLast7Time link.
        findViewById<ReportAverageChartCard>(R.id.average_coh_time).setUrl( AppPreferences.getInstance().remoteConfigLast7Time)
        findViewById<ReportAverageChartCard>(R.id.average_chart).setUrl( AppPreferences.getInstance().remoteConfigLast7Time)
    }

    override fun onResume() {
        super.onResume()
        // Reports this screen's name to Firebase Analytics each time the activity resumes.
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "心率报表界面", null)
    }
}
