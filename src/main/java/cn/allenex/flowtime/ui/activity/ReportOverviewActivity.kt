/*
 * Shows the overview of one usage record. init reads the record id from the intent, or takes the
 * DAO's latestId when opened from meditation, and hands it to an OverviewDetailFragment. onCreate
 * then titles the screen with the record's start date. While the activity exists, it listens on
 * EventBus: a code-10 event naming its record id stores a per-record flag and shows the animated
 * share hint and popup, and any other event hides them. shareReport captures the fragment's scroll
 * view into a share image, so it needs the fragment's view to exist.
 */
package cn.allenex.flowtime.ui.activity

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.view.Gravity
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import app.bootstrap.DateFormatUtils
import app.bootstrap.ShareImageHelper
import app.journey.OverviewDetailFragment
import app.ui.handlers.BaseActivity
import app.ui.handlers.ButtonClickListener
import app.ui.handlers.DismissPopupRunnable
import app.ui.handlers.ReportOverviewAnimationListener
import app.ui.handlers.ViewClickHandler
import app.ui.handlers.ViewClickListener
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.database.UsageRecordDao
import cn.allenex.flowtime.mvp.model.MessageEvent
import cn.allenex.flowtimezh.R
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.android.synthetic.main.activity_report_overview.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ReportOverviewActivity : app.ui.handlers.BaseActivity() {
    private var tipPopup: PopupWindow? = null
    /**
     * An Int here, passed to the fragment and the DAO; it is -1 when the intent has none.
     */
    private var recordId = -1
    /**
     * Assigned in init, which onCreate calls before anything else reads it.
     */
    private lateinit var fragment: OverviewDetailFragment
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report_overview)
        applyStatusBarStyle(true)
        // Must run before the title lookup below, because it sets recordId.
        init()
        window.statusBarColor =
            getThemedColor(R.color.light_bg_lv3_light, R.color.light_bg_lv3_dark)
        rl_title_bg.setBackgroundColor(
            getThemedColor(
                R.color.light_bg_lv3_light,
                R.color.light_bg_lv3_dark
            )
        )


        var journeyName: String? = null
        iv_back.setOnClickListener(ButtonClickListener(this, 26))
        val usageRecordDao = UsageRecordDao(this)
        val usageRecordModel =
            usageRecordDao.getByIdAndUser(AppPreferences.getInstance().userId, recordId)
        // The stored start time is normalised for parsing: the "T" separator becomes a space and
        // the "Z" is dropped. It is then formatted as "MMM dd, yyyy". When the record or its time
        // is missing, the title is left as the layout default.
        val journeyDate =
            usageRecordModel?.localStartTime?.replace("T", " ")?.replace("Z", "")
        if (journeyDate != null) {
            val date = DateFormatUtils.parse(journeyDate)
            journeyName = DateFormatUtils.format(date, "MMM dd, yyyy")
            tv_title.text = journeyName
        }
        iv_menu_icon.visibility = View.VISIBLE
        iv_menu_icon.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.vector_drawable_share
            )
        )
        iv_menu_icon.setOnClickListener(ViewClickListener(this, 25))
        // Registration comes last in onCreate, after the views the handler touches are set up;
        // onDestroy unregisters before calling super.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "课程详情报表界面", null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // Only events with messageCode 10 whose message equals this record id show the hint. A
        // data value of "report" sets the "_0" flag, and anything else sets "_1".
        if (event.messageCode == 10 && event.message == recordId.toString()) {
            if (event.data == "report") {
                AppPreferences.getInstance().setBooleanFlag("${recordId.toString()}_0")
            } else {
                AppPreferences.getInstance().setBooleanFlag("${recordId.toString()}_1")
            }
            iv_menu_icon.visibility = View.GONE
            lottie_view.visibility = View.VISIBLE
            lottie_view.setOnClickListener(ViewClickHandler(this, 24))
            val view = LayoutInflater.from(this).inflate(R.layout.pop_share_tip, null)
            tipPopup = PopupWindow(
                view,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            lottie_view.post { tipPopup?.showAsDropDown(lottie_view, 0, 0, Gravity.BOTTOM) }
            lottie_view.addAnimatorListener(ReportOverviewAnimationListener(this))
            // Five seconds later the popup is dismissed if it is still showing, reading tipPopup
            // at that moment.
            Handler().postDelayed({ if (tipPopup?.isShowing == true) tipPopup?.dismiss() }, 5000)
        } else {
            hideShareTip()
        }
    }

    fun hideShareTip() {
        iv_menu_icon.visibility = View.VISIBLE
        lottie_view.visibility = View.GONE
        tipPopup?.dismiss()
    }

    /**
     * Same capture as the relaxation report, except the scroll view and background come from the
     * fragment's view.
     */
    fun shareReport() {

        val shareHead = LayoutInflater.from(this).inflate(R.layout.layout_share_head_view, null)
        val shareTime = shareHead.findViewById<TextView>(R.id.tv_time)
        shareTime.text = DateFormatUtils.formatShareTime(this, UsageRecordDao(this).getByIdAndUser(AppPreferences.getInstance().userId, recordId)?.localStartTime)
        val userName = shareHead.findViewById<TextView>(R.id.tv_user_name)
        val pref = AppPreferences.getInstance()
        userName.text = pref.socialUserName + "'s"
        val shareBottom = LayoutInflater.from(this).inflate(R.layout.layout_product_share_view, null)
        // requireView throws IllegalStateException if the fragment's view has not been created
        // yet.
        val scrollView = fragment.requireView().findViewById<NestedScrollView>(R.id.scroll_view)
        val shareView = fragment.requireView().findViewById<LinearLayout>(R.id.ll_bg)
        shareView.setBackgroundColor(getThemedColor(R.color.light_bg_lv1_light, R.color.light_bg_lv1_dark))
        ShareImageHelper.share(this, scrollView, shareHead, shareBottom)
        shareView.setBackgroundColor(getThemedColor(R.color.light_bg_lv2_light, R.color.light_bg_lv2_dark))

    }

    //界面初始化
    private fun init() {
        val tagId = intent.getIntExtra("tagId", 0)
        recordId = intent.getIntExtra("recordId", -1)
        if (intent.getBooleanExtra("isFromMeditation", false)) {
            val usageRecordDao = UsageRecordDao(this)
            recordId = usageRecordDao.latestId
        }
        fragment = OverviewDetailFragment()
        val reportOverviewBundle = Bundle()
        // The fragment receives the resolved id, so meditation launches show the latest record.
        reportOverviewBundle.putInt("recordId", recordId)
        fragment.setArguments(reportOverviewBundle)
        val fragmentManager = supportFragmentManager
        val mFragTransaction = fragmentManager.beginTransaction()
        // replace swaps out any fragment already in the container, and commit applies the change
        // asynchronously.
        mFragTransaction.replace(R.id.fragment_report_overview, fragment)
        mFragTransaction.commit()
    }
}
