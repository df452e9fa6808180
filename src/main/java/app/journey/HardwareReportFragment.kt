/*
 * Shows one chart from the report of a stored usage record, chosen by chartType. onCreate builds
 * the presenter and attaches a callback that holds this fragment. onViewCreated loads the record
 * by recordId for the current user. If the record has stored report JSON, it is parsed with Gson
 * and drawn at once; otherwise, if the record has a session id, a loading dialog is shown and the
 * presenter is asked for the report. renderReport copies the chosen series into the fields and
 * pushes them to the chart, so recordId, chartType and mainColor must be set before the view is
 * created.
 */
package app.journey

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.ui.handlers.BaseActivity
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.database.UsageRecordDao
import cn.allenex.flowtime.database.model.UsageRecordModel
import cn.allenex.flowtime.mvp.model.meditation.HardwareReportEntity
import cn.allenex.flowtime.mvp.presenter.HardwareReportPresenter
import cn.allenex.flowtime.ui.view.LoadingDialog
import cn.allenex.flowtimezh.R
import cn.allenex.uicomponentsdk.report.SessionCommonChart
import com.google.gson.Gson
import java.util.Locale
import kotlin.math.ceil

class HardwareReportFragment : Fragment() {

  var loadingDialog: LoadingDialog? = null
  var presenter: HardwareReportPresenter? = null
  /**
   * When null, onViewCreated only sets the chart colour and draws nothing.
   */
  var recordId: Int? = null
  /**
   * Chooses the branch in renderReport: "hr", "rr", "hrv", "coherence", "attention" or
   * "relaxation". Any other value keeps the earlier dataList, which is empty at first, so nothing
   * is drawn.
   */
  var chartType = ""
  var usageRecord: UsageRecordModel? = null
  var rootView: View? = null
  /**
   * Starts empty, not null, so the chart is drawn only after a branch fills it.
   */
  var dataList: List<Double>? = emptyList()
  /**
   * Only the coherence branch sets this; other branches pass null to setData.
   */
  var flags: ArrayList<Double>? = null
  var average: Double? = null
  /**
   * Only the coherence branch sets this, in whole minutes rounded up.
   */
  var durationMinutes: Int? = null
  var deviceType: String? = null
  /**
   * Read only in onViewCreated, so a change after the view exists does not reach the chart.
   */
  var mainColor = Color.BLUE

  @Override
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val reportPresenterCallback = ReportPresenterCallback(this)
    presenter = HardwareReportPresenter(Application.instance!!)
    // This is paired with dispose in onDestroy.
    presenter?.initDisposable()
    presenter?.attachView(reportPresenterCallback)
  }

  @Override
  override fun onDestroy() {
    presenter?.dispose()
    super.onDestroy()
  }

  @Override
  override fun onDestroyView() {
    // After this, every rootView?. call in renderReport does nothing, so a late report draws
    // nothing.
    rootView = null
    super.onDestroyView()
  }

  @Override
  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    rootView =
      inflater?.inflate(R.layout.fragment_chart_session_common, container, false)
    return rootView
  }

  @Override
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // 设置图表主颜色
    rootView?.findViewById<SessionCommonChart>(R.id.chart_session_common)
      ?.setMainColor(mainColor)
    val usageRecordDao = UsageRecordDao(Application.instance!!)
    if (recordId != null) {
      // The lookup is limited to the current user; a null result leaves the screen empty.
      usageRecord = usageRecordDao
        .getByIdAndUser(AppPreferences.getInstance().userId, recordId!!)
      if (usageRecord != null) {
        deviceType = usageRecord!!.deviceType
        // Stored report JSON takes priority over asking the presenter; a record with neither JSON
        // nor session id shows nothing.
        if (usageRecord!!.reportJson != null) {
          val hardwareReportEntity = Gson().fromJson(
            usageRecord!!.reportJson,
            HardwareReportEntity::class.java
          )
          // Rendering here is synchronous, so rootView is already set.
          renderReport(hardwareReportEntity)
        } else if (usageRecord!!.sessionId != null) {
          // The dialog is kept in a field so it can be reached after loadReport returns; nothing
          // in this class closes it.
          loadingDialog = LoadingDialog(requireActivity())
          loadingDialog?.loading(
            getString(R.string.loading)
          )
          // usageRecord is set above, before this call, so any later renderReport can read its
          // start time.
          presenter?.loadReport(usageRecord!!.sessionId!!)
        }
      }
    }
  }

  /**
   * deviceType comes from the usage record; the hr, hrv and coherence branches load no data
   * without it.
   */
  fun hasDeviceType(): Boolean {
    return deviceType != null
  }

  fun renderReport(entity: HardwareReportEntity) {
    entity.data?.let { data ->
      when (chartType) {
        "hr" -> {
          rootView?.findViewById<SessionCommonChart>(R.id.chart_session_common)
            ?.setTitleUnit("bpm")
          if (hasDeviceType()) {
            // Only "Cushion" reads the pepr block; any other device reads the hr block. The values
            // are converted to Double for the chart.
            if (deviceType == "Cushion") {
              average = data.biodata?.pepr?.hrAvg
              val hrList = data.biodata?.pepr?.hrRec
              dataList = hrList?.map {
                it.toDouble()
              }
            } else {
              average = data.biodata?.hr?.hrAvg
              val hrList = data.biodata?.hr?.hrRec
              dataList = hrList?.map {
                it.toDouble()
              }
            }
          }
          rootView?.findViewById<SessionCommonChart>(R.id.chart_session_common)
            ?.setMMarkViewTitle(
              requireContext().getString(R.string.report_heart_rate).toUpperCase(Locale.ROOT)
            )
        }
        "rr" -> {
          rootView?.findViewById<SessionCommonChart>(R.id.chart_session_common)
            ?.setTitleUnit(requireContext().getString(R.string.respiratory_rate_unit))
          average = data.biodata?.pepr?.rrAvg
          // The respiratory series is used as is; a missing list becomes empty, so no chart is
          // drawn.
          dataList = data.biodata?.pepr?.rrRec ?: listOf()
          rootView?.findViewById<SessionCommonChart>(R.id.chart_session_common)
            ?.setMMarkViewTitle(
              requireContext().getString(R.string.respiratory_rate)
            )
        }
        "hrv" -> {
          rootView?.findViewById<SessionCommonChart>(R.id.chart_session_common)
            ?.setTitleUnit("ms")
          if (hasDeviceType()) {
            if (deviceType == "Cushion") {
              average = data.biodata?.pepr?.hrvAvg
              val hrvList = data.biodata?.pepr?.hrvRec
              dataList = hrvList?.map {
                it.toDouble()
              }
            } else {
              average = data.biodata?.hr?.hrvAvg
              val hrvList = data.biodata?.hr?.hrvRec
              dataList = hrvList?.map {
                it.toDouble()
              }
            }
          }
          // Only the hrv branch sets this flag to false.
          rootView?.findViewById<SessionCommonChart>(R.id.chart_session_common)
            ?.setDataAverageInt(false)
          rootView?.findViewById<SessionCommonChart>(R.id.chart_session_common)
            ?.setMMarkViewTitle(
              requireContext().getString(R.string.hrv)
            )
        }
        "coherence" -> {
          // Coherence plots heart rate with per-point flags and sets no average of its own.
          if (hasDeviceType()) {
            if (deviceType == "Cushion") {
              val hrList =
                data.biodata?.pepr?.hrRec
              dataList = hrList?.map {
                it.toDouble()
              }
            } else {
              val hrList = data.biodata?.hr?.hrRec
              dataList = hrList?.map {
                it.toDouble()
              }
            }
          }
          flags = data.affective?.coherence?.coherenceFlag?.map {
            it.toDouble()
          } as ArrayList<Double>?
          if (flags == null) {
            // With no coherence flags, each data point gets a 0.0 flag, e.g. three heart rate
            // values give [0.0, 0.0, 0.0]; if dataList is null, flags stays null.
            flags = dataList?.map {
              0.0
            } as ArrayList<Double>?
          }
          val duration = data.affective?.coherence?.coherenceDuration ?: 0
          // Seconds become whole minutes rounded up: 125 s gives 125 / 60.0 = 2.08, then 3; a
          // missing duration gives 0.
          durationMinutes = ceil(duration / 60.0).toInt()
          rootView?.findViewById<SessionCommonChart>(R.id.chart_session_common)
            ?.setTitleUnit(requireContext().getString(R.string.min))
        }
        "attention" -> {
          rootView?.findViewById<SessionCommonChart>(R.id.chart_session_common)
            ?.setShowLevel(true)
          // The level colours depend on the theme, read through BaseActivity; this cast throws if
          // the host activity is any other type.
          rootView?.findViewById<SessionCommonChart>(R.id.chart_session_common)
            ?.setLevelBgColor(
              (requireActivity() as BaseActivity).getThemedColor(
                R.color.common_green5_color_light,
                R.color.common_green5_color_dark
              )
            )
          rootView?.findViewById<SessionCommonChart>(R.id.chart_session_common)
            ?.setLevelTextColor(
              (requireActivity() as BaseActivity).getThemedColor(
                R.color.common_green2_color_light,
                R.color.common_green2_color_dark
              )
            )
          // A missing attention series becomes an empty list, so the check below skips drawing.
          dataList = if (data.affective?.attention?.attentionRec != null) {
            data.affective!!.attention!!.attentionRec
          } else {
            listOf()
          }
          average = data.affective?.attention?.attentionAvg
          rootView?.findViewById<SessionCommonChart>(R.id.chart_session_common)
            ?.setMMarkViewTitle(requireContext().getString(R.string.report_attention).toUpperCase(Locale.ROOT))
        }
        "relaxation" -> {
          rootView?.findViewById<SessionCommonChart>(R.id.chart_session_common)
            ?.setShowLevel(true)
          rootView?.findViewById<SessionCommonChart>(R.id.chart_session_common)
            ?.setLevelBgColor(
              (requireActivity() as BaseActivity).getThemedColor(
                R.color.common_blue5_color_light,
                R.color.common_blue5_color_dark
              )
            )
          rootView?.findViewById<SessionCommonChart>(R.id.chart_session_common)
            ?.setLevelTextColor(
              (requireActivity() as BaseActivity).getThemedColor(
                R.color.common_blue2_color_light,
                R.color.common_blue2_color_dark
              )
            )
          // Same handling as attention, using the relaxation series and blue level colours.
          dataList = if (data.affective?.relaxation?.relaxationRec != null) {
            data.affective!!.relaxation!!.relaxationRec
          } else {
            listOf()
          }
          average = data.affective?.relaxation?.relaxationAvg
          rootView?.findViewById<SessionCommonChart>(R.id.chart_session_common)
            ?.setMMarkViewTitle(requireContext().getString(R.string.report_relaxation).toUpperCase(Locale.ROOT))
        }
        else -> { }
      }
      // The chart is filled only when at least one point exists. Average, flags and
      // durationMinutes may still be null here and are passed as they are.
      if (dataList != null && dataList!!.isNotEmpty()) {
        rootView?.findViewById<SessionCommonChart>(R.id.chart_session_common)
          ?.setData(dataList, average, flags, durationMinutes)
        // usageRecord is non-null here because both render paths start only after onViewCreated
        // has loaded it.
        rootView?.findViewById<SessionCommonChart>(R.id.chart_session_common)
          ?.setStartTime(usageRecord!!.localStartTime)
      }
    }
  }

  /**
   * Must be called before the view is created, since onViewCreated reads recordId only once.
   */
  fun setRecordId(recordId: Int) {
    this.recordId = recordId
  }
}
