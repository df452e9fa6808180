/*
 * Builds a fresh StatisticsPresenter for each view and hands its results to a
 * StatisticsResultHandler bound to this fragment. The first load then starts with the refresh
 * spinner already showing. Pull-to-refresh goes through TimePickerListener with DEFAULT_CODE. When
 * the view goes, the presenter's pending requests are cleared and the root is dropped.
 */
package app.journey

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ui.callbacks.TimePickerListener
import cn.allenex.flowtime.mvp.presenter.StatisticsPresenter
import cn.allenex.flowtimezh.R

/**
 * The statistics page of the Statistics tab: total time, sessions and days, current and longest
 * streak, and this month's active days. Pulling down reloads them from the server.
 */
class StatisticsDataFragment : Fragment() {
    lateinit var statisticsPresenter: StatisticsPresenter
    private var rootView: View? = null

    /**
     * Returns null before onCreateView and after onDestroyView, since rootView is only set between
     * them.
     */
    fun findCachedViewById(id: Int): View? = rootView?.findViewById(id)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_statistics_data, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        statisticsPresenter = StatisticsPresenter(requireContext()).apply {
            initStatistics()
            setStatisticsView(StatisticsResultHandler(this@StatisticsDataFragment))
        }
        val refreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.srl_data)
        refreshLayout.setOnRefreshListener(TimePickerListener(this, DEFAULT_CODE))
        // Setting the spinner by code does not call the refresh listener, so the first load is
        // started by hand on the next line.
        refreshLayout.isRefreshing = true
        statisticsPresenter.loadStatistics()
    }

    override fun onDestroyView() {
        // The lateinit presenter is set only in onViewCreated; reading it unset would throw
        // UninitializedPropertyAccessException.
        if (this::statisticsPresenter.isInitialized) {
            statisticsPresenter.getCompositeDisposable().clear()
        }
        rootView = null
        super.onDestroyView()
    }

    companion object {
        const val DEFAULT_CODE = 0
    }
}
