/*
 * Lets the user enter a redeem code and applies the result to the stored premium state. The redeem
 * presenter reports to RedeemCodeListener. On a result code of 0, that listener asks the purchase
 * presenter to reload the premium expiry. PurchaseListener then writes the expiry and access flag
 * into AppPreferences and broadcasts a completion event on EventBus. Both presenters get their
 * disposable containers in initPresenter and have them released in onDestroy.
 */
package cn.allenex.flowtime.ui.activity

import android.os.Bundle
import cn.allenex.flowtime.mvp.view.PurchaseView
import cn.allenex.flowtime.mvp.view.RedeemCodeView
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.database.model.PurchaseModel
import cn.allenex.flowtime.database.model.SubscriptionModel
import cn.allenex.flowtime.mvp.model.MessageEvent
import cn.allenex.flowtime.mvp.model.PremiumExpireEntity
import cn.allenex.flowtime.mvp.model.RedeemCodeEntity
import cn.allenex.flowtime.mvp.presenter.PurchasePresenter
import cn.allenex.flowtime.mvp.presenter.RedeemCodePresenter
import cn.allenex.flowtime.ui.view.RedeemToast
import cn.allenex.flowtimezh.R
import app.ui.handlers.ActivityClickListener
import app.ui.handlers.BaseActivity
import app.ui.handlers.ButtonClickListener
import app.ui.handlers.RedeemTextWatcher
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.android.synthetic.main.activity_redeem.*
import org.greenrobot.eventbus.EventBus

class RedeemActivity : BaseActivity(){

    /**
     * Exposed as a plain public field for Java callers. It stays null until onCreate has run
     * initPresenter.
     */
    @JvmField var redeemCodePresenter: RedeemCodePresenter?= null
    private var redeemToast:RedeemToast ?= null
    private var redeemCodeView:RedeemCodeListener = RedeemCodeListener()
    private var purchasePresenter:PurchasePresenter ?= null
    private val purchaseListener =PurchaseListener()

    companion object Defaults {
        const val defaultCode = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_redeem)
        applyStatusBarStyle(true)
        setLightStatusBar()
        initView()
        // Presenters are created after initView, so the toast their callbacks use already exists
        // when a result arrives.
        initPresenter()
    }

    private fun initPresenter() {
        redeemCodePresenter = RedeemCodePresenter(Application.instance!!)
        // The container is assigned before the view, so any request started later has somewhere to
        // be registered and disposed from in onDestroy.
        redeemCodePresenter?.mCompositeDisposable = io.reactivex.disposables.CompositeDisposable()
        redeemCodePresenter?.view = redeemCodeView
        purchasePresenter = PurchasePresenter(Application.instance!!)
        purchasePresenter?.initCompositeDisposable()
        purchasePresenter?.attachView(purchaseListener)
    }

    override fun onDestroy() {
        // The redeem subscriptions are disposed and the purchase presenter clears its own before
        // super.onDestroy, so pending results stop reaching this screen.
        redeemCodePresenter?.mCompositeDisposable?.dispose()
        purchasePresenter?.clearDisposables()
        super.onDestroy()
    }

    private fun initView() {
        tv_title.text = getString(R.string.redeem)
        iv_back.setOnClickListener(ButtonClickListener(this, 21))
        et_redeem_code.addTextChangedListener(RedeemTextWatcher(this))
        btn_redeem.setOnClickListener(ActivityClickListener(this, 22))
        redeemToast = RedeemToast(this)

    }

    override fun onResume() {
        super.onResume()

        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "兑换界面", null)

    }

    inner class RedeemCodeListener : RedeemCodeView {
        override fun onResult(entity: RedeemCodeEntity) {
            // Any non-zero code counts as failure and shows the returned message. Only 0 is
            // success, which also triggers a premium-expiry reload so the redeemed entitlement
            // reaches the preferences.
            if (entity.code != 0) {
                redeemToast?.showError(entity.msg)
            } else {
                redeemToast?.showSuccess()
                purchasePresenter?.loadPremiumExpire()
            }
        }

        override fun onError(msg: String) {
            redeemToast?.showError(msg)
        }

    }

    /**
     * Nested rather than inner, so it holds no reference to the activity and only touches global
     * preferences and the event bus.
     */
    class PurchaseListener:PurchaseView{
        override fun onPremiumExpireLoaded(entities: List<PremiumExpireEntity>) {
            // An empty list revokes access but leaves the previously stored expiry time unchanged.
            if (entities.isEmpty()) {
                AppPreferences.getInstance().canAccessPremium = false
            } else {
                AppPreferences.getInstance().premiumExpireTime = entities[0].expire
                // The expiry is compared with the current epoch milliseconds. An expiry 1,000 ms
                // ahead grants access; one equal to now or already passed revokes it.
                if (AppPreferences.getInstance().premiumExpireTime > System.currentTimeMillis()) {
                    AppPreferences.getInstance().canAccessPremium = true
                } else {
                    AppPreferences.getInstance().canAccessPremium = false
                }
            }
            // Posted in every case, including revoked access, so listeners refresh whichever way
            // the check went.
            val messageEvent = MessageEvent()
            messageEvent.messageCode = 7
            messageEvent.message = "purchaseDone"
            EventBus.getDefault().post(messageEvent)
        }

        override fun onLoadError(error: String) {
        }
        override fun onPurchaseError(error: String) {
        }
        override fun onPurchaseSuccess(entity: PurchaseModel) {
        }
        override fun onPurchasesLoaded(entities: List<PurchaseModel>) {
        }
        override fun onPurchasesCleared() {
        }
        override fun onSubscriptionsLoaded(entities: List<SubscriptionModel>) {
        }
        override fun onSubscriptionError(error: String) {
        }
    }

}
