/*
 * Shows the user's current premium plan and lets them buy the two lifetime tiers through the
 * shared billing helper. On create, resume and restart the presenter loads the stored purchases.
 * Its callback resets both subscription rows, then uses the first purchase, if it has not expired,
 * to highlight the owned plan with its expiry and renewal badge. Billing setup is asynchronous:
 * once the helper is ready, the inventory is queried with the lifetime and subscription SKU lists,
 * and the inventory listener hands the result to a TaskRunnable on the UI thread before reloading
 * purchases. A lifetime tap first consumes any owned purchase of that tier, and the consume
 * listener then relaunches the purchase flow, using pendingProductType to pick the SKU.
 */
package cn.allenex.flowtime.ui.activity

import android.app.AlertDialog
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import billing.BillingHelper
import billing.IabResult

import app.bootstrap.AppLogger
import bootstrap.toDateString

import cn.allenex.flowtime.mvp.view.PurchaseCallback

import org.greenrobot.eventbus.EventBus

import app.ui.handlers.BaseActivity
import app.ui.handlers.BillingResultCallback
import app.ui.handlers.ChangePlanDismissListener
import app.ui.handlers.PlanDialogClickListener
import handlers.StackTraceHelper
import app.ui.handlers.ViewClickListener

import app.ui.callbacks.TimePickerListener
import app.callbacks.TaskRunnable

import app.bootstrap.AppLogger as Logger

import store.Inventory

import analytics.Analytics

import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.database.PurchaseDao
import cn.allenex.flowtime.database.SubscriptionDao
import cn.allenex.flowtime.database.model.PurchaseModel
import cn.allenex.flowtime.database.model.SubscriptionModel
import cn.allenex.flowtime.mvp.model.MessageEvent
import cn.allenex.flowtime.mvp.model.PremiumExpireEntity
import cn.allenex.flowtime.mvp.presenter.PurchasePresenter
import cn.allenex.flowtime.ui.view.LoadingDialog
import cn.allenex.flowtimezh.R

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.google.firebase.analytics.FirebaseAnalytics

import java.util.ArrayList
import java.util.LinkedHashMap

class ChangePlanActivity : BaseActivity() {

    /**
     * Stays null until the inventory has been received; the lifetime purchase and consume paths
     * return early while it is null, because their SKU details are read from it.
     */
    @JvmField
    var inventory: Inventory?=null
    /**
     * subscriptionId, subscription and autoRenewing are set only from an unexpired first purchase
     * in onPurchasesQueried, and otherwise keep their earlier values.
     */
    var subscriptionId: Int?=null
    var subscription: SubscriptionModel?=null
    /**
     * When true, both lifetime buttons show the tip dialog instead of starting a purchase.
     */
    var autoRenewing = false
    companion object{
        const val DEFAULT_CODE=0
    }
    /**
     * Assigned only in setupBilling, which onCreate calls last, so getBillingHelper and the pay
     * handlers throw UninitializedPropertyAccessException if they run before that.
     */
    lateinit var mHelper: BillingHelper
    @JvmField
    var subPurchase: Purchase?=null
    @JvmField
    var lifetimePurchase: Purchase?=null
    @JvmField
    var lifetimePlusPurchase: Purchase?=null
    @JvmField
    var monthSkuDetails: SkuDetails?=null
    @JvmField
    var yearSkuDetails: SkuDetails?=null
    @JvmField
    var lifetimeSkuDetails: SkuDetails?=null
    @JvmField
    var lifetimePlusSkuDetails: SkuDetails?=null
    lateinit var mPurchasePresenter: PurchasePresenter
    /**
     * Set to the lifetime or lifetimePlus string just before a consume, and compared with the same
     * strings in purchaseFinishedListener; any other value, including the initial empty string,
     * makes that listener do nothing.
     */
    var pendingProductType = ""
    /**
     * Holds "month" or "year" for the owned subscription shown on screen; "year" makes
     * onPaySubYear return at once.
     */
    var selectedPeriod = ""
    /**
     * Built while the activity is constructed, so this throws if Application.instance is still
     * null at that point.
     */
    val subscriptionDao = SubscriptionDao(Application.instance!!)
    /**
     * Attached to the presenter in onCreate, which delivers every purchase result to this object.
     */
    var purchaseCallback = object : PurchaseCallback{
        // A completed purchase grants premium access, is saved locally and closes the screen.
        override fun onPurchaseSuccess(model: PurchaseModel) {
            AppPreferences.getInstance().canAccessPremium = true
            PurchaseDao(this@ChangePlanActivity).save(model)
            finish()
        }

        override fun onPurchaseFailed(message: String) {
            Analytics.showToast(this@ChangePlanActivity, message)
            // Closes the loading dialog that onCreate and onResume open.
            loadingDialog?.dismiss()
        }

        override fun onPremiumExpireLoaded(expires: List<PremiumExpireEntity>) {
        }

        override fun onSubscriptionsLoaded(subscriptions: List<SubscriptionModel>) {

        }

        // Resets the month and year rows to their default colour and hides their status and expiry
        // on every load, so a reload does not leave a stale highlight from an earlier result.
        override fun onPurchasesQueried(purchases: List<PurchaseModel>) {
            loadingDialog?.dismiss()
            findViewById<TextView>(R.id.tv_sub_month_price).setTextColor(getThemeColor(R.color.light_text_lv1_light, R.color.light_text_lv1_dark))
            findViewById<LinearLayout>(R.id.ll_sub_status).visibility = View.GONE
            findViewById<TextView>(R.id.tv_sub_month_expires).visibility = View.GONE

            findViewById<TextView>(R.id.tv_sub_year_price).setTextColor(getThemeColor(R.color.light_text_lv1_light, R.color.light_text_lv1_dark))
            findViewById<LinearLayout>(R.id.ll_sub_status_year).visibility = View.GONE
            findViewById<TextView>(R.id.tv_sub_year_expires).visibility = View.GONE
            // Only the first purchase is examined; an empty list leaves the premium flag and the
            // rows as they were, apart from the reset above.
            if(purchases.isNotEmpty()) {
                val expire=purchases[0].expire
                // Expiry and the current time are both in epoch milliseconds: an expire value one
                // day ahead of now takes this branch, while one that has already passed clears
                // premium access below.
                if(expire>System.currentTimeMillis()){
                    AppPreferences.getInstance().canAccessPremium = true
                    autoRenewing=purchases[0].isAutoRenewing
                    subscriptionId=purchases[0].subscription
                    subscription = subscriptionDao.getById(purchases[0].subscription)
                    // If the DAO has no subscription for the id, nothing is highlighted, although
                    // premium access has already been granted. Names are matched against both the
                    // Android and the iOS product id strings, so a plan bought on either platform
                    // shows in the same row.
                    subscription?.run {
                        if(this.name == getString(R.string.lifetime_product_id) || this.name == getString(R.string.lifetime_product_id_ios)){
                            findViewById<TextView>(R.id.tv_item_lifetime_price).setTextColor(ContextCompat.getColor(this@ChangePlanActivity,R.color.colorThemeBlue))
                            findViewById<ImageView>(R.id.iv_item_lifetime_check).visibility=View.VISIBLE
                        } else if(this.name == getString(R.string.lifetime_plus_product_id) || this.name == getString(R.string.lifetime_plus_product_id_ios)){
                            findViewById<TextView>(R.id.tv_item_lifetime_plus_price).setTextColor(ContextCompat.getColor(this@ChangePlanActivity,R.color.colorThemeBlue))
                            findViewById<ImageView>(R.id.iv_item_lifetime_plus_check).visibility=View.VISIBLE
                        } else if(this.name == getString(R.string.month_sub_product_id) || this.name == getString(R.string.month_sub_product_id_ios)){
                            // Recorded so that the year button knows which period is owned; only
                            // the year value is checked there.
                            selectedPeriod="month"
                            val expire=purchases[0].expire
                            findViewById<TextView>(R.id.tv_sub_month_price).setTextColor(ContextCompat.getColor(this@ChangePlanActivity,R.color.colorThemeBlue))
                            findViewById<LinearLayout>(R.id.ll_sub_status).visibility=View.VISIBLE
                            findViewById<TextView>(R.id.tv_sub_month_expires).visibility=View.VISIBLE
                            // The expiry is shown as year/month/day separated by slashes, after a
                            // fixed "Expires " prefix.
                            findViewById<TextView>(R.id.tv_sub_month_expires).text="Expires "+ expire.toDateString("yyyy/MM/dd")
                            // The renewal flag picks the badge: an active text and background for
                            // a renewing plan, a cancelled style otherwise.
                            if(autoRenewing){
                                findViewById<TextView>(R.id.tv_sub_state).text="Subscribed"
                                findViewById<TextView>(R.id.tv_sub_state).setTextColor(getColor(R.color.colorPremiumText))
                                findViewById<TextView>(R.id.tv_sub_state).setBackgroundResource(R.drawable.shape_subscription_state_active_bg)
                            } else {
                                findViewById<TextView>(R.id.tv_sub_state).text="Unsubscribed"
                                findViewById<TextView>(R.id.tv_sub_state).setTextColor(getColor(R.color.colorChangePlanUnsubscribed))
                                findViewById<TextView>(R.id.tv_sub_state).setBackgroundResource(R.drawable.shape_subscription_state_cancel_bg)
                            }
                        } else if(this.name == getString(R.string.year_sub_product_id) || this.name == getString(R.string.year_sub_product_id_ios)){
                            selectedPeriod="year"
                            val expire=purchases[0].expire
                            // With a yearly plan the month row is hidden entirely; the month
                            // branch does not hide the year row.
                            findViewById<RelativeLayout>(R.id.rl_sub_month).visibility=View.GONE
                            findViewById<TextView>(R.id.tv_sub_year_price).setTextColor(ContextCompat.getColor(this@ChangePlanActivity,R.color.colorThemeBlue))
                            findViewById<LinearLayout>(R.id.ll_sub_status_year).visibility=View.VISIBLE
                            findViewById<TextView>(R.id.tv_sub_year_expires).visibility=View.VISIBLE
                            findViewById<TextView>(R.id.tv_sub_year_expires).text="Expires "+ expire.toDateString("yyyy/MM/dd")
                            if(autoRenewing){
                                findViewById<TextView>(R.id.tv_sub_state_year).text="Subscribed"
                                findViewById<TextView>(R.id.tv_sub_state_year).setTextColor(getColor(R.color.colorPremiumText))
                                findViewById<TextView>(R.id.tv_sub_state_year).setBackgroundResource(R.drawable.shape_subscription_state_active_bg)
                            } else {
                                findViewById<TextView>(R.id.tv_sub_state_year).text="Unsubscribed"
                                findViewById<TextView>(R.id.tv_sub_state_year).setTextColor(getColor(R.color.colorChangePlanUnsubscribed))
                                findViewById<TextView>(R.id.tv_sub_state_year).setBackgroundResource(R.drawable.shape_subscription_state_cancel_bg)

                            }
                        }
                    }
                }else{
                    // An expired first purchase posts message code 9 on the default EventBus, so
                    // other subscribers can react, and it also revokes premium access.
                    val messageEvent=MessageEvent()
                    messageEvent.messageCode=9
                    messageEvent.message="finishPremiumDonePage"
                    EventBus.getDefault().post(messageEvent)
                    AppPreferences.getInstance().canAccessPremium = false
                }
            }
        }

        override fun onPremiumCheckDone() {

        }

        override fun onRequestFailed(message: String) {
            // Unlike onPurchaseFailed, this only shows the message and leaves the loading dialog
            // as it is.
            Analytics.showToast(this@ChangePlanActivity, message)
        }

        override fun onMessage(message: String) {

        }
    }
    var inventoryListener = object : BillingHelper.QueryInventoryListener{
        override fun onQueryInventoryFinished(result: IabResult, inventory: Inventory) {
            // A failed query is ignored: the fields and row prices keep their previous values.
            if (result.isFailure) {
                return
            }
            // View updates must run on the main thread, and TaskRunnable writes prices into the
            // rows.
            runOnUiThread {
                // TaskRunnable kind 1 keeps the inventory, the owned purchases and the plans' details
                // and writes each plan's price into its row.
                TaskRunnable(this@ChangePlanActivity, inventory, 1).run()

                // Purchases are reloaded after the inventory arrives, so the highlighted plan
                // matches the latest state.
                mPurchasePresenter.loadPurchases()
            }
        }
    }
    var purchaseFinishedListener = object : BillingHelper.ConsumeListener{
        override fun onConsumeFinished(result: IabResult) {
            // A failed consume, or one that finishes before any inventory was kept, ends here
            // without a new purchase flow.
            if (!result.isSuccess) {
                return
            }
            if (inventory == null) {
                return
            }
            if (pendingProductType == getString(R.string.lifetime)) {
                lifetimePurchase = null
                mHelper.launchPurchaseFlow(this@ChangePlanActivity, inventory!!.getSkuDetails("android_flowtime_lifetime"), null,
                        billingFlowCallback)
            } else if (pendingProductType == getString(R.string.lifetimePlus)) {
                lifetimePlusPurchase = null
                mHelper.launchPurchaseFlow(this@ChangePlanActivity, inventory!!.getSkuDetails("android_flowtime_lifetime_plus"), null,
                        billingFlowCallback)
            }
        }
    }

    /**
     * Passed to every launchPurchaseFlow call in this activity.
     */
    @JvmField
    var billingFlowCallback = TimePickerListener(this, 1)

    /**
     * Gives other classes access to the helper; it is valid only after setupBilling has run.
     */
    fun getBillingHelper(): BillingHelper = mHelper

    /**
     * Gets the shared helper. If setup has already been done, the inventory is queried at once;
     * otherwise setup starts, and the same query runs only when setup succeeds. Both paths pass
     * the lifetime SKU list first and the subscription list second. A setup failure is only
     * logged, so the listener is never called in that case.
     */
    fun setupBilling(listener: BillingHelper.QueryInventoryListener) {
        mHelper = BillingHelper.getInstance(this)
        if (mHelper.setupDone) {
            val moreSkusOfMonth: MutableList<String> = ArrayList()
            moreSkusOfMonth.add("android_1month_subscription")
            moreSkusOfMonth.add("android_12months_subscription")
            val moreSkusOfYear: MutableList<String> = ArrayList()
            moreSkusOfYear.add("android_flowtime_lifetime")
            moreSkusOfYear.add("android_flowtime_lifetime_plus")
            mHelper.queryInventoryAsync(moreSkusOfYear, moreSkusOfMonth, listener)
        } else {
            // Setup is asynchronous; the inventory is queried once it succeeds
            mHelper.startSetup(object : BillingHelper.SetupListener {
                override fun onSetupFinished(result: IabResult) {
                    Log.d("flowtime billing", "Setup finished.")
                    if (result.isSuccess) {
                        Log.d("flowtime billing", "Setup successful. Querying inventory.")
                        val moreSkusOfMonth: MutableList<String> = ArrayList()
                        moreSkusOfMonth.add("android_1month_subscription")
                        moreSkusOfMonth.add("android_12months_subscription")
                        val moreSkusOfYear: MutableList<String> = ArrayList()
                        moreSkusOfYear.add("android_flowtime_lifetime")
                        moreSkusOfYear.add("android_flowtime_lifetime_plus")
                        Logger.info("query inventory..")
                        mHelper.queryInventoryAsync(moreSkusOfYear, moreSkusOfMonth, listener)
                    } else {
                        Log.d("flowtime billing", "Setup failed $result.")
                    }
                }
            })
        }
    }
    /**
     * Shown when a user with an auto-renewing subscription taps a lifetime tier. The title,
     * message and buttons are built from HTML font spans so that each carries its own colour.
     */
    fun showTipDialog() {
        AlertDialog.Builder(this)
                .setTitle(Html.fromHtml("<font color='#de000000'>" + getString(R.string.change_plan_tip_title) + "</font>"))
                .setMessage(Html.fromHtml("<font color='#99000000'>" + getString(R.string.chang_plan_tip_content) + "</font>"))
                .setPositiveButton(Html.fromHtml("<font color='#4b44fb'>OK</font>"),PlanDialogClickListener(this, 0))
                .setNegativeButton(Html.fromHtml("<font color='#4b44fb'>CANCEL</font>"),ChangePlanDismissListener.instance)
                .create()
                .show()
    }
    /**
     * The presenter is attached to purchaseCallback, and the loading dialog is created, before
     * loadPurchases runs, so its results reach the callback and can dismiss that dialog. Billing
     * setup comes last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_plan)
        applyStatusBarStyle(true)
        mPurchasePresenter=PurchasePresenter(this)
        mPurchasePresenter.initCompositeDisposable()
        mPurchasePresenter.attachView(purchaseCallback)
        loadingDialog=LoadingDialog(this).apply {
            loading()
        }
        mPurchasePresenter.loadPurchases()
        setLightStatusBar()
        findViewCached<TextView>(R.id.tv_title)!!.text = getString(R.string.change_plan)
        findViewCached<ImageView>(R.id.iv_back)!!.setOnClickListener(ViewClickListener(this, 1))
        mPurchasePresenter.loadPurchases()
        setupBilling(inventoryListener)
    }

    override fun onDestroy() {
        // Clears the presenter's pending work before the activity is torn down.
        mPurchasePresenter.clearDisposables()
        super.onDestroy()
    }

    fun onPaySubMonth(view:View){
    }

    /**
     * Only the year subscription has a handler with a body in this activity; the month handler is
     * empty.
     */
    fun onPaySubYear(view:View){
        // Log the name of the tapped button's handler
        val logger = AppLogger.instance!!
        val builder = StringBuilder("Button $")
        logger.log(builder.append(StackTraceHelper.appendAndGetStackTrace(builder, activityName, ' ')[2].methodName).toString(), "")
        // An owned yearly plan makes the tap do nothing.
        if(selectedPeriod== "year")
            return
        // Re-runs setup and the inventory query, this time with a BillingResultCallback instead of
        // inventoryListener.
        setupBilling(BillingResultCallback(this, 0))
    }

    @Throws(BillingHelper.BillingException::class)
    fun onPayItemLifetime(view:View){
        // Log the name of the tapped button's handler
        val logger = AppLogger.instance!!
        val builder = StringBuilder("Button $")
        logger.log(builder.append(StackTraceHelper.appendAndGetStackTrace(builder, activityName, ' ')[2].methodName).toString(), "")
        // A renewing subscription blocks the purchase and shows the explanation dialog.
        if(autoRenewing){
            showTipDialog()
            return
        }
        // Recorded before consuming, so purchaseFinishedListener knows which SKU to buy once the
        // consume finishes.
        pendingProductType=getString(R.string.lifetime)
        if (lifetimePurchase != null) {
            // The owned lifetime purchase is consumed first; the new purchase flow is started from
            // the consume listener, not here.
            mHelper.consumeAsync(lifetimePurchase, purchaseFinishedListener)
        } else {
            if (inventory == null) {
                return
            }
            // While the helper runs another async operation, a toast is shown instead of starting
            // a second one.
            if (mHelper.asyncInProgress) {
                Analytics.showToast(this, "processing")
                return
            }
            mHelper.launchPurchaseFlow(this@ChangePlanActivity, inventory!!.getSkuDetails("android_flowtime_lifetime"), null,
                    billingFlowCallback)
        }
    }

    @Throws(BillingHelper.BillingException::class)
    fun onPayItemLifetimePlus(view:View){
        // Log the name of the tapped button's handler
        val logger = AppLogger.instance!!
        val builder = StringBuilder("Button $")
        logger.log(builder.append(StackTraceHelper.appendAndGetStackTrace(builder, activityName, ' ')[2].methodName).toString(), "")
        if(autoRenewing){
            showTipDialog()
            return
        }
        pendingProductType=getString(R.string.lifetimePlus)
        // Same flow as onPayItemLifetime for the lifetimePlus SKU, except that the busy check
        // comes before the inventory check.
        if (lifetimePlusPurchase != null) {
            mHelper.consumeAsync(lifetimePlusPurchase, purchaseFinishedListener)
        } else {
            if (mHelper.asyncInProgress) {
                Analytics.showToast(this, "processing")
                return
            }
            if (inventory == null) {
                return
            }
            mHelper.launchPurchaseFlow(this@ChangePlanActivity, inventory!!.getSkuDetails("android_flowtime_lifetime_plus"), null,
                    billingFlowCallback)
        }
    }

    /**
     * Purchases and the billing inventory are queried again whenever the activity returns from the
     * stopped state.
     */
    override fun onRestart() {
        super.onRestart()
        mPurchasePresenter.loadPurchases()
        setupBilling(inventoryListener)
    }

    override fun onResume() {
        super.onResume()
        // The loading dialog is shown again on each resume and is closed by onPurchasesQueried or
        // onPurchaseFailed.
        loadingDialog?.loading()
        mPurchasePresenter.loadPurchases()
        FirebaseAnalytics.getInstance(this).setCurrentScreen(
            this,
            "订阅修改界面",
            null //class override String
        )
    }

    /**
     * Maps view ids to views found on earlier lookups and lives as long as the activity.
     */
    val viewCache = LinkedHashMap<Int,View>()
    /**
     * A cached view is returned directly. Otherwise findViewById is used, and only a non-null
     * result is cached, so a missing id is looked up again on every call and returns null.
     */
    fun <T : View> findViewCached(id: Int): T? {
        @Suppress("UNCHECKED_CAST")
        return viewCache[id] as? T ?: findViewById<T>(id)?.also { viewCache[id] = it }
    }
}
