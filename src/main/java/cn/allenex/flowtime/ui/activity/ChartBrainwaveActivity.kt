/*
 * Shows the brainwave rhythm report for one record, read from the local usage-record database and
 * parsed from its stored JSON with Gson. The five EEG band curves are always handled in the order
 * gamma, beta, alpha, theta, delta. For report version "2" they feed a power-trend chart and are
 * turned into per-sample band shares, which are averaged for the rate card. Other versions hide
 * the trend and average the raw curves. The average chart takes its value either from the local
 * report for record id -2 or from BrainwaveChartUpdater via ApiRequests, with a loading state
 * shown first. hasEegData and getBandRatios repeat the JSON check and the per-sample share
 * calculation as standalone helpers.
 */
package cn.allenex.flowtime.ui.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat

import analytics.Analytics
import app.bootstrap.BandRatio as BandRatios

import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.database.UsageRecordDao
import cn.allenex.flowtime.database.model.UsageRecordModel
import cn.allenex.flowtime.mvp.model.meditation.HardwareReportEntity
import cn.allenex.flowtimezh.R

import com.google.gson.Gson

import app.ui.handlers.BaseActivity
import app.ui.handlers.BrainwaveChartUpdater
import app.ui.handlers.BrainwaveErrorHandler
import app.ui.handlers.OpenBrainReportAction
import app.ui.handlers.ReportRefreshAction
import app.ui.handlers.ViewClickListener
import kotlinx.android.synthetic.main.activity_chart_brainwave.*
import app.report.ApiRequests
import utils.lightenColor

class ChartBrainwaveActivity : BaseActivity() {
    private var recordId = DEFAULT_VALUE
    private var isFromTrend = false
    /** The record's local start time for a share image's header; null when it is not stored. */
    val startTime: String?
        get() = UsageRecordDao(this).getByIdAndUser(AppPreferences.getInstance().userId, recordId)?.localStartTime
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chart_brainwave)
        applyStatusBarStyle(true)
        // Falls back to DEFAULT_VALUE (0) when the extra is missing. startTime and every database
        // lookup below read this id when they run, so it must be set before them.
        recordId = intent.getIntExtra("recordId", DEFAULT_VALUE)
        isFromTrend = intent.getBooleanExtra("isFromTrend", false)
        iv_back.setOnClickListener { finish() }
        tv_title.text = getString(R.string.brainwave_rhythms)
        iv_menu_icon.visibility = View.VISIBLE
        iv_menu_icon.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.vector_drawable_share
            )
        )
        iv_menu_icon.setOnClickListener(ViewClickListener(this, 2))
        report_brainwave_rate.setOnInfoClickListener(OpenBrainReportAction(this))
        chart_selector_view.setChartType(
            "eeg",
            recordId,
            isFromTrend
        )
        // A null record, or one without reportJson, skips all the rhythm-card setup below and
        // leaves both cards without data.
        val usageRecordModel: UsageRecordModel? =
            UsageRecordDao(this).getByIdAndUser(AppPreferences.getInstance().userId, recordId)
        if (usageRecordModel?.reportJson != null) {
            val hardwareReport = Gson().fromJson<HardwareReportEntity>(
                usageRecordModel.reportJson,
                HardwareReportEntity::class.java
            )
            val data = hardwareReport.data
            if (data != null) {
                var bandRatios = arrayListOf<BandRatios>()
                // The index order is gamma 0, beta 1, alpha 2, theta 3, delta 4. The share loop,
                // both rate-card branches and getBandRatios all rely on this order.
                var brainCurves = mutableListOf<ArrayList<Double>>().apply {
                    add(data.biodata.eeg.eegGammaCurve as ArrayList<Double>)
                    add(data.biodata.eeg.eegBetaCurve as ArrayList<Double>)
                    add(data.biodata.eeg.eegAlphaCurve as ArrayList<Double>)
                    add(data.biodata.eeg.eegThetaCurve as ArrayList<Double>)
                    add(data.biodata.eeg.eegDeltaCurve as ArrayList<Double>)
                }
                // Only reportVersion "2" gets the trend chart and converted band shares. Any other
                // value, including null, takes the raw-average branch.
                if (hardwareReport.reportVersion == "2") {
                    report_rhythms_power_trend.setOnMenuClickListener({ }, ReportRefreshAction(this))
                    report_rhythms_power_trend.visibility = View.VISIBLE
                    report_rhythms_power_trend.setAllowLocalStorage(false)
                    // The preference is a comma-separated flag list in which only the exact text
                    // "1" counts as shown. For example "1,0,1,1,1" becomes [true, false, true,
                    // true, true], and a blank entry becomes false.
                    var showList = AppPreferences.getInstance().brainChartLegendShowList.split(",").map {
                        if (it == "1") {
                            true
                        } else {
                            false
                        }
                    }
                    report_rhythms_power_trend.setLegendShowList(showList)
                    report_rhythms_power_trend.setData(brainCurves, false)
                    // Share of each band in the summed converted power at every sample
                    for (i in 0 until brainCurves[0].size) {
                        // The sample count comes from the gamma curve alone, so the other four
                        // curves must be at least as long. An empty gamma curve leaves bandRatios
                        // empty.
                        val gammaValue = Analytics.convert(brainCurves[0][i])
                        val betaValue = Analytics.convert(brainCurves[1][i])
                        val alphaValue = Analytics.convert(brainCurves[2][i])
                        val thetaValue = Analytics.convert(brainCurves[3][i])
                        val deltaValue = Analytics.convert(brainCurves[4][i])
                        val total = gammaValue + betaValue + alphaValue + thetaValue + deltaValue
                        val ratios = BandRatios()
                        // Worked example: converted values 1, 1, 2, 4, 2 give a total of 10 and
                        // shares 0.1, 0.1, 0.2, 0.4, 0.2. The shares sum to 1 whenever the total
                        // is non-zero.
                        ratios.gamma = gammaValue / total
                        ratios.beta = betaValue / total
                        ratios.alpha = alphaValue / total
                        ratios.theta = thetaValue / total
                        ratios.delta = deltaValue / total
                        bandRatios.add(ratios)
                    }
                    // Each card value is the mean of one band's per-sample shares, not the share
                    // of the mean power. For example, gamma shares of 0.1 and 0.3 give 0.2. If
                    // bandRatios is empty, every average is NaN.
                    report_brainwave_rate.setData(
                        mutableListOf(
                            bandRatios.map {
                                it.gamma
                            }.average().toFloat(),
                            bandRatios.map {
                                it.beta
                            }.average().toFloat(),
                            bandRatios.map {
                                it.alpha
                            }.average().toFloat(),
                            bandRatios.map {
                                it.theta
                            }.average().toFloat(),
                            bandRatios.map {
                                it.delta
                            }.average().toFloat()
                        )
                    )
                } else {
                    // These reports average the unconverted curve values directly, so the five
                    // numbers are raw means rather than shares and need not sum to 1.
                    report_rhythms_power_trend.visibility = View.GONE
                    report_brainwave_rate.setData(
                        mutableListOf(
                            brainCurves[0].average().toFloat(),
                            brainCurves[1].average().toFloat(),
                            brainCurves[2].average().toFloat(),
                            brainCurves[3].average().toFloat(),
                            brainCurves[4].average().toFloat(),
                        )
                    )
                }
            }
        }
        about_brainwave.learnMoreUrl = AppPreferences.getInstance().remoteConfigBrainReportInfo
        average_chart.setOnInfoClickListener {
            val intent = Intent(this, BrainwaveAverageLast7timesActivity::class.java)
            startActivity(intent)
        }
        average_chart.setAverageLineColor(lightenColor(Color.parseColor("#3479FF"), 0.5f))
        average_chart.setAverageInt(true)
        average_chart.setTipBg(
            getThemedColor(
                R.color.light_bg_lv3_light,
                R.color.light_bg_lv3_dark
            )
        )
        average_chart.setTipTextColor(
            getThemedColor(
                R.color.light_text_lv1_light,
                R.color.light_text_lv1_dark
            )
        )
        // Record id -2 reads the local report instead of calling ApiRequests. Here the chart value
        // is relaxationAvg, or 0f when any link is missing. Nothing is set if the report is
        // absent.
        if (recordId == -2) {
            val report = UsageRecordDao(Application.instance!!).getReportByIdAndUser(
                AppPreferences.getInstance().userId,
                recordId
            )
            if (report != null) {
                average_chart.setValues(listOf(report.data?.affective?.relaxation?.relaxationAvg?.toFloat() ?: 0f))
            }
        } else {
            // In this branch the chart value is left to BrainwaveChartUpdater, and the loading
            // state is shown before the request is made.
            showLoading()
            ApiRequests.instance.request(BrainwaveChartUpdater(this), BrainwaveErrorHandler(this))
        }
    }


    /**
     * Returns true only when reportJson is present and its parsed data, biodata and eeg are all
     * non-null. A null reportJson returns false without parsing.
     */
    fun hasEegData(usageRecordModel: UsageRecordModel): Boolean {
        if (usageRecordModel?.reportJson != null) {
            val hardwareReport = Gson().fromJson<HardwareReportEntity>(
                usageRecordModel?.reportJson,
                HardwareReportEntity::class.java
            )
            val data = hardwareReport.data
            if (data?.biodata?.eeg != null) {
                return true
            }
        }
        return false
    }

    /**
     * Computes the same per-sample band shares as the version "2" loop in onCreate, but for Float
     * lists indexed gamma, beta, alpha, theta, delta. Every list must hold index i.
     */
    fun getBandRatios(
        dataList: List<ArrayList<Float>>, i: Int,
    ): BandRatios {
        var bandRatios = BandRatios()
        // One scratch variable is reused for each band in turn, and each value is widened to
        // Double before Analytics.convert.
        var y_buf_middle: Double = dataList[0][i].toDouble()

        val gammaValue = Analytics.convert(y_buf_middle)
        y_buf_middle = dataList[1][i].toDouble()
        val betaValue = Analytics.convert(y_buf_middle)

        y_buf_middle = dataList[2][i].toDouble()
        val alphaValue = Analytics.convert(y_buf_middle)

        y_buf_middle = dataList[3][i].toDouble()
        val thetaValue = Analytics.convert(y_buf_middle)

        y_buf_middle = dataList[4][i].toDouble()
        val deltaValue = Analytics.convert(y_buf_middle)
        val total = gammaValue + betaValue + alphaValue + thetaValue + deltaValue
        bandRatios.gamma = gammaValue / total
        bandRatios.beta = betaValue / total
        bandRatios.alpha = alphaValue / total
        bandRatios.theta = thetaValue / total
        bandRatios.delta = deltaValue / total
        return bandRatios
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
