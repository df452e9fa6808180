/*
 * A card that shows relaxation statistics: the constructor inflates the card layout, sets the
 * title, the icon and the chart colors, and links the info icon to a web page. Callers then fill
 * the chart and the average, max and min labels through setData, and use isDataNull to cover the
 * card when there is nothing to show.
 */
package cn.allenex.flowtime.ui.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.ui.activity.WebActivity
import cn.allenex.flowtimezh.R

class StatisticsRelaxationView : androidx.cardview.widget.CardView {
    /**
     * Holds the inflated layout, and every later lookup goes through it, so it must be set before
     * setData or isDataNull can run.
     */
    var mSelfView: View

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context, attrs, defStyleAttr
    ) {
        // Inflating with a null parent ignores the layout parameters of the XML root, so they are
        // set by hand below before the view is added.
        mSelfView = LayoutInflater.from(context).inflate(R.layout.layout_card_relaxation_app, null)

        mSelfView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        addView(mSelfView)
        mSelfView.findViewById<TextView>(R.id.tv_title).text = "Relaxation"
        mSelfView.findViewById<ImageView>(R.id.iv_icon)
            .setImageResource(R.drawable.vector_drawable_relaxation)
        // These three colors are handed to the chart as they are; the chart alone decides how they
        // are used.
        val colors = intArrayOf(
            Color.parseColor("#abb7ff"),
            Color.parseColor("#4b5dcc"),
            Color.parseColor("#3e4da8")
        )
        mSelfView.findViewById<AffectiveChart>(R.id.chart_relaxation).setColors(colors)
        // Opens the relaxation report page in the web view
        mSelfView.findViewById<ImageView>(R.id.iv_info)
            .setOnClickListener {
                // The URL is read from preferences when the icon is tapped, not when the card is
                // built, so a value stored later is still picked up.
                context.startActivity(
                    Intent(context, WebActivity::class.java)
                        .putExtra("webTitle", "Relaxation")
                        .putExtra(
                            "url",
                            AppPreferences.getInstance().getRelaxationReportInfo()
                        )
                )
            }
    }

    fun setData(data: List<Double>, max: Float, min: Float, avg: Float) {
        mSelfView.findViewById<AffectiveChart>(R.id.chart_relaxation).setValues(data)
        // toInt drops the fraction, so 72.9 is shown as "AVG: 72", and a negative value such as
        // -0.5 is shown as 0.
        mSelfView.findViewById<TextView>(R.id.tv_avg).text = "AVG: " + avg.toInt()
        mSelfView.findViewById<TextView>(R.id.tv_max).text = "MAX: " + max.toInt()
        mSelfView.findViewById<TextView>(R.id.tv_min).text = "MIN: " + min.toInt()
    }

    /**
     * True lays the no-data cover over the card; false uses GONE, so the cover also stops taking
     * space in the layout.
     */
    fun isDataNull(isNull: Boolean) {
        mSelfView.findViewById<RelativeLayout>(R.id.rl_no_data_cover).visibility =
            if (isNull) View.VISIBLE else View.GONE
    }

}
