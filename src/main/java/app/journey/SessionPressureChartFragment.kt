/*
 * Shows the pressure chart of one recorded session. The host sets mainColor and usageId before the
 * view is created. onViewCreated then looks the session up among the current user's local records.
 * A stored report is parsed with Gson and drawn at once. Otherwise the report is requested by
 * session id from HardwareReportPresenter, and its answer comes back through
 * SessionPressureReportCallback into showReport. The presenter lives from onCreate to onDestroy,
 * while rootView lives only from onCreateView to onDestroyView, and showReport draws on whatever
 * rootView is current.
 */
package app.journey

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.database.UsageRecordDao
import cn.allenex.flowtime.database.model.UsageRecordModel
import cn.allenex.flowtime.mvp.model.meditation.HardwareReportEntity
import cn.allenex.flowtime.mvp.presenter.HardwareReportPresenter
import cn.allenex.flowtime.ui.view.LoadingDialog
import cn.allenex.flowtimezh.R
import cn.allenex.uicomponentsdk.report.SessionPressureChart

import com.google.gson.Gson

class SessionPressureChartFragment : Fragment() {
    private val viewCache = mutableMapOf<Int, View>()
    var rootView: View? = null
    var mainColor: Int? = null
    private var reportPresenter: HardwareReportPresenter? = null
    var loadingDialog: LoadingDialog? = null
    /**
     * Id of the local usage record to chart; when it is null, onViewCreated loads nothing.
     */
    var usageId: Int? = null
    /**
     * Set in onViewCreated; showReport reads its localStartTime as the chart's start time.
     */
    private var usageRecord: UsageRecordModel? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Kept in rootView so that showReport, called later from the callback, can still find the
        // chart.
        rootView = inflater.inflate(R.layout.fragment_chart_session_pressure, container, false)
        return rootView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter is attached in onCreate and disposed in onDestroy, so it survives view
        // recreation.
        val hardwareReportCallback = SessionPressureReportCallback(this)
        reportPresenter = HardwareReportPresenter(cn.allenex.flowtime.app.Application.instance!!)
        reportPresenter?.onCreate()
        reportPresenter?.attachView(hardwareReportCallback)
    }

    override fun onDestroy() {
        reportPresenter?.dispose()
        super.onDestroy()

    }

    override fun onDestroyView() {
        // Cleared first so report callbacks arriving after the view is gone find no root and draw
        // nothing.
        rootView = null
        super.onDestroyView()
        viewCache.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // mainColor and usageId must be set before the view is created; later changes are not
        // applied.
        if (mainColor != null) {
            rootView?.findViewById<SessionPressureChart>(R.id.chart_session_pressure)
                ?.setMainColor(mainColor!!)
        }
        val usageRecordModelDao = UsageRecordDao(cn.allenex.flowtime.app.Application.instance!!)
        if (usageId != null) {
            // The lookup is limited to the current user's records, so an id belonging to another
            // user's record finds nothing and nothing is drawn.
            usageRecord = usageRecordModelDao.getByIdAndUser(
                AppPreferences.getInstance().userId, usageId!!
            )
            // A stored report JSON is shown directly; only when it is absent is the report fetched
            // by session id, behind a loading dialog.
            usageRecord?.reportJson?.let {
                val gson = Gson()
                val hardwareReportEntity = gson.fromJson(it, HardwareReportEntity::class.java)
                // showReport returns Unit, so this let never yields null and the fallback below
                // runs only when the record or its reportJson is null.
                showReport(hardwareReportEntity)
            } ?: run {
                // A record with neither a report nor a session id shows nothing.
                usageRecord?.sessionId?.let {
                    // Stored in loadingDialog so that SessionPressureReportCallback can close it
                    // when either the answer or an error arrives.
                    loadingDialog = LoadingDialog(requireActivity())
                    loadingDialog?.loading(getString(R.string.loading))
                    reportPresenter?.loadReport(usageRecord!!.sessionId!!)
                }
            }
        }
    }


    fun showReport(report: HardwareReportEntity) {
        // A report whose data is null draws nothing; setData takes the recorded pressure series
        // and its average.
        report.data?.let {
            rootView?.findViewById<SessionPressureChart>(R.id.chart_session_pressure)
                ?.setData(
                    it.affective.pressure.pressureRec,
                    it.affective.pressure.pressureAvg
                )
            // Assumes usageRecord was loaded, which holds when this follows the lookup in
            // onViewCreated.
            rootView?.findViewById<SessionPressureChart>(R.id.chart_session_pressure)?.setStartTime(usageRecord!!.localStartTime)
        }

    }
}
