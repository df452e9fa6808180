/*
 * Builds a swipeable set of chart pages, one per usage record of the current user, for the chart
 * kind named by dataType, and opens the pager on the page whose record matches recordId. Callers
 * set dataType and recordId before the view is created, because onViewCreated reads both of them
 * once. Most kinds use a HardwareReportFragment that is given the chart kind, a color and its
 * record id, while "eeg" and "pressure" use their own fragment types. The pages list is handed to
 * a SessionPagerAdapter, which then drives the ViewPager.
 */
package app.journey

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.adapter.SessionPagerAdapter
import util.AppUtils
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.database.UsageRecordDao
import cn.allenex.flowtimezh.R

class SessionChartFragment : Fragment() {
    /**
     * Position in pages of the record that matches recordId. When no record matches, it keeps its
     * earlier value, which is 0 on first use.
     */
    private var currentPageIndex = 0
    /**
     * Record whose page is shown first; it is compared with each row's id in onViewCreated.
     */
    var recordId: Int = 0
    private var sessionAdapter: SessionPagerAdapter? = null
    private var containerView: View? = null
    /**
     * Chart kind. Only "attention", "coherence", "eeg", "hr", "hrv", "pressure", "relaxation" and
     * "rr" produce pages; any other value produces none.
     */
    var dataType = ""
    /**
     * Holds the page fragments. The same list object is passed to the adapter, so it is cleared
     * and refilled on each onViewCreated rather than replaced.
     */
    private var pages = ArrayList<Fragment>()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        containerView =
            inflater.inflate(R.layout.fragment_chart_session_container, container, false)
        // Width fills the parent and height wraps the content, overriding whatever the inflated
        // root declared.
        containerView?.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return containerView
    }

    override fun onDestroyView() {
        // Drops the view reference so the fragment does not hold on to a destroyed view.
        containerView = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Local copy read once, so the whole loop below works with a single value.
        val dataType = this.dataType
        // Rows come back in the order the DAO returns them, and page i shows row i, so the pager
        // follows that order.
        val list = UsageRecordDao(Application.getInstance().applicationContext).getByUser(
            AppPreferences.getInstance().userId
        )
        this.pages.clear()
        for (i in list.indices) {
            // Example: for rows with ids 7, 5 and 3 and a recordId of 5, the match is at i = 1, so
            // the pager opens on the second page.
            if (this.recordId == list[i].id) {
                this.currentPageIndex = i
            }
            when (dataType) {
                "attention" -> {
                    val chartReportFragment = HardwareReportFragment()
                    // Green is shared by "attention", "coherence" and "rr"; "hr" and "pressure"
                    // use red, "hrv" uses yellow and "relaxation" uses blue.
                    chartReportFragment.mainColor = (
                        AppUtils.resolveColor(
                            requireActivity(),
                            R.color.common_function_green,
                            R.color.common_function_green
                        )
                    )
                    // The report fragment receives the same kind string that selected this branch.
                    chartReportFragment.chartType = dataType
                    chartReportFragment.setRecordId(list.get(i).id)
                    this.pages.add(chartReportFragment)
                }
                "coherence" -> {
                    val chartReportFragment = HardwareReportFragment()
                    chartReportFragment.mainColor = (
                        AppUtils.resolveColor(
                            requireActivity(),
                            R.color.common_function_green,
                            R.color.common_function_green
                        )
                    )
                    chartReportFragment.chartType = dataType
                    chartReportFragment.setRecordId(list.get(i).id)
                    this.pages.add(chartReportFragment)
                }
                "eeg" -> {
                    val brainwaveReportFragment = BrainwaveReportFragment()
                    // Each "eeg" page gets its own row's record.
                    brainwaveReportFragment.recordId = list.get(i).id
                    this.pages.add(brainwaveReportFragment)
                }
                "hr" -> {
                    val chartReportFragment = HardwareReportFragment()
                    chartReportFragment.mainColor = (
                        AppUtils.resolveColor(
                            requireActivity(),
                            R.color.common_function_red,
                            R.color.common_function_red
                        )
                    )
                    chartReportFragment.chartType = dataType
                    chartReportFragment.setRecordId(list.get(i).id)
                    this.pages.add(chartReportFragment)
                }
                "hrv" -> {
                    val chartReportFragment = HardwareReportFragment()
                    chartReportFragment.mainColor = (
                        AppUtils.resolveColor(
                            requireActivity(),
                            R.color.common_function_yellow,
                            R.color.common_function_yellow
                        )
                    )
                    chartReportFragment.chartType = dataType
                    chartReportFragment.setRecordId(list.get(i).id)
                    this.pages.add(chartReportFragment)
                }
                "pressure" -> {
                    // Pressure pages use a separate fragment that takes its record through usageId
                    // rather than through setRecordId.
                    val pressureChartFragment = SessionPressureChartFragment()
                    pressureChartFragment.mainColor = (
                        AppUtils.resolveColor(
                            requireActivity(),
                            R.color.common_function_red,
                            R.color.common_function_red
                        )
                    )
                    pressureChartFragment.usageId = list.get(i).id
                    this.pages.add(pressureChartFragment)
                }
                "relaxation" -> {
                    val chartReportFragment = HardwareReportFragment()
                    chartReportFragment.mainColor = (
                        AppUtils.resolveColor(
                            requireActivity(),
                            R.color.common_function_blue,
                            R.color.common_function_blue
                        )
                    )
                    chartReportFragment.chartType = dataType
                    chartReportFragment.setRecordId(list.get(i).id)
                    this.pages.add(chartReportFragment)
                }
                "rr" -> {
                    val chartReportFragment = HardwareReportFragment()
                    chartReportFragment.mainColor = (
                        AppUtils.resolveColor(
                            requireActivity(),
                            R.color.common_function_green,
                            R.color.common_function_green
                        )
                    )
                    chartReportFragment.chartType = dataType
                    chartReportFragment.setRecordId(list.get(i).id)
                    this.pages.add(chartReportFragment)
                }
            }
        }
        // Notifies the previous adapter, if there is one, of the refilled list before it is
        // replaced below.
        sessionAdapter?.notifyDataSetChanged()
        // A fresh adapter over pages is installed each time the view is created and is kept in
        // sessionAdapter. It uses the child fragment manager, so the pages are nested inside this
        // fragment.
        requireView().findViewById<ViewPager>(R.id.vp_session_fragment).setAdapter(
            SessionPagerAdapter(
                pages,
                childFragmentManager
            ).also { sessionAdapter = it })
        // Jumps to the matched record's page. This must come after setAdapter, because the pager
        // has no items before that.
        requireView().findViewById<ViewPager>(R.id.vp_session_fragment)
            .setCurrentItem(currentPageIndex)
    }
}
