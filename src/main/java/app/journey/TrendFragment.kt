/*
 * On each new view the fragment wires the cards' click listeners and reorders the cards from the
 * saved editor order. It then registers for EventBus and builds one ReportTrendDataPresenter per
 * trend type, all sharing one TrendReportPresenter listener. Next it syncs the user's sessions
 * from the server into the local records. Once they land, the trends reload and a ReportSyncTask
 * fetches the missing reports on ApiRequests.executor. Every resume reloads the eight 30-day
 * trends and recomputes latestRecordId. onDestroyView undoes the registration, cancels pending
 * trend requests and closes the loading dialog.
 */
package app.journey

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import app.adapter.StatisticsEditEntity
import app.report.ApiRequests
import app.report.ReportSyncTask
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.database.UsageRecordDao
import cn.allenex.flowtime.mvp.model.MessageEvent
import cn.allenex.flowtime.mvp.model.meditation.HardwareReportEntity
import cn.allenex.flowtime.mvp.presenter.ReportTrendDataPresenter
import cn.allenex.flowtime.ui.view.LoadingDialog
import cn.allenex.flowtimezh.R
import cn.allenex.flowtime.ui.activity.StatisticsEditActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Main tab 1: the last 30 days of each measure (meditation and coherence time, attention,
 * relaxation, pressure, HRV, heart rate, brainwave shares). Each card opens its chart for the
 * latest session.
 */
class TrendFragment : Fragment() {
    /**
     * Null until syncRecords runs; onDestroyView dismisses whichever dialog is current.
     */
    var loadingDialog: LoadingDialog? = null
    /**
     * The newest session with brainwaves (a headband report with eeg), whose chart the Brainwaves
     * card opens; read at the tap, as reports arrive after the records. 0 when there is none.
     */
    val recordId: Int
        get() = UsageRecordDao(Application.instance!!).getByUser(AppPreferences.getInstance().userId)
            ?.firstOrNull { record ->
                runCatching { Gson().fromJson(record.reportJson, HardwareReportEntity::class.java)?.data?.biodata?.eeg }.getOrNull() != null
            }?.id ?: 0
    /**
     * Set by loadTrends to the first local record, in the DAO's order, that has a session id. It
     * is 0 when no record has one, or before the first load. Unlike recordId it is cached, not
     * recomputed on each read.
     */
    private var latestRecordId = 0
    private var rootView: View? = null
    // One presenter per trend type: a presenter keeps only the last answer it received, so
    // parallel requests on one presenter could hand a card another type's answer.
    private val presenters = ArrayList<ReportTrendDataPresenter>()

    /**
     * Returns null before onCreateView and after onDestroyView, so lookups from late callbacks
     * find nothing.
     */
    fun findCachedViewById(id: Int): View? = rootView?.findViewById(id)

    fun getLatestRecordId(): Int = latestRecordId

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_trend, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each listener class serves two views, told apart by its second argument, 0 or 1.
        view.findViewById<View>(R.id.trend_meditation_time).setOnClickListener(TrendTimePressureClickListener(this, 0))
        view.findViewById<View>(R.id.trend_pressure_card).setOnClickListener(TrendTimePressureClickListener(this, 1))
        view.findViewById<View>(R.id.trend_coherence_time).setOnClickListener(TrendCoherenceAttentionClickListener(this, 0))
        view.findViewById<View>(R.id.trend_attention).setOnClickListener(TrendCoherenceAttentionClickListener(this, 1))
        view.findViewById<View>(R.id.trend_hr).setOnClickListener(TrendHrRelaxationClickListener(this, 0))
        view.findViewById<View>(R.id.trend_relaxation).setOnClickListener(TrendHrRelaxationClickListener(this, 1))
        view.findViewById<View>(R.id.tv_trend_sessions).setOnClickListener(TrendHrvClickListener(this, 0))
        view.findViewById<View>(R.id.trend_hrv).setOnClickListener(TrendHrvClickListener(this, 1))
        view.findViewById<View>(R.id.tv_trend_today).setOnClickListener(TrendBrainwaveClickListener(this, 0))
        view.findViewById<View>(R.id.ll_trend_brainwave).setOnClickListener(TrendBrainwaveClickListener(this, 1))
        view.findViewById<View>(R.id.tv_trend_edit).setOnClickListener {
            startActivity(Intent(requireActivity(), StatisticsEditActivity::class.java))
        }
        // Only moves views, so it can run before the presenters exist.
        applyCardOrder()
        // Paired with the unregister in onDestroyView. EventBus rejects a subscriber that is
        // already registered, so the pairing must hold across view recreation.
        EventBus.getDefault().register(this)
        val listener = TrendReportPresenter(this)
        // The list outlives the view, so it is emptied first. Otherwise a recreated view would
        // append eight more presenters, and indexes 0 to 7 would still reach the old, cleared
        // ones.
        presenters.clear()
        repeat(TREND_TYPES.size) {
            presenters.add(ReportTrendDataPresenter(Application.instance!!).apply {
                // Each presenter gets its own CompositeDisposable, which onDestroyView clears to
                // cancel that presenter's pending request.
                compositeDisposable = CompositeDisposable()
                this.view = listener
            })
        }
        // Must follow the presenter setup, because the sync callback calls loadTrends, which
        // indexes presenters.
        syncRecords()
    }

    /**
     * The tab's start brings the sessions kept on the server into the local records (the history,
     * report and export read them there), then the reports they still lack; the trends reload
     * once the records are in.
     */
    private fun syncRecords() {
        loadingDialog = LoadingDialog(requireActivity())
        val loaded = RecordsLoadedHandler(this)
        val failed = ErrorDismissHandler(this)
        ApiRequests.syncUsageRecords({ records ->
            loaded(records)
            // Skips the trend reload when the answer arrives after the fragment is no longer
            // added.
            if (isAdded) loadTrends()
            // Queued even when the fragment is gone. Its success callback is empty, and failures
            // go to the same ErrorDismissHandler as the record sync.
            ApiRequests.executor.execute(ReportSyncTask({ }, failed))
        }, failed, AppPreferences.getInstance().userId)
    }

    override fun onResume() {
        super.onResume()
        // The first start loads here, and again once the sync brings the records in.
        loadTrends()
    }

    private fun loadTrends() {
        // The latest session with a report is the one the other cards' charts open.
        val records = UsageRecordDao(Application.instance!!).getByUser(AppPreferences.getInstance().userId)
        // With records [A without a session id, B with one, C], the id is B's; with no session ids
        // at all it is 0.
        latestRecordId = records?.firstOrNull { it.sessionId != null }?.id ?: 0
        // presenters[i] always serves TREND_TYPES[i], so each presenter's single kept answer is of
        // one type.
        TREND_TYPES.forEachIndexed { index, type ->
            presenters[index].loadReportTrendData("get_last_30days", "month", type)
        }
    }

    /**
     * The cards in the order and with the visibility that the statistics editor keeps; the first
     * start stores the default (every card, in the layout's order) for the editor to show.
     */
    private fun applyCardOrder() {
        // Does nothing when there is no view.
        val list = rootView?.findViewById<LinearLayout>(R.id.ll_trend_list) ?: return
        // Names are the localized card titles, so the saved order is matched by display text.
        val names = CARDS.map { getString(it.first) }
        val type = object : TypeToken<ArrayList<StatisticsEditEntity>>() {}.type
        var order: List<StatisticsEditEntity>? =
            Gson().fromJson(AppPreferences.getInstance().statisticsViewOrder, type)
        // A null preference makes Gson return null, and any mismatch resets to the default. For
        // example, seven saved names against eight cards, or names saved in another language, both
        // give all eight cards visible in CARDS order.
        if (order == null || order.map { it.name }.toSet() != names.toSet()) {
            order = names.map { StatisticsEditEntity(it, true) }
            AppPreferences.getInstance().statisticsViewOrder = Gson().toJson(order)
        }
        // Each entry in turn is moved to its index, so after the loop the children follow the
        // saved order. For example, a saved [Hr, Meditation, ...] moves Hr to 0, then Meditation
        // to 1. Hidden cards keep their place as GONE.
        order.forEachIndexed { index, entity ->
            val card = list.findViewById<View>(CARDS[names.indexOf(entity.name)].second)
            list.removeView(card)
            list.addView(card, index)
            card.visibility = if (entity.isShow) View.VISIBLE else View.GONE
        }
    }

    /** The statistics editor is done (code 6): the cards follow its order. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        if (event.messageCode == 6) {
            applyCardOrder()
        }
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        // Clearing each presenter's disposables cancels its in-flight trend request.
        presenters.forEach { it.compositeDisposable.clear() }
        // A dialog still open when the view goes is closed with it.
        loadingDialog?.dismiss()
        rootView = null
        super.onDestroyView()
    }

    companion object {
        const val DEFAULT_VALUE = 0

        @JvmField
        val marker = DEFAULT_VALUE

        /** Each card's name in the statistics editor, and the card. */
        private val CARDS = listOf(
            R.string.trend_card_meditation to R.id.trend_meditation_time,
            R.string.trend_card_coherence to R.id.trend_coherence_time,
            R.string.trend_pressure_title to R.id.trend_pressure_card,
            R.string.trend_card_attention to R.id.trend_attention,
            R.string.trend_card_relaxation to R.id.trend_relaxation,
            R.string.trend_card_hrv to R.id.trend_hrv,
            R.string.trend_card_hr to R.id.trend_hr,
            R.string.trend_brainwave_title to R.id.ll_trend_brainwave
        )

        /**
         * Indexed alongside presenters, one request per entry; its order differs from that of
         * CARDS.
         */
        private val TREND_TYPES = listOf(
            "meditation", "coherence", "attention", "relaxation", "pressure", "hrv", "hr", "eeg"
        )
    }
}
