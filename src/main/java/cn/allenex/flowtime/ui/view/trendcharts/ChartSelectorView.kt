/*
 * Builds a tabbed chart panel for one measurement type. setChartType creates a session chart plus
 * a month and a year trend chart, adds them in order to fragments with matching titles, and hands
 * both to the tab bar. The constructor inflates the layout and creates two presenters that report
 * to one TrendChartDispatcher built around this view. Each trend fragment gets a callback that
 * calls its initData and asks its own presenter for data. setChartType needs the view to be
 * constructed and hosted by a FragmentActivity.
 */
package cn.allenex.flowtime.ui.view.trendcharts

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.trend.chart.TrendChartDispatcher
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.mvp.model.TabEntity
import cn.allenex.flowtime.mvp.presenter.ReportTrendDataPresenter
import cn.allenex.flowtimezh.R
import com.flyco.tablayout.CommonTabLayout
import io.reactivex.disposables.CompositeDisposable
import app.journey.BaseTrendChartFragment
import app.journey.TrendBarFragment as ChartTrendBarFragment
import app.journey.TrendCandleFragment as ChartTrendCandleFragment
import app.journey.TrendPressureFragment as ChartTrendPressureFragment
import app.journey.SessionChartFragment
import app.journey.TrendBrainwaveFragment
import com.flyco.tablayout.listener.CustomTabEntity
import app.ui.pager.FragmentPagerSwitcher
import util.AppUtils

class ChartSelectorView : LinearLayout {
    /**
     * Fetches the last-30-days month range for primaryFragment. Its view is set in the constructor
     * to the dispatcher that yearPresenter also reports to.
     */
    private var presenter: ReportTrendDataPresenter? = null
    // The year chart loads through its own presenter: a presenter keeps only its last answer, so
    // the month and year requests, sent together, must not share one.
    private var yearPresenter: ReportTrendDataPresenter? = null
    /**
     * Tab order is the session chart first, except for meditation, followed by the month chart and
     * then the year chart.
     */
    val fragments = ArrayList<Fragment>()
    /**
     * Inflated with no parent, so the layout's root carries no layout params. The constructor
     * assigns them before adding the view.
     */
    val view: View = LayoutInflater.from(context).inflate(R.layout.view_chart_selector, null, false)
    /**
     * The month chart, reloaded through presenter with the last 30 days.
     */
    var primaryFragment: BaseTrendChartFragment? = null
    /**
     * The year chart, reloaded through yearPresenter with all data.
     */
    var secondaryFragment: BaseTrendChartFragment? = null
    /**
     * Built on every setChartType call, but only added to fragments for types other than
     * meditation.
     */
    private var sessionFragment: SessionChartFragment? = null
    /**
     * Tab labels, one per entry of fragments and in the same order. Stays null until setChartType
     * matches a type.
     */
    private var titles: Array<String>? = null

    companion object {
        /**
         * Tab picked when currentScrollTab is false. This is the session tab, or the month tab for
         * meditation, which has no session tab.
         */
        const val DEFAULT_TAB_INDEX = 0
    }

    /**
     * The only constructor takes an AttributeSet, so the view is created from a layout file.
     * Application.instance must already be set, or the !! throws.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        addView(view)
        presenter = ReportTrendDataPresenter(Application.instance!!).apply {
            compositeDisposable = CompositeDisposable()
            // Inside apply the presenter is the innermost receiver, so view here is the
            // presenter's property, not the inflated layout field.
            view = TrendChartDispatcher(this@ChartSelectorView)
        }
        yearPresenter = ReportTrendDataPresenter(Application.instance!!).apply {
            compositeDisposable = CompositeDisposable()
            // Reuses the dispatcher made above, so month and year results reach the same target.
            // presenter must be built first, or the !! throws.
            this.view = presenter!!.view
        }
    }

    /**
     * chartType must match one of the branches below. If it does not, titles keeps its earlier
     * value, and on a first call titles!! throws. sessionId becomes the session chart's recordId.
     */
    fun setChartType(chartType: String, sessionId: Int, currentScrollTab: Boolean) {
        // Shared by every branch and given the raw chartType string.
        sessionFragment = SessionChartFragment().apply {
            this.dataType = chartType
            recordId = sessionId
        }
        // In each branch the month and year charts come from the same fragment class with
        // identical settings. Only the class and colour change per type.
        when (chartType) {
            "hr" -> {
                // Candle charts receive only a colour, not chartType. For heart rate, both use the
                // red function colour.
                primaryFragment = ChartTrendCandleFragment().apply {
                    setMainColor(AppUtils.resolveColor(Application.instance!!, R.color.common_function_red, R.color.common_function_red))
                }
                secondaryFragment = ChartTrendCandleFragment().apply {
                    setMainColor(AppUtils.resolveColor(Application.instance!!, R.color.common_function_red, R.color.common_function_red))
                }
                fragments.add(sessionFragment!!)                    //会话
                fragments.add(primaryFragment!!)                //月
                fragments.add(secondaryFragment!!)             //年
                titles = arrayOf(context.getString(R.string.chart_title_session), context.getString(R.string.chart_title_month), context.getString(R.string.chart_title_year))
            }
            "rr" -> {
                primaryFragment = ChartTrendCandleFragment().apply {
                    setMainColor(AppUtils.resolveColor(Application.instance!!, R.color.common_function_blue, R.color.common_function_blue))
                }
                secondaryFragment = ChartTrendCandleFragment().apply {
                    setMainColor(AppUtils.resolveColor(Application.instance!!, R.color.common_function_blue, R.color.common_function_blue))
                }
                fragments.add(sessionFragment!!)                    //会话
                fragments.add(primaryFragment!!)                //月
                fragments.add(secondaryFragment!!)             //年
                titles = arrayOf(context.getString(R.string.chart_title_session), context.getString(R.string.chart_title_month), context.getString(R.string.chart_title_year))
            }
            "hrv" -> {
                // Bar charts also receive chartType, which lets one class serve hrv, attention,
                // relaxation, meditation and coherence.
                primaryFragment = ChartTrendBarFragment().apply {
                    this.chartType = chartType
                    mainColor = AppUtils.resolveColor(Application.instance!!, R.color.common_function_yellow, R.color.common_function_yellow)
                }
                secondaryFragment = ChartTrendBarFragment().apply {
                    this.chartType = chartType
                    mainColor = AppUtils.resolveColor(Application.instance!!, R.color.common_function_yellow, R.color.common_function_yellow)
                }
                fragments.add(sessionFragment!!)   //会话
                fragments.add(primaryFragment!!)   //月
                fragments.add(secondaryFragment!!) //年
                titles = arrayOf(context.getString(R.string.chart_title_session), context.getString(R.string.chart_title_month), context.getString(R.string.chart_title_year))
            }
            "eeg" -> {
                // Brainwave charts get neither a colour nor a type here.
                primaryFragment = TrendBrainwaveFragment()
                secondaryFragment = TrendBrainwaveFragment()
                fragments.add(sessionFragment!!)
                fragments.add(primaryFragment!!)
                fragments.add(secondaryFragment!!)
                titles = arrayOf(context.getString(R.string.chart_title_session), context.getString(R.string.chart_title_month), context.getString(R.string.chart_title_year))
            }
            "attention" -> {
                primaryFragment = ChartTrendBarFragment().apply {
                    this.chartType = chartType
                    mainColor = AppUtils.resolveColor(Application.instance!!, R.color.common_function_green, R.color.common_function_green)
                }
                secondaryFragment = ChartTrendBarFragment().apply {
                    this.chartType = chartType
                    mainColor = AppUtils.resolveColor(Application.instance!!, R.color.common_function_green, R.color.common_function_green)
                }
                fragments.add(sessionFragment!!)   //会话
                fragments.add(primaryFragment!!)   //月
                fragments.add(secondaryFragment!!) //年
                titles = arrayOf(context.getString(R.string.chart_title_session), context.getString(R.string.chart_title_month), context.getString(R.string.chart_title_year))
            }
            "relaxation" -> {
                primaryFragment = ChartTrendBarFragment().apply {
                    this.chartType = chartType
                    mainColor = AppUtils.resolveColor(Application.instance!!, R.color.common_function_blue, R.color.common_function_blue)
                }
                secondaryFragment = ChartTrendBarFragment().apply {
                    this.chartType = chartType
                    mainColor = AppUtils.resolveColor(Application.instance!!, R.color.common_function_blue, R.color.common_function_blue)
                }
                fragments.add(sessionFragment!!)   //会话
                fragments.add(primaryFragment!!)   //月
                fragments.add(secondaryFragment!!) //年
                titles = arrayOf(context.getString(R.string.chart_title_session), context.getString(R.string.chart_title_month), context.getString(R.string.chart_title_year))
            }
            "pressure" -> {
                // Pressure charts set mainColor directly, like the bar charts, rather than calling
                // setMainColor.
                primaryFragment = ChartTrendPressureFragment().apply {
                    this.mainColor = AppUtils.resolveColor(Application.instance!!, R.color.common_function_red, R.color.common_function_red)
                }
                secondaryFragment = ChartTrendPressureFragment().apply {
                    this.mainColor = AppUtils.resolveColor(Application.instance!!, R.color.common_function_red, R.color.common_function_red)

                }
                fragments.add(sessionFragment!!)   //会话
                fragments.add(primaryFragment!!)   //月
                fragments.add(secondaryFragment!!) //年
                titles = arrayOf(context.getString(R.string.chart_title_session), context.getString(R.string.chart_title_month), context.getString(R.string.chart_title_year))
            }
            "meditation" -> {
                // Meditation has no session tab, so fragments gets two entries and titles two
                // labels. Index 1 is therefore the year chart, not the month chart.
                primaryFragment = ChartTrendBarFragment().apply {
                    this.chartType = chartType
                    mainColor = AppUtils.resolveColor(Application.instance!!, R.color.common_function_red, R.color.common_function_red)
                }
                secondaryFragment = ChartTrendBarFragment().apply {
                    this.chartType = chartType
                    mainColor = AppUtils.resolveColor(Application.instance!!, R.color.common_function_red, R.color.common_function_red)
                }
                fragments.add(primaryFragment!!)   //月
                fragments.add(secondaryFragment!!) //年
                titles = arrayOf(context.getString(R.string.chart_title_month), context.getString(R.string.chart_title_year))
            }
            "coherence" -> {
                primaryFragment = ChartTrendBarFragment().apply {
                    this.chartType = chartType
                    mainColor = AppUtils.resolveColor(Application.instance!!, R.color.common_function_green, R.color.common_function_green)
                }
                secondaryFragment = ChartTrendBarFragment().apply {
                    this.chartType = chartType
                    mainColor = AppUtils.resolveColor(Application.instance!!, R.color.common_function_green, R.color.common_function_green)
                }
                fragments.add(sessionFragment!!)   //会话
                fragments.add(primaryFragment!!)   //月
                fragments.add(secondaryFragment!!) //年
                titles = arrayOf(context.getString(R.string.chart_title_session), context.getString(R.string.chart_title_month), context.getString(R.string.chart_title_year))
            }
        }
        // One tab entry per title, in the same order as fragments, so tab i labels fragment i.
        val mTabEntities = ArrayList<CustomTabEntity>()
        titles!!.forEach {
            mTabEntities.add(TabEntity(it, 0, 0))
        }
        // context must be a FragmentActivity, or the cast throws. The switcher gets the fragment
        // list before the tabs and the current tab are set below.
        view.findViewById<CommonTabLayout>(R.id.segment).mFragmentChangeManager = FragmentPagerSwitcher((context as FragmentActivity).supportFragmentManager, fragments)
        view.findViewById<CommonTabLayout>(R.id.segment).setTabData(mTabEntities)
        // Index 1 is the month chart for most types. For example, pressure with currentScrollTab
        // true opens the month tab, while meditation opens the year tab.
        if (currentScrollTab) view.findViewById<CommonTabLayout>(R.id.segment).currentTab = 1
        else view.findViewById<CommonTabLayout>(R.id.segment).currentTab = DEFAULT_TAB_INDEX
        // Each trend chart reloads its own range of data when asked to
        primaryFragment!!.callback = { primaryFragment!!.initData();presenter?.loadReportTrendData("get_last_30days", "month", chartType) }
        // Calls initData on the year chart, then requests all data at year granularity through
        // yearPresenter. Both presenters deliver to the dispatcher built around this view.
        secondaryFragment!!.callback = { secondaryFragment!!.initData();yearPresenter?.loadReportTrendData("get_all", "year", chartType) }
    }
}
