/*
 * Shows a journal for one usage record by hosting a JournalFragment, with a share button in the
 * title bar and an EventBus-driven share hint. onCreate reads the record id, device type,
 * meditation flag and file name from the intent. It builds a header view and a product view for
 * ShareImageHelper and passes the same extras on to the fragment. onMessageEvent reacts to code-10
 * messages for this record by swapping the share icon for a Lottie animation and a popup tip. The
 * screen registers with EventBus in onCreate, registers again in onResume when needed, and
 * unregisters in onPause, so events arrive only while it is in the foreground.
 */
package cn.allenex.flowtime.ui.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import app.bootstrap.DateFormatUtils
import app.journey.JournalFragment as DataFragment
import app.ui.handlers.BaseActivity
import app.ui.handlers.DataAnimationEndListener
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.database.UsageRecordDao
import cn.allenex.flowtime.database.UserMeditationRecordDao
import cn.allenex.flowtime.database.model.UsageRecordModel
import cn.allenex.flowtime.mvp.model.MessageEvent
import cn.allenex.flowtime.ui.view.LoadingDialog
import app.bootstrap.ShareImageHelper
import cn.allenex.flowtimezh.R
import com.airbnb.lottie.LottieAnimationView
import com.google.firebase.analytics.FirebaseAnalytics
import org.greenrobot.eventbus.ThreadMode

class DataActivity : BaseActivity() {
    var dataFragment: DataFragment? = null
    /**
     * -1 means no record was given.
     */
    private var recordId: Int = -1
    private var usageRecordDao: UsageRecordDao? = null
    private var meditationRecordDao: UserMeditationRecordDao? = null
    private var deviceType: String? = ""
    var sharePopup: PopupWindow? = null
    var fileName: String? = null
    private var fromMeditation = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLightStatusBar()
        setContentView(R.layout.activity_data)
        // onResume registers only when not already registered, because registering the same
        // subscriber twice makes EventBus throw.
        org.greenrobot.eventbus.EventBus.getDefault().register(this)
        applyStatusBarStyle(true)
        recordId = intent.getIntExtra("recordId", -1)
        deviceType = intent.getStringExtra("deviceType")
        fromMeditation = intent.getBooleanExtra("isFromMeditation", false)
        fileName= intent.getStringExtra("fileName")
        usageRecordDao = UsageRecordDao(this)
        meditationRecordDao = UserMeditationRecordDao(this)
        window.statusBarColor=getThemedColor(R.color.light_bg_lv3_light,R.color.light_bg_lv3_dark)
        findViewById<RelativeLayout>(R.id.rl_title_bg).setBackgroundColor(getThemedColor(R.color.light_bg_lv3_light,R.color.light_bg_lv3_dark))
        // Header for the shared image, holding the record date and the user name; it is not
        // attached to this screen and is handed to ShareImageHelper.
        val headView = LayoutInflater.from(this).inflate(R.layout.layout_share_head_view, null)
        val tvTime = headView.findViewById<TextView>(R.id.tv_time)
        val headRecord = usageRecordDao!!.getByIdAndUser(AppPreferences.getInstance().userId, recordId)
        if (headRecord == null) {
            tvTime.text = ""
        } else {

            // Reformats the local start time from year-month-day with time into month.day.year; a
            // missing record leaves the date empty.
            tvTime.text = DateFormatUtils.convertFormat(headRecord.localStartTime, "yyyy-MM-dd HH:mm:ss", "MM.dd.yyyy")
        }
        headView.findViewById<TextView>(R.id.tv_user_name).text = "${AppPreferences.getInstance().socialUserName}'s"
        val productView = LayoutInflater.from(this).inflate(R.layout.layout_product_share_view, null)
        findViewById<RelativeLayout>(R.id.rl_menu_ic).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_menu_icon).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_menu_icon).setImageDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.vector_drawable_share))
        findViewById<ImageView>(R.id.iv_menu_icon).setOnClickListener {
            ShareImageHelper.share(this@DataActivity, findViewById(R.id.data_content), headView, productView)
        }

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        // Falls back to the first of the user's records when recordId matches none.
        var userRecord: UsageRecordModel? = null
        val recordById = usageRecordDao?.getByIdAndUser(AppPreferences.getInstance().userId, recordId)
        if (recordById == null) {
            val recordByUser = usageRecordDao?.getByUser(AppPreferences.getInstance().userId)
            if (recordByUser != null && recordByUser.isNotEmpty()) {
                userRecord = recordByUser[0]
            }
        } else {
            userRecord = recordById
        }
        if (recordId != -1) {

            val userRecord = usageRecordDao?.getByIdAndUser(AppPreferences.getInstance().userId, recordId)
            if (userRecord != null) {
                val meditationRecordId = userRecord.meditationRecord
                val recordById = meditationRecordDao?.getRecordById(meditationRecordId)
                // Makes the UTC start time parseable by turning the "T" separator into a space and
                // dropping the "Z".
                val startTime = userRecord.startTime.replace("T", " ").replace("Z", "")
                val localStartTime = userRecord.localStartTime
                if (recordById != null) {
                    // When the linked meditation record's appVersion is blank, the title uses
                    // localStartTime; otherwise it uses the converted startTime. Both are
                    // formatted as abbreviated month, day and year.
                    val title = if (DateFormatUtils.isBlank(recordById.appVersion)) {
                        DateFormatUtils.format(DateFormatUtils.parse(localStartTime), "MMM dd, yyyy")
                    } else {
                        DateFormatUtils.format(DateFormatUtils.parse(startTime), "MMM dd, yyyy")
                    }
                    findViewById<TextView>(R.id.tv_title).text = title
                }
            }

        } else {
            findViewById<TextView>(R.id.tv_title).text = getString(R.string.statistics)

        }
        dataFragment = DataFragment()
        val bundle: Bundle = Bundle()
        // The fragment receives the same four extras that the activity received.
        bundle.putInt("recordId", recordId)
        bundle.putString("deviceType", deviceType)
        bundle.putBoolean("isFromMeditation", fromMeditation)
        bundle.putString("fileName",fileName)
        dataFragment!!.arguments = bundle
        val beginTransaction = supportFragmentManager.beginTransaction()
        beginTransaction.replace(R.id.data_content, dataFragment!!)
        beginTransaction.commit()
        // Runs after both branches above, so the title shown is always the journal string.
        findViewById<TextView>(R.id.tv_title).text=getString(R.string.journal)
        if (fromMeditation) {
            val loadingDialog1 = LoadingDialog(this)
        }

    }


    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // Only code-10 events naming this recordId start the hint. The data field picks which
        // per-record flag is stored: the suffix _0 for "report", _1 otherwise. Any other event,
        // including code 10 for a different record, brings back the share icon and closes the
        // popup.
        if (event.messageCode == 10 && event.message == recordId.toString()) {
            if (event.data == "report") {
                AppPreferences.getInstance().setBooleanFlag("${recordId}_0")
            } else {
                AppPreferences.getInstance().setBooleanFlag("${recordId}_1")
            }
            findViewById<ImageView>(R.id.iv_menu_icon).visibility = View.GONE
            findViewById<LottieAnimationView>(R.id.lottie_view).visibility = View.VISIBLE
            val view123 = LayoutInflater.from(this).inflate(R.layout.pop_share_tip, null)
            sharePopup = PopupWindow(view123, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Posted so the popup is anchored after the Lottie view has been laid out; the x
            // offset comes out as 0.
            findViewById<LottieAnimationView>(R.id.lottie_view).post(Runnable {
                val lottieView = findViewById<LottieAnimationView>(R.id.lottie_view)
                sharePopup?.showAsDropDown(lottieView, (-0.0 * lottieView.width.toFloat()).toInt(), 0)
            })
            // Whichever comes first, the end of the animation or the five-second delay below,
            // dismisses the popup; the isShowing check turns the later one into a no-op.
            findViewById<LottieAnimationView>(R.id.lottie_view).addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    if (sharePopup?.isShowing == true) {
                        sharePopup?.dismiss()
                    }
                }
            })
            // When the animation ends the share icon comes back in its place.
            findViewById<LottieAnimationView>(R.id.lottie_view).addAnimatorListener(DataAnimationEndListener(this))
            Handler().postDelayed(Runnable {
                if (sharePopup?.isShowing == true) {
                    sharePopup?.dismiss()
                }
            }, 5000)
        } else {
            findViewById<ImageView>(R.id.iv_menu_icon).visibility = View.VISIBLE
            findViewById<LottieAnimationView>(R.id.lottie_view).visibility = View.GONE
            sharePopup?.dismiss()
        }
    }

    override fun onPause() {
        super.onPause()
        // While unregistered, events posted during the pause are not delivered to this screen.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this)
    }
    override fun onResume() {
        super.onResume()
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this)
        }
        // Reports this screen to Firebase Analytics under a fixed screen name.
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "体验数据展示页", null)

    }
}
