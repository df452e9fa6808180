/*
 * Draws a meditation session's five EEG band curves as a stacked chart. The report comes either
 * from JSON cached on the stored usage record or from the presenter by session id. onCreate builds
 * the presenter and attaches its callback, onCreateView keeps the inflated root, and onViewCreated
 * loads the record and starts one of the two paths. Both paths end in showReport, which needs
 * rootView to draw and usageRecord for the start time. onDestroyView clears rootView, and
 * onDestroy disposes the presenter.
 */
package app.journey

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.bootstrap.BandRatio
import analytics.Analytics
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.database.UsageRecordDao
import cn.allenex.flowtime.database.model.UsageRecordModel
import cn.allenex.flowtime.mvp.model.meditation.HardwareReportEntity
import cn.allenex.flowtime.mvp.presenter.HardwareReportPresenter
import cn.allenex.flowtime.ui.view.LoadingDialog
import cn.allenex.flowtimezh.R
import cn.allenex.uicomponentsdk.report.SessionBrainwaveStackChart
import com.google.gson.Gson

class BrainwaveReportFragment : Fragment() {
    var usageRecord: UsageRecordModel? = null
    var rootView: View? = null
    var loadingDialog: LoadingDialog? = null
    var presenter: HardwareReportPresenter? = null
    /**
     * Read only in onViewCreated, so it must be set before then; when it is null no record is
     * loaded and nothing is requested.
     */
    var recordId: Int? = null

    fun showReport(report: HardwareReportEntity) {
        // A report with null data draws nothing, not even the start time.
        report.data?.let { data ->
            val rawBands = ArrayList<ArrayList<Double>>().apply {
                // The order gamma, beta, alpha, theta, delta is the order the chart receives on
                // both branches, and each curve must be an ArrayList at runtime or the cast
                // throws.
                add(data.biodata.eeg.eegGammaCurve as ArrayList<Double>)
                add(data.biodata.eeg.eegBetaCurve as ArrayList<Double>)
                add(data.biodata.eeg.eegAlphaCurve as ArrayList<Double>)
                add(data.biodata.eeg.eegThetaCurve as ArrayList<Double>)
                add(data.biodata.eeg.eegDeltaCurve as ArrayList<Double>)
            }
            val ratio = ArrayList<BandRatio>()
            // Version "2" curves are turned into per-sample percentages; any other version passes
            // the raw curves through unchanged.
            if (report.reportVersion == "2") {
                // Indexes every band by the gamma curve's length, so the other curves must be at
                // least as long or this throws.
                for (index in rawBands[0].indices) {
                    val gamma = Analytics.scale(rawBands[0][index])
                    val beta = Analytics.scale(rawBands[1][index])
                    val alpha = Analytics.scale(rawBands[2][index])
                    val theta = Analytics.scale(rawBands[3][index])
                    val delta = Analytics.scale(rawBands[4][index])
                    // Dividing by the sum of the five scaled values makes one sample's ratios add
                    // to 1; a zero sum gives NaN or infinite ratios under Double arithmetic.
                    val sum = gamma + beta + alpha + theta + delta
                    val bandRatio = BandRatio()
                    bandRatio.gamma = gamma / sum
                    bandRatio.beta = beta / sum
                    bandRatio.alpha = alpha / sum
                    bandRatio.theta = theta / sum
                    bandRatio.delta = delta / sum
                    ratio.add(bandRatio)
                }
                val presentageGammaList = ArrayList<Double>()
                ratio.toList().forEach {
                    presentageGammaList.add(Analytics.normalize(it.gamma) * 100)
                }
                val presentageBetaList = ArrayList<Double>()
                ratio.toList().forEach {
                    presentageBetaList.add(Analytics.normalize(it.beta) * 100)
                }
                val presentageAlphaList = ArrayList<Double>()
                ratio.toList().forEach {
                    presentageAlphaList.add(Analytics.normalize(it.alpha) * 100)
                }
                val presentageThetaList = ArrayList<Double>()
                ratio.toList().forEach {
                    presentageThetaList.add(Analytics.normalize(it.theta) * 100)
                }
                val presentageDeltaList = ArrayList<Double>()
                ratio.toList().forEach {
                    // Delta is taken as the remainder so each sample totals 100: normalized gamma
                    // 0.1, beta 0.2, alpha 0.3 and theta 0.15 give 100 - 10 - 20 - 30 - 15 = 25.
                    presentageDeltaList.add(100 - Analytics.normalize(it.gamma) * 100 - Analytics.normalize(it.beta) * 100 - Analytics.normalize(it.alpha) * 100 - Analytics.normalize(it.theta) * 100)
                }
                // rootView is null after onDestroyView, so a result arriving then is dropped
                // without drawing.
                rootView?.findViewById<SessionBrainwaveStackChart>(R.id.chart_session_brainwave)
                    ?.setData(
                        arrayListOf(
                            presentageGammaList,
                            presentageBetaList,
                            presentageAlphaList,
                            presentageThetaList,
                            presentageDeltaList
                        )
                    )
            } else {
                rootView?.findViewById<SessionBrainwaveStackChart>(R.id.chart_session_brainwave)
                    ?.setData(rawBands)
            }
            // usageRecord is asserted non-null here, which holds on both paths from onViewCreated.
            rootView?.findViewById<SessionBrainwaveStackChart>(R.id.chart_session_brainwave)
                ?.setStartTime(usageRecord!!.localStartTime)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = HardwareReportPresenter(Application.getInstance()!!)
        presenter?.initDisposable()
        presenter?.attachView(HardwareReportCallback(this))
    }

    override fun onDestroy() {
        presenter?.dispose()
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_chart_session_brianwave, container, false)
        return rootView
    }

    override fun onDestroyView() {
        rootView = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val usageRecordDao = UsageRecordDao(Application.getInstance()!!)
        if (recordId != null) {
            usageRecord = usageRecordDao.getByIdAndUser(
                AppPreferences.getInstance().userId,
                recordId!!
            )
        }
        // Cached JSON is preferred over asking the presenter; Gson parses it and the chart is
        // drawn at once.
        if (usageRecord != null && usageRecord!!.reportJson != null) {
            val gson = Gson()
            val report =
                gson.fromJson(usageRecord!!.reportJson, HardwareReportEntity::class.java)
            this.showReport(report)
        } else if (usageRecord != null && usageRecord!!.sessionId != null) {
            loadingDialog = LoadingDialog(requireActivity())
            loadingDialog!!.loading(getString(R.string.loading))
            presenter?.loadReport(usageRecord!!.sessionId!!)
        }
    }
}
