/*
 * Shows a chart card full screen in landscape, set up entirely from Intent extras. onCreate
 * inflates the layout, locks the orientation and reads each extra with a fallback default. It then
 * copies every value onto the ReportHRLineChartCard and calls setData last, with both series
 * turned into lists. All chart access goes through getCachedView, which runs findViewById once and
 * reuses the stored view after that.
 */
package cn.allenex.uicomponentsdk.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import cn.allenex.flowtimezh.R
import cn.allenex.uicomponentsdk.report.ReportHRLineChartCard
import kotlin.collections.toList

/**
 * Starts from an Intent whose extras carry the two data series and all styling values, and returns
 * nothing to its caller.
 */
class HRVLineChartFullScreenActivity : AppCompatActivity() {

    /**
     * Keyed by view id, but getCachedView only ever writes under R.id.line_chart, so it holds at
     * most one entry.
     */
    val viewCache = LinkedHashMap<Int, View>()

    //onCreate 为横屏
    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before any getCachedView call, because findViewById finds nothing until the
        // layout is inflated and the casts below would then throw.
        setContentView(R.layout.activity_hrv_line_chart_full_screen)
        // Fixes landscape whatever the device rotation, which is the case the SuppressLint
        // annotation covers.
        requestedOrientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

        // getDoubleArrayExtra gives null when the key is absent, and that null reaches setData as
        // a null list rather than an empty one.
        val lineData = intent.getDoubleArrayExtra("lineData")
        val secondLineData = intent.getDoubleArrayExtra("secondLineData")
        val lineWidth = intent.getFloatExtra("lineWidth", 1.5f)
        val pointCount = intent.getIntExtra("pointCount", 100)
        // Defaults apply only when a key is missing; for example, an Intent without "timeUnit"
        // gives 800.
        val timeUnit = intent.getIntExtra("timeUnit", 800)
        val mHighlightLineColor = intent.getIntExtra("highlightLineColor", Color.parseColor("#11152E"))
        val mHighlightLineWidth = intent.getFloatExtra("highlightLineWidth", 1.5f)
        val mMarkViewBgColor = intent.getIntExtra("markViewBgColor", Color.parseColor("#F1F5F6"))
        // String extras have no default and may be null. This one and xAxisUnit are assigned as
        // they are, while cohTime and average are replaced by "" when null.
        val mMarkViewTitle = intent.getStringExtra("markViewTitle")
        val mMarkViewTitleColor = intent.getIntExtra("markViewTitleColor", Color.parseColor("#8F11152E"))
        val mMarkViewValueColor = intent.getIntExtra("markViewValueColor", Color.parseColor("#8F11152E"))
        val gridLineColor = intent.getIntExtra("gridLineColor", Color.parseColor("#E9EBF1"))
        val xAxisUnit = intent.getStringExtra("xAxisUnit")
        val textColor = intent.getIntExtra("textColor", Color.parseColor("#333333"))
        val bgColor = intent.getIntExtra("bgColor", Color.WHITE)
        val averageLineColor = intent.getIntExtra("averageLineColor", Color.parseColor("#11152E"))
        val labelColor = intent.getIntExtra("labelColor", Color.parseColor("#9AA1A9"))
        val average = intent.getStringExtra("average")
        val cohTime = intent.getStringExtra("cohTime")
        // With no extra, the default 0 is a colour int with zero alpha, so fully transparent.
        val mAverageLabelBgColor = intent.getIntExtra("averageBgColor", 0)
        val lineColor = intent.getIntExtra("lineColor", Color.RED)
        val secondLineColor = intent.getIntExtra("secondLineColor", Color.GREEN)
        
        (getCachedView(R.id.line_chart) as ReportHRLineChartCard).lineWidth = lineWidth
        (getCachedView(R.id.line_chart) as ReportHRLineChartCard).pointCount = pointCount
        (getCachedView(R.id.line_chart) as ReportHRLineChartCard).timeUnit = timeUnit
        (getCachedView(R.id.line_chart) as ReportHRLineChartCard).isFullScreen=true
        (getCachedView(R.id.line_chart) as ReportHRLineChartCard).mHighlightLineColor=mHighlightLineColor
        (getCachedView(R.id.line_chart) as ReportHRLineChartCard).mHighlightLineWidth=mHighlightLineWidth
        (getCachedView(R.id.line_chart) as ReportHRLineChartCard).mMarkViewBgColor=mMarkViewBgColor
        (getCachedView(R.id.line_chart) as ReportHRLineChartCard).mMarkViewTitleColor=mMarkViewTitleColor
        (getCachedView(R.id.line_chart) as ReportHRLineChartCard).mMarkViewValueColor=mMarkViewValueColor
        (getCachedView(R.id.line_chart) as ReportHRLineChartCard).mMarkViewTitle=mMarkViewTitle
        (getCachedView(R.id.line_chart) as ReportHRLineChartCard).mAverageLabelBgColor=mAverageLabelBgColor
        (getCachedView(R.id.line_chart) as ReportHRLineChartCard).gridLineColor=gridLineColor
        (getCachedView(R.id.line_chart) as ReportHRLineChartCard).xAxisUnit=xAxisUnit
        (getCachedView(R.id.line_chart) as ReportHRLineChartCard).textColor=textColor
        (getCachedView(R.id.line_chart) as ReportHRLineChartCard).bgColor=bgColor
        (getCachedView(R.id.line_chart) as ReportHRLineChartCard).averageLineColor=averageLineColor
        (getCachedView(R.id.line_chart) as ReportHRLineChartCard).labelColor=labelColor
        (getCachedView(R.id.line_chart) as ReportHRLineChartCard).cohTime=cohTime ?: ""
        (getCachedView(R.id.line_chart) as ReportHRLineChartCard).average=average?: ""
        (getCachedView(R.id.line_chart) as ReportHRLineChartCard).lineColor=lineColor
        (getCachedView(R.id.line_chart) as ReportHRLineChartCard).secondLineColor=secondLineColor
        (getCachedView(R.id.line_chart) as ReportHRLineChartCard).isShowDetail = false
        // 初始化数据
        (getCachedView(R.id.line_chart) as ReportHRLineChartCard).setData(
            lineData?.let { it.toList() },
            secondLineData?.let { it.toList() })
    }

    // Looks up the chart view once and caches it; the lookup always targets the line chart
    fun getCachedView(id: Int): View? {
        // The first call misses here and falls through to the layout lookup, while later calls
        // return the stored reference.
        var view = viewCache[R.id.line_chart]
        if (view == null) {
            view = findViewById(R.id.line_chart)
            if (view == null) {
                // A failed lookup is not cached, so a later call tries findViewById again.
                return null
            }
            viewCache[R.id.line_chart] = view
        }
        // The result is nullable, and onCreate casts it with a plain as, so a null here throws
        // there.
        return view
    }
}
