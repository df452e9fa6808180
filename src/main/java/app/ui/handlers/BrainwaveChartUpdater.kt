/*
 * Builds the per-band EEG share chart for the given activity. It loads the current user's usage
 * records, keeps at most seven that have a session id, parses those with EEG data, and averages
 * each band's curve per session. Those means become whole-number percentages via the activity's
 * getBandRatios, and the five series and their labels go to the average_chart card.
 */
package app.ui.handlers

import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.database.UsageRecordDao
import cn.allenex.flowtime.mvp.model.meditation.HardwareReportEntity
import cn.allenex.flowtime.ui.activity.ChartBrainwaveActivity
import cn.allenex.flowtimezh.R
import cn.allenex.uicomponentsdk.report.ReportAverageChartCard
import com.google.gson.Gson
import kotlin.math.roundToInt

class BrainwaveChartUpdater(
    private val activity: ChartBrainwaveActivity
) : () -> Unit {

    override fun invoke() {
        activity.dismissLoading()
        val usageRecordDao = UsageRecordDao(Application.instance!!)
        val userId = AppPreferences.getInstance().userId
        // Records without a session id are dropped before the seven-item cap, so only records with
        // a session id count toward it.
        val list = usageRecordDao.getByUser(userId).filter {
            it.sessionId != null
        }

        // Only the seven most recent sessions are charted
        val usageRecordModelList = if (list.size > 7) {
            // Takes the first seven in the order getByUser returns them.
            list.subList(0, 7)
        } else list

        val gammas = ArrayList<Float>()
        val betas = ArrayList<Float>()
        val alphas = ArrayList<Float>()
        val thetas = ArrayList<Float>()
        val deltas = ArrayList<Float>()

        // hasEegData filters after the cap, so fewer than seven sessions may be charted; a null
        // data field in the parsed report throws.
        usageRecordModelList
            .filter { activity.hasEegData(it) }
            .map {
                Gson().fromJson(
                    it.reportJson,
                    HardwareReportEntity::class.java
                ).data!!.biodata.eeg
            }.let {
                // Each band gets one mean per session, in the same order in all five lists; an
                // empty curve averages to NaN, which the validIndices filter relies on.
                gammas.addAll(it.map { item ->
                    item.eegGammaCurve.average().toFloat()
                })
                betas.addAll(it.map { item ->
                    item.eegBetaCurve.average().toFloat()
                })
                alphas.addAll(it.map { item ->
                    item.eegAlphaCurve.average().toFloat()
                })
                thetas.addAll(it.map { item ->
                    item.eegThetaCurve.average().toFloat()
                })
                deltas.addAll(it.map { item ->
                    item.eegDeltaCurve.average().toFloat()
                })
            }

        // Rounds to a whole number and maps NaN to 0, e.g. 23.6 becomes 24.
        fun covert2Percent(value: Float): Float {
            return if (value.isNaN()) 0f
            else value.roundToInt().toFloat()
        }

        val list1 = listOf(gammas, betas, alphas, thetas, deltas)
        // Sessions with a NaN average in any band are skipped in every band, so the percent lists
        // stay index-aligned and each index reads list1 at the session's original position.
        val validIndices = gammas.indices.filter { i -> list1.none { it[i].isNaN() } }
        // Each percent list has one entry per valid index, in the same order, so the delta step
        // can pair the lists by position.
        val gammaPercent = validIndices.map { index ->
            covert2Percent(activity.getBandRatios(list1, index).gamma.toFloat() * 100)
        }
        val betaPercent = validIndices.map { index ->
            covert2Percent(activity.getBandRatios(list1, index).beta.toFloat() * 100)
        }
        val alphaPercent = validIndices.map { index ->
            covert2Percent(activity.getBandRatios(list1, index).alpha.toFloat() * 100)
        }
        val thetaPercent = validIndices.map { index ->
            covert2Percent(activity.getBandRatios(list1, index).theta.toFloat() * 100)
        }
        // Delta takes the share left over by the other four bands
        val deltaPercent = validIndices.mapIndexed { index, _ ->
            100f - (gammaPercent[index] + betaPercent[index] + alphaPercent[index] + thetaPercent[index])
        }
        // Labels follow the same gamma-to-delta order as the series passed to setDatas, and the
        // two must stay aligned.
        val items = arrayOf(
            activity.getString(R.string.report_gamma_percentage),
            activity.getString(R.string.report_beta_percentage),
            activity.getString(R.string.report_alpha_percentage),
            activity.getString(R.string.report_theta_percentage),
            activity.getString(R.string.report_delta_percentage),
        )
        activity.findViewById<ReportAverageChartCard>(R.id.average_chart).apply {
            // Since delta is the remainder, e.g. 20, 25, 30 and 15 give 10, each session's five
            // values sum to 100.
            setDatas(
                listOf(
                    gammaPercent,
                    betaPercent,
                    alphaPercent,
                    thetaPercent,
                    deltaPercent,
                ),
                items.toList()
            )
        }
    }
}
