/*
 * Renders the account screen: the avatar and login-provider badge, the profile summary, the
 * premium card and the settings rows. Each row tap is routed to a listener object built with this
 * fragment and an integer code. Views are looked up through an id cache that lives as long as the
 * current view, and onDestroyView clears it. EventBus messages, delivered on the main thread
 * between onCreateView and onDestroy, refresh premium or profile state or update the support
 * card's unread count. onViewCreated wires the UI and then creates the UserPresenter with a fresh
 * CompositeDisposable, which onDestroy disposes.
 */
package app.journey

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import utils.AppInfoUtils
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.database.PurchaseDao
import cn.allenex.flowtime.database.SubscriptionDao
import cn.allenex.flowtime.database.UserDao
import cn.allenex.flowtime.database.model.PurchaseModel
import cn.allenex.flowtime.mvp.model.MessageEvent
import cn.allenex.flowtime.mvp.presenter.UserPresenter
import cn.allenex.flowtime.ui.activity.LoginActivity
import cn.allenex.flowtime.ui.activity.WebActivity
import cn.allenex.flowtime.ui.view.CommonTipCardView
import cn.allenex.flowtime.ui.view.MeItemView
import cn.allenex.flowtimezh.R

import com.bumptech.glide.Glide
import com.google.firebase.analytics.FirebaseAnalytics

import cn.allenex.ble.cushion.CushionManager
import de.hdodenhof.circleimageview.CircleImageView
import cn.allenex.ble.HeadbandManager
import app.bootstrap.AppLogger
import app.bootstrap.DateFormatUtils

import java.sql.SQLException
import java.text.SimpleDateFormat

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.ThreadMode

class MeFragment : Fragment() {
    /**
     * Keyed by view id. Entries point into the current view hierarchy only, so they must not
     * survive it; onDestroyView empties the map before a recreated view can be served stale
     * references.
     */
    private val viewCache = mutableMapOf<Int, View>()
    var rootView: View? = null
    /**
     * Last unread count shown on the support card. Event 12 sets it from the event payload and
     * event 13 resets it to 0.
     */
    var messageCount = 0
    var lastUpdated: Long = 0L
    /**
     * Stays null until the end of onViewCreated. onDestroy reaches it only through safe calls, so
     * destroying a fragment that never got a view skips the dispose step.
     */
    var presenter: UserPresenter? = null


    /**
     * Both DAOs are built when the fragment object is constructed. Application.instance must
     * already be set at that point, or the `!!` throws.
     */
    private val purchaseDao: PurchaseDao = PurchaseDao(cn.allenex.flowtime.app.Application.instance!!)
    private val subscriptionDao: SubscriptionDao = SubscriptionDao(cn.allenex.flowtime.app.Application.instance!!)

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_me, container, false)
        // The subscription is made here and released in onDestroy; a view recreated within one
        // fragment instance is already registered and does not register a second time.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        return rootView
    }

    /**
     * Pending presenter work is disposed before the EventBus subscription is released and before
     * the superclass tears the fragment down.
     */
    override fun onDestroy() {
        presenter?.compositeDisposable?.dispose()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(messageEvent: MessageEvent) {
        // Registration lasts until onDestroy, so events can arrive after onDestroyView while no
        // view exists. Without this guard, findViewCached would return null and the casts below
        // would throw.
        if (view == null) return
        // 7 refreshes premium, 12 shows a count, 13 clears it and 15 reloads the profile. Any
        // other code is ignored.
        when (messageEvent.messageCode) {
            7 -> refreshPremium()
            12 -> {
                // The payload must be an Int; any other type makes this cast throw
                // ClassCastException.
                messageCount = messageEvent.data as Int
                (findViewCached(R.id.common_card_support) as CommonTipCardView).setMsgCount(messageCount)
            }
            13 -> {
                messageCount = 0
                (findViewCached(R.id.common_card_support) as CommonTipCardView).setMsgCount(0)
            }
            15 -> refreshProfile()
        }
    }

    override fun onResume() {
        super.onResume()
        // Needs an attached activity because of `!!`. The screen name is reported again on every
        // resume.
        FirebaseAnalytics.getInstance(activity!!).setCurrentScreen(
                activity!!, "Me界面", null
        )
        // Premium state is re-read on every resume, so a change made while another screen was in
        // front shows up when this one returns.
        refreshPremium()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The stored social image is loaded first, with the placeholder shown while it loads.
        // Cases 1 and 4 below load into the same view again, and Glide replaces the earlier
        // request for that target.
        Glide.with(activity!!)
                .load(AppPreferences.getInstance().socialImage)
                .placeholder(R.mipmap.ic_apple_login_photo)
                .into(findViewCached(R.id.tv_user_profile) as CircleImageView)
        // The stored login type picks the badge icon. Types 1 and 4 also replace the avatar, and
        // any value not listed leaves the badge as the layout defines it.
        when (AppPreferences.getInstance().socialType) {
            5 -> {
                (findViewCached(R.id.iv_social_logo) as ImageView).setImageResource(R.drawable.vector_drawable_login_phone)
            }
            6 -> {
                (findViewCached(R.id.iv_social_logo) as ImageView).setImageResource(R.drawable.vector_drawable_login_email)
            }
            0 -> {
                (findViewCached(R.id.iv_social_logo) as ImageView).setImageResource(R.drawable.vector_drawable_login_wx)
            }
            1 -> {
                Glide.with(activity!!)
                    .load(R.mipmap.ic_apple_login_photo)
                    .into(findViewCached(R.id.tv_user_profile) as CircleImageView)
                (findViewCached(R.id.iv_social_logo) as ImageView).setImageResource(R.drawable.vector_drawable_login_apple)
            }
            4 -> {
                // For type 4 the avatar is requested from the public Graph picture endpoint, built
                // from the stored social user id in large size.
                Glide.with(activity!!)
                        .load("https://graph.facebook.com/${AppPreferences.getInstance().socialUserId}/picture?type=large")
                        .into(findViewCached(R.id.tv_user_profile) as CircleImageView)
                (findViewCached(R.id.iv_social_logo) as ImageView).setImageResource(R.mipmap.ic_me_facebook_icon)
            }
            2 -> {
                (findViewCached(R.id.iv_social_logo) as ImageView).setImageResource(R.drawable.vector_drawable_login_google)
            }
            3 -> {
                (findViewCached(R.id.iv_social_logo) as ImageView).setImageResource(R.drawable.vector_drawable_login_twitter)
            }
        }
        (findViewCached(R.id.item_flowtime_headhand) as MeItemView).setOnItemClick { openHeadbandIntro() }
        (findViewCached(R.id.item_feedback) as MeItemView).setOnItemClick { openFeedback() }
        (findViewCached(R.id.item_help) as MeItemView).setOnItemClick { openHelp() }
        (findViewCached(R.id.item_terms_of_service) as MeItemView).setOnItemClick { openTerms() }
        (findViewCached(R.id.item_privacy) as MeItemView).setOnItemClick { openPrivacy() }
        (findViewCached(R.id.item_data_share) as MeItemView).setOnItemClick { openDataShare() }
        (findViewCached(R.id.item_data_collect) as MeItemView).setOnItemClick { openDataCollect() }
        (findViewCached(R.id.item_redeem) as MeItemView).setOnItemClick { openRedeem() }
        (findViewCached(R.id.item_rate_app) as MeItemView).setOnItemClick { openRateApp() }
        (findViewCached(R.id.item_reminder) as MeItemView).setOnItemClick { openReminder() }
        (findViewCached(R.id.item_end_sound) as MeItemView).setOnItemClick { openEndSound() }
        (findViewCached(R.id.tv_sign_out) as TextView).setOnClickListener(MeActionClickListener(this, 1))
        (findViewCached(R.id.ll_version_info) as LinearLayout).setOnClickListener { openVersionInfo() }
        (findViewCached(R.id.card_device_status) as RelativeLayout).setOnClickListener { openDeviceStatus() }
        (findViewCached(R.id.item_data_manager) as MeItemView).setOnItemClick { openDataManager() }
        (findViewCached(R.id.item_follow_us) as MeItemView).setOnClickListener(MeLinkClickListener(this, 1))
        (findViewCached(R.id.item_close_push) as MeItemView).setOnClickListener { closePush() }
        (findViewCached(R.id.item_delete_account) as MeItemView).setOnClickListener { deleteAccount() }
        (findViewCached(R.id.common_card_support) as CommonTipCardView).addButtonClickListener { openSupport() }

        // First render of the premium card; onResume repeats this on each return to the screen.
        refreshPremium()
        (findViewCached(R.id.tv_version_info) as TextView).text =
                "${AppInfoUtils.getVersionName(activity!!)}(${AppInfoUtils.getVersionCode(activity!!)})"
        (findViewCached(R.id.tv_user_id) as TextView).text = "ID:${AppPreferences.getInstance().userId}"
        (findViewCached(R.id.tv_copy_right) as TextView).text = "©" + DateFormatUtils.format(System.currentTimeMillis(), "yyyy") + " Example Corp."

        (findViewCached(R.id.tv_user_id) as TextView).visibility = View.GONE
        // Runs after the id row is hidden. It fills the id text, name and gender from the local
        // user table.
        refreshProfile()
        // The presenter reports back through a UserActionCallback that wraps this fragment. Its
        // disposable container is created here and disposed in onDestroy.
        val userActionCallback = UserActionCallback(this)
        presenter = UserPresenter(cn.allenex.flowtime.app.Application.instance!!)
        presenter?.view = userActionCallback
        presenter?.compositeDisposable = io.reactivex.disposables.CompositeDisposable()
    }

    // Looks up a view of this fragment once and keeps it by id until the view is destroyed
    fun findViewCached(id: Int): View? {
        // A cache hit returns without searching the view tree.
        var view = viewCache[id]
        if (view == null) {
            // With no view, or an id absent from the layout, this returns null and caches nothing,
            // so later calls search again. Callers cast the result to a non-null type, so a null
            // here throws at the call site.
            view = this.view?.findViewById<View>(id)
            view?.let { viewCache[id] = it } ?: return null
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after the view is gone so no cached reference outlives the hierarchy it came
        // from.
        viewCache.clear()
    }

    /**
     * Each open* helper builds a new listener with this fragment and a fixed code and calls
     * onClick directly with the root view. Which listener class and which code are used decides
     * the action.
     */
    private fun openHeadbandIntro() {
        MeMenuClickListener(this, 1).onClick(view)
    }

    private fun openFeedback() {
        MeMenuClickListener(this, 2).onClick(view)
    }

    private fun openHelp() {
        MeRowClickListener(this, 2).onClick(view)
    }

    private fun openTerms() {
        MeLinkClickListener(this, 2).onClick(view)
    }

    private fun openPrivacy() {
        MeActionClickListener(this, 3).onClick(view)
    }

    private fun openDataShare() {
        MeHiddenActionClickListener(this, 3).onClick(view)
    }

    private fun openDataCollect() {
        MeMenuClickListener(this, 3).onClick(view)
    }

    private fun openRedeem() {
        MeRowClickListener(this, 3).onClick(view)
    }

    private fun openRateApp() {
        MeLinkClickListener(this, 3).onClick(view)
    }

    private fun openReminder() {
        MeActionClickListener(this, 4).onClick(view)
    }

    private fun openEndSound() {
        MeLinkClickListener(this, 0).onClick(view)
    }

    /**
     * The version row goes through the same listener class as the premium upsell and account
     * deletion, only with a different code.
     */
    private fun openVersionInfo() {
        MeHiddenActionClickListener(this, 1).onClick(view)
    }

    private fun openDeviceStatus() {
        MeRowClickListener(this, 0).onClick(view)
    }

    private fun openDataManager() {
        MeRowClickListener(this, 1).onClick(view)
    }

    /**
     * This row is wired with setOnClickListener instead of setOnItemClick, unlike most rows above.
     */
    private fun closePush() {
        MeActionClickListener(this, 2).onClick(view)
    }

    fun openFacebookPage() {
        // The preferences object is locked while reading. The built-in default is used when the
        // key has never been stored.
        val preferences = AppPreferences.getInstance()
        val pageId = synchronized(preferences) {
            preferences.preferences.getString("follow_us_page_id", "YOUR_PAGE_ID")
        }
        // The fb scheme URI is opened with setPackage, which limits resolution to that one app
        // package. If no installed activity matches, startActivity throws
        // ActivityNotFoundException.
        val url = "fb://page/$pageId"
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.setPackage("com.facebook.katana")
        startActivity(intent)
    }

    /**
     * The page opens inside the app's WebActivity, with the title and the URL passed as extras.
     * The URL comes from preferences and falls back to a built-in default.
     */
    fun openFacebookWeb() {
        val intent = Intent(activity, WebActivity::class.java).putExtra("webTitle", "Facebook")
        val preferences = AppPreferences.getInstance()
        val url = synchronized(preferences) {
            preferences.preferences.getString("follow_us_web", "https://www.facebook.com/examplepage")
        }
        intent.putExtra("url", url)
        startActivity(intent)
    }

    private fun deleteAccount() {
        // Unlike the other helpers, this passes a null view to the listener.
        MeHiddenActionClickListener(this, 2).onClick(null)
    }

    private fun openSupport() {
        ContactUsAction(this).invoke()
    }

    private fun refreshProfile() {
        (findViewCached(R.id.tv_user_id) as TextView).text = "ID:${AppPreferences.getInstance().userId}"
        // The user row is read from the database on the calling thread, which is the main thread
        // both from onViewCreated and from event 15.
        val userDao = UserDao(cn.allenex.flowtime.app.Application.instance!!)
        val user = userDao.getByUserId(AppPreferences.getInstance().userId)
        // A profile counts as filled in only when a user row exists and has a non-empty birth
        // value. Otherwise the gender icon and arrow are hidden, the name text is left unchanged
        // and no click handler is set here.
        if (user == null || user.birth.isNullOrEmpty()) {
            (findViewCached(R.id.iv_gender) as ImageView).visibility = View.GONE
            (findViewCached(R.id.iv_arrow) as ImageView).visibility = View.GONE
        } else {
            (findViewCached(R.id.iv_gender) as ImageView).visibility = View.VISIBLE
            (findViewCached(R.id.iv_arrow) as ImageView).visibility = View.VISIBLE
            (findViewCached(R.id.ll_user_profile) as LinearLayout).setOnClickListener {
                openProfile()
            }
            // Only "m" and "f" have their own icons; any other value, including null, gets the
            // generic icon.
            when (user.gender) {
                "m" -> (findViewCached(R.id.iv_gender) as ImageView).setImageResource(R.drawable.vector_drawable_profile_gender_male)
                "f" -> (findViewCached(R.id.iv_gender) as ImageView).setImageResource(R.drawable.vector_drawable_profile_gender_female)
                else -> (findViewCached(R.id.iv_gender) as ImageView).setImageResource(R.drawable.vector_drawable_profile_gender_other)
            }
            (findViewCached(R.id.tv_user_name) as TextView).text = user.userName
        }
    }

    private fun openProfile() {
        MeMenuClickListener(this, 0).onClick(view)
    }

    private fun refreshPremium() {
        // canAccessPremium alone picks between the member card and the upsell card.
        if (AppPreferences.getInstance().canAccessPremium()) {
            (findViewCached(R.id.tv_go_premium) as TextView).visibility = View.GONE
            (findViewCached(R.id.iv_premium_arrow) as ImageView).visibility = View.VISIBLE
            (findViewCached(R.id.tv_premium_title) as TextView).text = "Premium"
            var purchaseModel: PurchaseModel? = null
            // Takes the first purchase row for the current user id. A SQLException is printed and
            // treated as no purchase, and then the block below is skipped, leaving the content
            // text and click handler as they were.
            try {
                val builder = purchaseDao.purchaseDao.queryBuilder().where()
                builder.eq("user_id", AppPreferences.getInstance().userId)
                purchaseModel = builder.queryForFirst()
            } catch (e: SQLException) {
                e.printStackTrace()
            }
            purchaseModel?.let {
                val subscription = it.subscription
                // The subscription row is looked up by the id stored on the purchase.
                val curSubscription = subscriptionDao.getById(subscription)
                AppLogger.debug("cur sub is $curSubscription")
                curSubscription?.name?.let {
                    // A subscription name containing "lifetime" shows the lifetime label. Any
                    // other name shows the premium expiry time from preferences, formatted with
                    // the pattern below.
                    if (it.contains("lifetime")) {
                        (findViewCached(R.id.tv_premium_content) as TextView).text = "Lifetime Membership"
                    } else {
                        val dateFormat = SimpleDateFormat("EE MMMM dd,yyy")
                        val format = dateFormat.format(AppPreferences.getInstance().getPremiumExpireTime())
                        (findViewCached(R.id.tv_premium_content) as TextView).text = format
                    }
                } ?: run {
                    val dateFormat = SimpleDateFormat("EE MMMM dd,yyy")
                    val format = dateFormat.format(AppPreferences.getInstance().getPremiumExpireTime())
                    (findViewCached(R.id.tv_premium_content) as TextView).text = format
                }
                (findViewCached(R.id.rl_me_premium) as RelativeLayout).setOnClickListener {
                    // The member card passes the clicked view to the listener, with code 0.
                    MeActionClickListener(this, 0).onClick(it)
                }
            }
        } else {
            (findViewCached(R.id.tv_premium_title) as TextView).text = "Go Premium"
            (findViewCached(R.id.tv_premium_content) as TextView).text = "Unlock all premium content"
            (findViewCached(R.id.tv_go_premium) as TextView).visibility = View.VISIBLE
            (findViewCached(R.id.iv_premium_arrow) as ImageView).visibility = View.GONE
            (findViewCached(R.id.rl_me_premium) as RelativeLayout).setOnClickListener {
                // Non-members open the upsell through the hidden-action listener with code 0.
                openPremium()
            }
        }
    }

    private fun openPremium() {
        MeHiddenActionClickListener(this, 0).onClick(view)
    }

    /**
     * Cancel does nothing, and OK runs the callback; AlertDialog dismisses itself after either
     * button.
     */
    fun showConfirmDialog(contextText: String, callback: () -> Unit) {
        var dialog: AlertDialog = AlertDialog.Builder(activity)
                .setMessage(contextText)
                .setNegativeButton(getString(R.string.cancel)) { _, _ -> }
                .setPositiveButton(getString(R.string.ok)) { _, _ ->
                    callback.invoke()
                }.create()
        dialog.show();
        // Button colors are set after show() because AlertDialog creates its buttons during show,
        // and getButton returns null before that.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
                ContextCompat.getColor(requireContext(), R.color.common_function_blue)
        )
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                ContextCompat.getColor(requireContext(), R.color.common_function_red)
        )
    }

    /**
     * Blanks the refresh, access and social tokens, disconnects any connected cushion or headband,
     * and finishes every activity in the task. It then opens LoginActivity.
     */
    fun logout() {

        AppPreferences.getInstance().setRefreshToken("")
        AppPreferences.getInstance().setToken("")
        AppPreferences.getInstance().setSocialToken("")
        val cushionManager = CushionManager.getInstance(cn.allenex.flowtime.app.Application.instance!!)
        if (cushionManager.isConnected()) {
            CushionManager.getInstance(cn.allenex.flowtime.app.Application.instance!!).disconnect()
        }
        // getInstance must not return null here, or the `!!` throws.
        HeadbandManager.getInstance(cn.allenex.flowtime.app.Application.instance!!)!!.let {
            if (it.isConnected()) {
                HeadbandManager.getInstance(cn.allenex.flowtime.app.Application.instance!!)!!.disconnect()
            }
        }
        activity?.finishAffinity()
        startActivity(Intent(activity, LoginActivity::class.java))
    }

    /** Quick taps on the user id row (MeHiddenActionClickListener): their count and the last one's time. */
    @JvmField
    var lastClickUserId = 0
    @JvmField
    var lastClickTime = 0L


    companion object {
        const val DEFAULT_CODE = 0
        const val marker = 0
    }
}
