/*
 * A card that shows a titled 30-day trend. When it is built, it reads styled attributes, inflates
 * its layout, fills in the title, icon and unit, and picks colours for the title, chart line and
 * level text from a theme index. Callers then feed it through setLineData, which shows the chart
 * only when there are at least two points, and setAverage, which writes a whole number. The plain
 * indices read in initViews must match the order of AppUtils.TREND_STYLEABLE.
 */
package cn.allenex.flowtime

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout

import cn.allenex.flowtime.ui.view.ReportDataTrendChart
import cn.allenex.flowtimezh.R

import utils.DensityUtils

import util.AppUtils

class Trend30DaysView : CardView {
    /**
     * Comes from attribute 1. The values 0 red, 1 green, 2 blue and 3 yellow each recolour the
     * view; any other value keeps the layout's own colours.
     */
    private var colorTheme: Int = 0
    private var titleText: TextView? = null
    private var titleIcon: ImageView? = null
    private var unitText: TextView? = null
    private var levelText: TextView? = null
    private var averageText: TextView? = null
    /**
     * Public, so callers can configure the chart directly. It is null if the inflated layout has
     * no chart_trend view.
     */
    var trendChart: ReportDataTrendChart? = null
    private var iconDrawable: Drawable? = null
    private var unit: String? = ""
    private var title: String? = ""
    /**
     * Comes from attribute 2 and falls back to its own initial value of false.
     */
    private var enabledFlag: Boolean = false

    /**
     * An instance created in code passes no XML attributes, so each styled value comes only from
     * the theme or from the default given to its getter.
     */
    constructor(context: Context) : super(context) {
        initViews(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initViews(attrs)
    }

    private fun initViews(attrs: AttributeSet?) {
        // TypedArray values are indexed by position in TREND_STYLEABLE, which is why the getters
        // below use bare numbers.
        val typedArray = context.obtainStyledAttributes(attrs, AppUtils.TREND_STYLEABLE, 0, 0)
        // attachToRoot is false, so the view can be added explicitly once styling is done; the
        // card still supplies layout params during inflation.
        val contentView = LayoutInflater.from(context).inflate(R.layout.view_trend30_days, this, false)
        title = typedArray.getString(3)
        iconDrawable = typedArray.getDrawable(4)
        val levelTextColor = typedArray.getInteger(6, 0)
        unit = typedArray.getString(5)
        colorTheme = typedArray.getInt(1, 0)
        val cardBg = typedArray.getDrawable(0)
        enabledFlag = typedArray.getBoolean(2, enabledFlag)
        titleText = contentView?.findViewById(R.id.tv_title)
        titleIcon = contentView?.findViewById(R.id.iv_title_icon)
        averageText = contentView?.findViewById(R.id.tv_value)
        unitText = contentView?.findViewById(R.id.tv_unit)
        val cardBgView: ConstraintLayout? = contentView?.findViewById(R.id.cl_bg)
        levelText = contentView?.findViewById(R.id.tv_level)
        trendChart = contentView?.findViewById(R.id.chart_trend)
        // A missing title attribute gives null, which a TextView shows as empty text.
        titleText?.text = title
        // Without an icon attribute, the image defined in the layout stays.
        if (iconDrawable != null) {
            titleIcon?.setImageDrawable(iconDrawable)
        }
        unitText?.text = unit
        // Each branch passes the same resource for light and dark when colouring the title and
        // line, but passes a light/dark pair for the level text.
        when (colorTheme) {
            0->{ // red

                titleText?.setTextColor(
                    AppUtils.getThemeColor(
                        context,
                        R.color.common_function_red,
                        R.color.common_function_red
                    )
                )
                trendChart?.lineColor = AppUtils.getThemeColor(
                    context,
                    R.color.common_function_red,
                    R.color.common_function_red
                )
                levelText?.let {
                    AppUtils.setTextColor(
                        it, AppUtils.getThemeColor(
                            context,
                            R.color.common_red5_color_light,
                            R.color.common_red5_color_dark
                        )
                    )
                }

            }
            1->{
                titleText?.setTextColor(
                    AppUtils.getThemeColor(
                        context,
                        R.color.common_function_green,
                        R.color.common_function_green
                    )
                )
                trendChart?.lineColor = AppUtils.getThemeColor(
                    context,
                    R.color.common_function_green,
                    R.color.common_function_green
                )
                levelText?.let {
                    AppUtils.setTextColor(
                        it, AppUtils.getThemeColor(
                            context,
                            R.color.common_green5_color_light,
                            R.color.common_green5_color_dark
                        )
                    )
                }

            }
            2->{
                titleText?.setTextColor(
                    AppUtils.getThemeColor(
                        context,
                        R.color.common_function_blue,
                        R.color.common_function_blue
                    )
                )
                trendChart?.lineColor = AppUtils.getThemeColor(
                    context,
                    R.color.common_function_blue,
                    R.color.common_function_blue
                )
                levelText?.let {
                    AppUtils.setTextColor(
                        it, AppUtils.getThemeColor(
                            context,
                            R.color.common_blue5_color_light,
                            R.color.common_blue5_color_dark
                        )
                    )
                }

            }
            3->{
                titleText?.setTextColor(
                    AppUtils.getThemeColor(
                        context,
                        R.color.common_function_yellow,
                        R.color.common_function_yellow
                    )
                )
                trendChart?.lineColor = AppUtils.getThemeColor(
                    context,
                    R.color.common_function_yellow,
                    R.color.common_function_yellow
                )
                levelText?.let {
                    AppUtils.setTextColor(
                        it, AppUtils.getThemeColor(
                            context,
                            R.color.common_yellow5_color_light,
                            R.color.common_yellow5_color_dark
                        )
                    )
                }

            }
        }
        // Recycled after the last attribute read; the TypedArray must not be read after this call.
        typedArray.recycle()
        // Added only after all styling, so the card never holds an unstyled copy of the content.
        addView(contentView)
        // Sets the card's corner radius to 8 dp, converted to pixels through DensityUtils.
        radius = DensityUtils.dpToPx(8f).toFloat()
    }

    /**
     * A line needs at least two points. For example, [5.0] hides the chart with GONE, so it takes
     * no space, while [5.0, 6.0] shows it and passes the list on.
     */
    fun setLineData(data: List<Double>) {
        if (data.size >= 2) {
            trendChart?.visibility = View.VISIBLE
            trendChart?.setData(data)
        } else {
            trendChart?.visibility = View.GONE
        }

    }

    /**
     * Writes the integer as is, so 72 shows as "72". The unit lives in its own view, set when the
     * card is built.
     */
    fun setAverage(average: Int) {
        averageText?.text = average.toString()
    }

}
