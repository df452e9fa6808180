/*
 * Shows one lesson record's brainwave band data as a line chart and as a pie of each band's share.
 * onCreate first settles the record id from the intent, then loads the record's
 * MeditationReportData: the lesson sample first, and the sample matched by fileName if that lookup
 * returns null. The five band curves then feed both charts in one fixed band order. Legend flags
 * are read from AppPreferences.brainChartLegendShowList in onCreate and written under
 * "brainLegendList" in onPause. startTime queries the database again each time it is read.
 */
package cn.allenex.flowtime.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.ui.handlers.BaseActivity
import app.ui.handlers.ButtonClickListener
import app.ui.handlers.ViewClickListener
import app.report.MeditationReportData
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.database.UserLessonRecordDao
import cn.allenex.flowtime.ui.view.ReportAboutView
import cn.allenex.flowtimezh.R
import cn.allenex.uicomponentsdk.report.ReportBrainwaveSpectrumPieView
import cn.allenex.uicomponentsdk.report.ReportOptionalBrainwaveSpectrumView
import com.google.firebase.analytics.FirebaseAnalytics
import kotlin.math.pow

class ReportDetailBrainwaveSpectrumActivity : BaseActivity() {
    /**
     * -1 means no record; onCreate also treats 0 (DEFAULT_ID) as no record and skips all loading
     * for both.
     */
    private var recordId = -1L
    /** The lesson record's local start time for a share image's header; null when it is not stored. */
    val startTime: String?
        get() = UserLessonRecordDao(this).findLessonByRecordId(AppPreferences.getInstance().getUserId(), recordId)?.localStartTime
    /**
     * Only used as the fallback key for findSampleByStartTime when the lesson has no sample of its
     * own.
     */
    private var fileName: String? = null
    /**
     * Stays null when the id is -1 or 0, no lesson matches, or both lookups fail; both charts are
     * then left without data.
     */
    var meditationReportDataAnalyzed: MeditationReportData? = null

    companion object {
        const val DEFAULT_ID = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report_detail_brainwave_spectrrm)
        this.applyStatusBarStyle(true)
        // The isFromMeditation flag is checked after this, so when it is set, firstLessonId
        // replaces any recordId extra.
        recordId = intent.getLongExtra("recordId", -1)
        fileName = intent.getStringExtra("fileName")
        if (intent.getBooleanExtra("isFromMeditation", false)) {
            recordId = UserLessonRecordDao(this).firstLessonId
        }
        window.statusBarColor = getThemedColor(R.color.light_bg_lv3_light, R.color.light_bg_lv3_dark)

        val rlTitle = findViewById<RelativeLayout>(R.id.rl_title_bg)
        rlTitle.setBackgroundColor(getThemedColor(R.color.light_bg_lv3_light, R.color.light_bg_lv3_dark))

        findViewById<ImageView>(R.id.iv_back).setOnClickListener(ButtonClickListener(this, 23))
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.brainwave_rhythms)
        findViewById<ImageView>(R.id.iv_menu_icon).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_menu_icon).setImageDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.vector_drawable_share
            )
        )
        findViewById<ImageView>(R.id.iv_menu_icon).setOnClickListener(ViewClickListener(this, 21))
        if (recordId != DEFAULT_ID.toLong() && recordId != -1L) {
            val recordDao = UserLessonRecordDao(this)
            recordId?.let {
                val userLessonEntity = recordDao.findLessonByRecordId(
                    AppPreferences.getInstance().getUserId(),
                    recordId
                )
                userLessonEntity?.let {
                    // The start-time lookup by fileName runs only when a lesson entity was found
                    // but has no linked sample.
                    meditationReportDataAnalyzed = recordDao.findLessonSample(it)
                    if (meditationReportDataAnalyzed == null) {
                        meditationReportDataAnalyzed = recordDao.findSampleByStartTime(fileName)
                    }
                }
            }
        }
        val reportAboutView = findViewById<ReportAboutView>(R.id.about_brainwave)
        val  url =
                  AppPreferences.getInstance().remoteConfigBrainReportInfo
        reportAboutView.setLearnMoreUrl( url)
        meditationReportDataAnalyzed?.apply {
            val deltaEnergies = deltaCurve
            val thetaEnergies = thetaCurve
            val alphaEnergies = alphaCurve
            val betaEnergies = betaCurve
            val gammaEnergies = gammaCurve
            // Only delta, beta and alpha are tested; if all three sum to exactly 0.0, the block
            // returns and neither chart gets data, whatever theta and gamma hold.
            if (deltaEnergies.sum() == 0.0 && betaEnergies.sum() == 0.0 && alphaEnergies.sum() == 0.0) {
                return@apply
            }
            // The order gamma, beta, alpha, theta, delta matches the pie's list below, so changing
            // one means changing both. Each curve must be an ArrayList at runtime or the cast
            // throws ClassCastException.
            val energies = arrayListOf<ArrayList<Double>>().apply {
                add(gammaEnergies as ArrayList<Double>)
                add(betaEnergies as ArrayList<Double>)
                add(alphaEnergies as ArrayList<Double>)
                add(thetaEnergies as ArrayList<Double>)
                add(deltaEnergies as ArrayList<Double>)
            }
            val chatView =
                findViewById<ReportOptionalBrainwaveSpectrumView>(R.id.chart_brainwave)
            // Each "1" becomes true and any other piece becomes false; an empty stored string
            // splits into one piece and so gives a single false flag.
            val legendSavedList = AppPreferences.getInstance().brainChartLegendShowList
                .split(",")
            var isCheckList = arrayListOf<Boolean>()
            legendSavedList?.forEach {
                if (it == "1") {
                    isCheckList.add(true)
                } else {
                    isCheckList.add(false)
                }
            }
            chatView.setLegendShowList(isCheckList)
            chatView.setData(
                energies,
                false
            )
            // summed dB values converted back to a linear scale, relative to the largest band
            val peakSum = maxOf(
                maxOf(alphaEnergies.sum(), betaEnergies.sum()),
                maxOf(maxOf(deltaEnergies.sum(), gammaEnergies.sum()), thetaEnergies.sum())
            )
            // Subtracting peakSum gives the largest band exactly 10^0 = 1 and every other band a
            // value between 0 and 1.
            val alphaAvgLGF20D = 10.0.pow(alphaEnergies.sum().minus(peakSum).div(20))
            // Each band's summed curve is turned into a linear value; for example, a sum 40 below
            // the largest gives 10^(-40/20) = 0.01.
            val betaAvgLGF20D = 10.0.pow(betaEnergies.sum().minus(peakSum).div(20))
            val deltaAvgLGF20D = 10.0.pow(deltaEnergies.sum().minus(peakSum).div(20))
            val gammaAvgLGF20D = 10.0.pow(gammaEnergies.sum().minus(peakSum).div(20))
            val thetaAvgLGF20D = 10.0.pow(thetaEnergies.sum().minus(peakSum).div(20))
            // The largest band adds 1, so the total is at least 1 and the divisions below never
            // divide by zero. For example, sums of 100, 60, 60, 60 and 60 give 1 + 4 × 0.01 =
            // 1.04, so the pie shares are about 0.962 and 0.0096 each.
            var totalEnergy = alphaAvgLGF20D + betaAvgLGF20D + deltaAvgLGF20D +
                    gammaAvgLGF20D + thetaAvgLGF20D
            // The five fractions add up to 1 and follow the same band order as the line chart's
            // energies list.
            findViewById<ReportBrainwaveSpectrumPieView>(R.id.report_brainwave)
                .setData(
                    arrayListOf(
                        (gammaAvgLGF20D / totalEnergy).toFloat(),
                        (betaAvgLGF20D / totalEnergy).toFloat(),
                        (alphaAvgLGF20D / totalEnergy).toFloat(),
                        (thetaAvgLGF20D / totalEnergy).toFloat(),
                        (deltaAvgLGF20D / totalEnergy).toFloat()
                    )
                )
        }
    }

    override fun onResume() {
        super.onResume()
        // Reports this screen's name to Firebase Analytics each time the activity resumes.
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "脑波频谱报表界面", null)
    }

    override fun onPause() {
        val value = findViewById<ReportOptionalBrainwaveSpectrumView>(R.id.chart_brainwave)
            .getLegendIsCheckList()
        val legendList = value.map { if (it) "1" else "0" }
        // legend visibility is stored as comma-separated 1/0 flags
        var legendStr = ""
        // Joins the flags with no trailing comma; for example, [true, false, true] becomes
        // "1,0,1".
        legendList.forEachIndexed { index, s ->
            if (index == legendList.size - 1) {
                legendStr += s
            } else {
                legendStr += "$s,"
            }
        }
        val appPreferences = AppPreferences.getInstance()
        // The string is saved before super.onPause() runs, so whatever the legend shows at that
        // point is what gets stored.
        synchronized(appPreferences) {
            appPreferences.getEditor().putString("brainLegendList", legendStr).apply()
        }
        super.onPause()
    }
}
