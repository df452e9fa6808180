// Stand-in for the maker's UI SDK (not available): what the SDK's full-screen chart screens share:
// landscape, the chart card filling the screen, and the style extras that the app's click
// handlers copy from the card on the report screen.
package cn.allenex.uicomponentsdk.activity

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import cn.allenex.uicomponentsdk.widget.ChartCardView

abstract class FullScreenChartActivity<T : ChartCardView> : AppCompatActivity() {
    lateinit var card: T

    /** The card this screen shows. */
    abstract fun createCard(): T

    /** Hands the card its data from the intent extras. */
    abstract fun setData(card: T)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        card = createCard()
        card.isFullScreen = true
        card.lineWidth = intent.getFloatExtra("lineWidth", 1.5f)
        card.pointCount = intent.getIntExtra("pointCount", 100)
        card.timeUnit = intent.getIntExtra("timeUnit", 800)
        card.mHighlightLineColor = intent.getIntExtra("highlightLineColor", Color.parseColor("#11152E"))
        card.mHighlightLineWidth = intent.getFloatExtra("highlightLineWidth", 1.5f)
        card.mMarkViewBgColor = intent.getIntExtra("markViewBgColor", Color.parseColor("#F1F5F6"))
        card.mMarkViewTitle = intent.getStringExtra("markViewTitle")
        card.mMarkViewTitleColor = intent.getIntExtra("markViewTitleColor", Color.parseColor("#8F11152E"))
        card.mMarkViewValueColor = intent.getIntExtra("markViewValueColor", Color.parseColor("#8F11152E"))
        card.gridLineColor = intent.getIntExtra("gridLineColor", Color.parseColor("#E9EBF1"))
        card.xAxisLineColor = intent.getIntExtra("xAxisLineColor", card.xAxisLineColor)
        card.xAxisUnit = intent.getStringExtra("xAxisUnit")
        card.textColor = intent.getIntExtra("textColor", Color.parseColor("#333333"))
        card.bgColor = intent.getIntExtra("bgColor", Color.WHITE)
        card.averageLineColor = intent.getIntExtra("averageLineColor", Color.parseColor("#11152E"))
        card.labelColor = intent.getIntExtra("labelColor", Color.parseColor("#9AA1A9"))
        card.mAverageLabelBgColor = intent.getIntExtra("averageBgColor", 0)
        card.lineColor = intent.getIntExtra("lineColor", Color.RED)
        card.secondLineColor = intent.getIntExtra("secondLineColor", Color.GREEN)
        card.average = intent.getStringExtra("average") ?: ""
        card.setBackgroundColor(card.bgColor)
        if (intent.hasExtra("mainColor")) card.mainColor = intent.getIntExtra("mainColor", card.mainColor)
        setData(card)
        setContentView(card)
    }
}
