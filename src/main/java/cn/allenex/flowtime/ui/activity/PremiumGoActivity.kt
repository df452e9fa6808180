/*
 * Runs the premium purchase screen. It loads prices and owned purchases for two subscription
 * products and two lifetime products through BillingHelper, lets the user pick the yearly or
 * monthly plan, and starts the store purchase flow. onCreate attaches restoreCallback to
 * PurchasePresenter and starts the product query, and skuDetailsListener then fills the inventory,
 * price and purchase fields before selecting the yearly plan. If a lifetime product is already
 * owned, that purchase is consumed first, and consumeListener uses pendingProductName to relaunch
 * the right flow. Restore and purchase results from the presenter update AppPreferences and open
 * PremiumDoneActivity while premium is still active.
 */
package cn.allenex.flowtime.ui.activity

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.allenex.flowtime.mvp.view.PurchaseCallback

import extensions.showToast
import extensions.trackEvent

import app.bootstrap.AppLogger

import billing.BillingHelper

import app.ui.handlers.BaseActivity

import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.database.PurchaseDao
import cn.allenex.flowtime.database.model.PurchaseModel
import cn.allenex.flowtime.database.model.SubscriptionModel
import cn.allenex.flowtime.mvp.model.MessageEvent
import cn.allenex.flowtime.mvp.model.PremiumExpireEntity
import cn.allenex.flowtime.mvp.presenter.PurchasePresenter
import cn.allenex.flowtime.ui.view.LoadingDialog
import cn.allenex.flowtime.ui.view.SmartScrollView
import cn.allenex.flowtime.ui.view.scrolllayout.ScrollLayout
import cn.allenex.flowtimezh.R

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.google.firebase.analytics.FirebaseAnalytics

import store.Inventory

import debug.logd

import utils.DensityUtils

import purchases.BillingPurchaseListener

import java.util.ArrayList

class PremiumGoActivity : BaseActivity() {
    /**
     * Holds the inventory from the last successful query. It is null until one arrives, so before
     * that the lifetime buttons launch nothing, because of inventory?.let.
     */
    private var inventory: Inventory? = null
    private var monthlySkuDetails: SkuDetails? = null
    private var yearlySkuDetails: SkuDetails? = null
    private var lifetimeSkuDetails: SkuDetails? = null
    private var lifetimePlusSkuDetails: SkuDetails? = null
    @JvmField
    var monthlyPurchase: Purchase? = null
    private var lifetimePurchase: Purchase? = null
    private var lifetimePlusPurchase: Purchase? = null
    lateinit var mHelper: BillingHelper
    lateinit var mPurchasePresenter: PurchasePresenter
    /**
     * Holds the subscription value of the first purchase-history record. It stays null until
     * onPurchaseHistory receives a non-empty list.
     */
    var subscription: Int? = null
    /**
     * Holds the localized label of the product the user last tapped. consumeListener compares it
     * against string resources to choose which lifetime flow to relaunch, so it has to be set
     * before consumeAsync is called.
     */
    private var pendingProductName: String = ""
    @JvmField
    var selectedProductId = SKU_SUB_YEARLY

    /**
     * Receives results from PurchasePresenter. Every callback that ends a request dismisses the
     * loading dialog, but onPurchaseHistory and the two empty callbacks do not.
     */
    private var restoreCallback: PurchaseCallback = object : PurchaseCallback {
        override fun onRestoreResult(restoreList: MutableList<PremiumExpireEntity>) {
            loadingDialog?.dismiss()
            // An empty restore list means no premium is on record, so access is revoked and the
            // screen stays open.
            if (restoreList.isEmpty()) {
                AppPreferences.instance.canAccessPremium = false
            } else {
                this@PremiumGoActivity.showToast(this@PremiumGoActivity.getString(R.string.reatore_success))
                // Only the first entry's expiry is used, even when the list has several entries.
                AppPreferences.instance.premiumExpireTime = restoreList[0].expire
                val currentTime = System.currentTimeMillis()
                val expireTime = AppPreferences.instance.premiumExpireTime
                // Access holds only while the stored expiry, in epoch milliseconds, is still ahead
                // of now. For example, an expiry one second in the future gives true and opens
                // PremiumDoneActivity, while a past expiry gives false and keeps this screen.
                AppPreferences.instance.canAccessPremium = (expireTime > currentTime)
                if (AppPreferences.instance.canAccessPremium) {
                    var intent =
                        Intent(
                            this@PremiumGoActivity,
                            PremiumDoneActivity::class.java
                        )
                    startActivity(
                        intent
                    )
                    finish()
                }
            }
        }

        override fun onRestoreError(msg: String) {
            loadingDialog?.dismiss()
            this@PremiumGoActivity.showToast("" + this@PremiumGoActivity.getString(R.string.reatore_failed) + msg)
        }

        override fun onPurchaseHistory(pm: List<PurchaseModel>) {
            if (pm.isNotEmpty()) {
                subscription = pm[0].subscription
            }
        }

        override fun onPurchaseSuccess(purchaseEntity: PurchaseModel) {
            loadingDialog?.dismiss()
            // The purchase is saved locally before the preferences are updated and the screen is
            // closed.
            PurchaseDao(this@PremiumGoActivity).save(purchaseEntity)
            AppPreferences.instance.premiumExpireTime = purchaseEntity.expire
            AppPreferences.instance.canAccessPremium =
                AppPreferences.instance.premiumExpireTime > System.currentTimeMillis()
            // Posts an event with code 7 and the message "purchaseDone" on the default EventBus,
            // so subscribers elsewhere learn that the purchase finished.
            var messageEvent = MessageEvent()
            messageEvent.setMessageCode(7)
            messageEvent.setMessage("purchaseDone")
            org.greenrobot.eventbus.EventBus.getDefault().post(messageEvent)
            var intent =
                Intent(
                    this@PremiumGoActivity,
                    PremiumDoneActivity::class.java
                )
            startActivity(
                intent
            )
            finish()
        }

        override fun onPurchaseError(msg: String) {
            loadingDialog?.dismiss()
            this@PremiumGoActivity.showToast(msg)
        }

        override fun onSubscriptionList(list: List<SubscriptionModel>) {
        }

        override fun onQueryError(msg: String) {
            loadingDialog?.dismiss()
            this@PremiumGoActivity.showToast("" + this@PremiumGoActivity.getString(R.string.reatore_failed) + msg)
        }

        override fun onCompleted() {
        }
    }


    /**
     * Runs after consumeAsync. On success it clears the stored lifetime purchase so the next tap
     * does not consume it again, then relaunches the flow for the pending product. On failure, or
     * when pendingProductName matches neither label, nothing happens.
     */
    private var consumeListener = BillingHelper.ConsumeListener { result ->
        if (result.isSuccess()) {
            when {
                pendingProductName == getString(R.string.lifetime) -> {
                    lifetimePurchase = null
                    inventory?.let {
                        mHelper.launchPurchaseFlow(
                            this@PremiumGoActivity,
                            it.getSkuDetails(SKU_LIFE_TIME),
                            null,
                            this@PremiumGoActivity.billingListener
                        )
                    }
                }
                pendingProductName == getString(R.string.lifetimePlus) -> {
                    lifetimePlusPurchase = null
                    inventory?.let {
                        mHelper.launchPurchaseFlow(
                            this@PremiumGoActivity,
                            it.getSkuDetails(SKU_LIFE_TIME_PLUS),
                            null,
                            this@PremiumGoActivity.billingListener
                        )
                    }
                }
            }
        }
    }

    /**
     * Dismisses the loading dialog whatever the outcome. On failure or a null inventory, every
     * field keeps its previous value.
     */
    private var skuDetailsListener = BillingHelper.QueryInventoryListener { result, inventory ->
        loadingDialog?.dismiss()
        if (!result.isFailure() && inventory != null) {
            this.inventory = inventory

            monthlySkuDetails = inventory.getSkuDetails(SKU_SUB)
            yearlySkuDetails = inventory.getSkuDetails(SKU_SUB_YEARLY)
            lifetimeSkuDetails = inventory.getSkuDetails(SKU_LIFE_TIME)
            lifetimePlusSkuDetails = inventory.getSkuDetails(SKU_LIFE_TIME_PLUS)
            // The price fields must already be assigned, because onYearSubSelected reads
            // yearlySkuDetails to fill the price text. The view change is posted to the main
            // thread whichever thread delivers this callback.
            runOnUiThread {
                onYearSubSelected(findViewById<LinearLayout>(R.id.ll_year_sub))
            }
            // These stored purchases decide whether a lifetime tap consumes first or buys
            // directly.
            monthlyPurchase = inventory.getPurchase(SKU_SUB)
            inventory.getPurchase(SKU_SUB_YEARLY)
            lifetimePurchase = inventory.getPurchase(SKU_LIFE_TIME)
            lifetimePlusPurchase = inventory.getPurchase(SKU_LIFE_TIME_PLUS)
        }

    }

    /**
     * Assigns mHelper on every call, so the lateinit field is set even when billing setup is not
     * done. In that case it returns without showing the dialog and without ever calling the
     * listener. The lifetime ids go in as the first list and the subscription ids as the second.
     */
    private fun queryProducts(listener: BillingHelper.QueryInventoryListener) {
        mHelper = BillingHelper.getInstance(this)
        mHelper.let {
            if (!it.setupDone) {
                return
            }
            val skuList: MutableList<String> = ArrayList()
            skuList.add(SKU_SUB)
            skuList.add(SKU_SUB_YEARLY)

            val skuLifeTimeList: MutableList<String> = ArrayList()
            skuLifeTimeList.add(SKU_LIFE_TIME)
            skuLifeTimeList.add(SKU_LIFE_TIME_PLUS)

            loadingDialog?.loading()
            it.queryInventoryAsync(skuLifeTimeList, skuList, listener)
        }
    }

    /**
     * This one listener is passed to every launchPurchaseFlow call on this screen.
     */
    @JvmField
    var billingListener = BillingPurchaseListener(this)

    /**
     * queryProducts must run before the setupDone check below, because it is what assigns mHelper,
     * and reading the field before that throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_premium_done)
        applyStatusBarStyle(false)
        val price = AppPreferences.instance.highPrice
        logd("flowtime price is $price")
        findViewById<TextView>(R.id.tv_flowtime_price).setText(price)

        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            this@PremiumGoActivity.finish()
        }

        var rlCover = findViewById<RelativeLayout>(R.id.rl_cover)
        var scrollLayout = findViewById<ScrollLayout>(R.id.scrollLayout)
        scrollLayout.setCoverView(rlCover)
        scrollLayout.setMinOffset(0)
        // Lets the sheet open to half the screen height, for example 1000 px on a 2000 px screen.
        scrollLayout.setMaxOffset((DensityUtils.getScreenHeight(this) * .5).toInt())
        scrollLayout.setIsSupportExit(true)
        // The exit offset is 45 dp converted to pixels plus the status bar height.
        scrollLayout.setExitOffset(
            DensityUtils.dip2px(
                this,
                45f
            ) + DensityUtils.getStatusBarHeight(Application.instance!!)
        )
        scrollLayout.setTouchOffset(DensityUtils.dip2px(this, 38f))
        scrollLayout.setAllowHorizontalScroll(true)
        scrollLayout.updatePosition()
        scrollLayout.setDraggable(true)
        scrollLayout.setVisibility(View.VISIBLE)
        scrollLayout.setOnScrollChangedListener(object : ScrollLayout.OnScrollChangedListener {
            override fun onScrollProgressChanged(currentProgress: Float) {
            }

            override fun onScrollToClose() {
            }

            override fun onScrollFinished(currentStatus: ScrollLayout.Status) {
            }

            override fun onChildScroll(top: Int) {
            }
        })
        scrollLayout.setCoverView(findViewById(R.id.rl_cover))
        scrollLayout.setIsChildListTop(true)
        var smartScrollView = findViewById<SmartScrollView>(R.id.smart_scroll_view)
        smartScrollView.setSmartScrollChangedListener(object : SmartScrollView.ISmartScrollChangedListener {
            private val headerBarLayout = findViewById<View>(R.id.headerBarLayout)
            private val rlPurchase = findViewById<View>(R.id.rl_purchase)
            private val tvTitle = findViewById<View>(R.id.tv_title)
            private val scrollListener = app.ui.handlers.PremiumGoScrollListener(this@PremiumGoActivity)
            override fun onScrolledNotTop() = scrollListener.onScrolledNotTop()
            override fun onScrolledToBottom() {

            }

            override fun onScrolledToMiddle() {

            }

            override fun onScrolledToTop() {
                scrollListener.onScrolledToTop()
            }

            override fun onScroll(scrollY: Int, oldScrollY: Int) {
                // Clamps alpha to 0..255 and puts it in the top byte over the base RGB. For
                // example, alpha 300 becomes 255, and base 0xFF3366CC with alpha 128 gives
                // 0x803366CC.
                fun colorWithAlpha(alpha: Int, baseColor: Int): Int {
                    val a = Math.min(255, Math.max(0, alpha))
                    val rgb = 0x00ffffff and baseColor
                    return a shl 24 or rgb
                }
                // The header fades in over the first statusBarHeight pixels of scrolling. For
                // example, with a height of 60 and scrollY 30, the alpha is 30*255/60 = 127.
                if (scrollY < statusBarHeight) {
                    headerBarLayout.setBackgroundColor(
                        colorWithAlpha(scrollY * 255 / statusBarHeight, resources.getColor(R.color.colorPrimary)))
                } else {
                    headerBarLayout.setBackgroundColor(resources.getColor(R.color.colorPrimary))
                }
                // The purchase bar is visible only when the content is scrolled fully to the top.
                if (scrollY > 0) {
                    rlPurchase.visibility = View.GONE
                } else {
                    rlPurchase.visibility = View.VISIBLE
                }
            }
        })
        // The disposables are initialized and the view is attached before loadPurchases, so the
        // history results reach restoreCallback.
        mPurchasePresenter = PurchasePresenter(this)
        mPurchasePresenter.initCompositeDisposable()
        mPurchasePresenter.attachView(restoreCallback)
        mPurchasePresenter.loadPurchases()
        queryProducts(skuDetailsListener)
        loadingDialog = LoadingDialog(this@PremiumGoActivity)
        // Without a finished billing setup, a dialog explains that purchases are unavailable, and
        // OK closes the screen.
        if (!mHelper.setupDone) {
            val alertDialog = AlertDialog.Builder(this)
                .setMessage(getString(R.string.purchaseUnavailableTip))
                .setPositiveButton(R.string.ok) { _, _ ->
                    finish()
                }.create()
            alertDialog.show()
        }
    }

    override fun onDestroy() {
        mPurchasePresenter.clearDisposables()
        super.onDestroy()
    }

    @Throws(BillingHelper.BillingException::class)
    fun onPayLifetime(v: View) {
        trackEvent("1204", "\u8ba2\u9605 Lifetime")
        // The escaped dollar sign writes a literal "$" before pageName, so a pageName of "Premium"
        // logs "Button $Premium" followed by the method name taken from stack frame 2.
        AppLogger.getInstance()!!.log("Button \$$pageName ${Thread.currentThread().stackTrace[2].methodName}", "")
        mHelper.let { helper ->
            if (!helper.subscriptionsSupported) return
            val lifetime = getString(R.string.lifetime)
            pendingProductName = lifetime
            if (lifetimePurchase != null) {
                helper.consumeAsync(lifetimePurchase, consumeListener)
            } else if (helper.asyncInProgress) {
                this.showToast("processing")
            } else {
                inventory?.let {
                    helper.launchPurchaseFlow(
                        this@PremiumGoActivity,
                        it.getSkuDetails(SKU_LIFE_TIME),
                        null,
                        billingListener
                    )
                }
            }
        }
    }

    /**
     * Follows the same steps as onPayLifetime, for the lifetime plus product and its own stored
     * purchase.
     */
    @Throws(BillingHelper.BillingException::class)
    fun onPayLifetimePlus(v: View) {
        trackEvent("1205", "\u8ba2\u9605 Lifetime plus")
        AppLogger.getInstance()!!.log("Button \$$pageName ${Thread.currentThread().stackTrace[2].methodName}", "")
        mHelper.let { helper ->
            if (!helper.subscriptionsSupported) return
            val lifetime = getString(R.string.lifetimePlus)
            pendingProductName = lifetime
            if (lifetimePlusPurchase != null) {
                helper.consumeAsync(lifetimePlusPurchase, consumeListener)
            } else if (helper.asyncInProgress) {
                this.showToast("processing")
            } else {
                inventory?.let {
                    helper.launchPurchaseFlow(
                        this@PremiumGoActivity,
                        it.getSkuDetails(SKU_LIFE_TIME_PLUS),
                        null,
                        billingListener
                    )
                }
            }
        }
    }

    /**
     * Queries the inventory again on every tap, so the owned-purchase check uses fresh data, and
     * the loading dialog shows while the query runs.
     */
    fun onPaySub(v: View) {
        trackEvent("1203", "\u8ba2\u9605 \u5f00\u59cb\u8ba2\u9605")
        AppLogger.getInstance()!!.log("Button \$$pageName ${Thread.currentThread().stackTrace[2].methodName}", "")
        queryProducts(BillingHelper.QueryInventoryListener { result, inventory ->
            loadingDialog?.dismiss()
            if (!result.isFailure() && inventory != null) {
                this.inventory = inventory
                if (!mHelper.subscriptionsSupported) {
                    this.showToast(getString(R.string.purchaseUnavailableTip))
                } else {
                    val messageId =
                        R.string.sub_control
                    // A subscription value of 0 checks the monthly product, and any other value,
                    // including null, checks the yearly one. The flow itself uses
                    // selectedProductId, so a user with no yearly purchase who has picked the
                    // monthly plan is sent into the monthly flow.
                    val productId: String = if (subscription == 0) {
                        SKU_SUB
                    } else {
                        SKU_SUB_YEARLY
                    }
                    val purchase = inventory.getPurchase(productId)
                    // This label matches neither lifetime branch in consumeListener, so a later
                    // consume result does nothing for this tap.
                    pendingProductName = getString(messageId)
                    // When the checked product is already owned, no flow starts and the dialog is
                    // simply dismissed.
                    if (purchase == null) {
                        inventory.getSkuDetails(selectedProductId)?.let { skuDetails ->
                            mHelper.launchPurchaseFlow(
                                this@PremiumGoActivity,
                                skuDetails,
                                null,
                                billingListener
                            )
                        }
                    }
                }
            }
        })
    }

    /**
     * Opens WebActivity with the privacy title and the URL stored in AppPreferences.
     */
    fun onPrivacy(v: View) {
        trackEvent("1208", "\u8ba2\u9605 Privacy")
        AppLogger.getInstance()!!.log("Button \$$pageName ${Thread.currentThread().stackTrace[2].methodName}", "")
        var intent = Intent(this, WebActivity::class.java)
            .putExtra("webTitle", getString(R.string.web_title_privacy))
        intent.putExtra(
            "url",
            AppPreferences.instance.privacyUrl
        )
        startActivity(
            intent
        )
    }

    /**
     * Shows the restore loading text, and the result comes back through onRestoreResult,
     * onRestoreError or onQueryError.
     */
    fun onRestore(v: View) {
        trackEvent("1206", "\u8ba2\u9605 Restore")
        AppLogger.getInstance()!!.log("Button \$$pageName ${Thread.currentThread().stackTrace[2].methodName}", "")
        loadingDialog?.loading(getString(R.string.restore))
        mPurchasePresenter.loadPremiumExpire()
    }

    /**
     * Does the same as onRestore but records no tracking event.
     */
    fun onRestoreBottom(v: View) {
        AppLogger.getInstance()!!.log("Button \$$pageName ${Thread.currentThread().stackTrace[2].methodName}", "")
        loadingDialog?.loading(getString(R.string.restore))
        mPurchasePresenter.loadPremiumExpire()
    }

    override fun onResume() {
        super.onResume()
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "\u8ba2\u9605\u754c\u9762", null)
    }

    fun onTerm(v: View) {
        trackEvent("1207", "\u8ba2\u9605 Terms")
        AppLogger.getInstance()!!.log("Button \$$pageName ${Thread.currentThread().stackTrace[2].methodName}", "")
        var intent = Intent(this, WebActivity::class.java)
            .putExtra("webTitle", getString(R.string.web_title_term_of_use))
        intent.putExtra(
            "url",
            AppPreferences.instance.termsOfUse
        )
        startActivity(
            intent
        )
    }

    /**
     * Also called from skuDetailsListener with the layout view, not only from clicks. It
     * highlights the yearly card and shows its price with the per-year tip.
     */
    fun onYearSubSelected(v: View) {
        trackEvent("1201", "\u8ba2\u9605 \u9009\u62e9\u5e74\u8ba2\u9605")
        AppLogger.getInstance()!!.log("Button \$$pageName ${Thread.currentThread().stackTrace[2].methodName}", "")
        selectedProductId = SKU_SUB_YEARLY
        findViewById<LinearLayout>(R.id.ll_year_sub).background = getDrawable(R.drawable.shape_subscription_selected)
        findViewById<LinearLayout>(R.id.ll_month_sub).background =
            this@PremiumGoActivity.getDrawable(R.drawable.shape_subscription_unselected)
        findViewById<TextView>(R.id.tv_price_tip).text = yearlySkuDetails?.price + " " + getString(R.string.per_year_price_tip)
    }

    /**
     * Mirrors onYearSubSelected for the monthly card and price.
     */
    fun onMonthSubSelected(v: View) {
        trackEvent("1202", "\u8ba2\u9605 \u9009\u62e9\u6708\u8ba2\u9605")
        AppLogger.getInstance()!!.log("Button \$$pageName ${Thread.currentThread().stackTrace[2].methodName}", "")
        selectedProductId = SKU_SUB
        findViewById<LinearLayout>(R.id.ll_year_sub).background =
            this@PremiumGoActivity.getDrawable(R.drawable.shape_subscription_unselected)
        findViewById<LinearLayout>(R.id.ll_month_sub).background = getDrawable(R.drawable.shape_subscription_selected)
        findViewById<TextView>(R.id.tv_price_tip).text = monthlySkuDetails?.price + " " + getString(R.string.per_month_price_tip)
    }

    /**
     * Opens WebActivity with the product introduction URL stored in AppPreferences.
     */
    fun toProduct(v: View) {
        AppLogger.getInstance()!!.log("Button \$$pageName ${Thread.currentThread().stackTrace[2].methodName}", "")
        val intent = Intent(
            this,
            WebActivity::class.java
        )
            .putExtra("webTitle", getString(R.string.flowtime))
        intent.putExtra(
            "url",
            AppPreferences.instance.flowtimeHeadbandIntroUrl
        )
        startActivity(
            intent
        )
    }

    /**
     * Throws if called before queryProducts has assigned mHelper.
     */
    fun getBillingHelper(): BillingHelper = mHelper

    companion object {
        const val defaultValue = 0
        private const val SKU_SUB = "android_1month_subscription"
        private const val SKU_SUB_YEARLY = "android_12months_subscription"
        private const val SKU_LIFE_TIME = "android_flowtime_lifetime"
        private const val SKU_LIFE_TIME_PLUS = "android_flowtime_lifetime_plus"
    }
}
