/*
 * Shows the active-subscription screen. On every onResume it shows a loading dialog and asks
 * PurchasePresenter, with PremiumDoneCallback attached as its view, to load the premium expiry.
 * Buttons open Google account handling, the privacy and address handlers, purchase restore and
 * ChangePlanActivity. The activity registers with EventBus in onCreate and closes itself on
 * message code 9; onDestroy unregisters it and clears the presenter's disposables.
 */
package cn.allenex.flowtime.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import analytics.Analytics
import app.bootstrap.AppLogger
import app.ui.handlers.BaseActivity
import app.ui.handlers.PremiumDoneCallback
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.database.SubscriptionDao
import cn.allenex.flowtime.mvp.model.MessageEvent
import cn.allenex.flowtime.mvp.presenter.PurchasePresenter
import cn.allenex.flowtime.ui.view.LoadingDialog
import cn.allenex.flowtimezh.R
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.android.synthetic.main.activity_premium.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.ui.handlers.ButtonClickListener
import app.ui.handlers.ActivityClickListener
import app.ui.handlers.ViewClickListener

class PremiumDoneActivity : BaseActivity() {
    companion object {
        const val initialValue = 0
    }

    /**
     * Built when the activity is constructed; Application.instance!! throws NullPointerException
     * if the instance has not been set.
     */
    val subscriptionDao: SubscriptionDao=SubscriptionDao(Application.instance!!)
    /**
     * lateinit: assigned in onCreate, which runs before onResume and onDestroy use it.
     */
    lateinit var mPurchasePresenter: PurchasePresenter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_premium)
        applyStatusBarStyle(false)
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            this.finish()
        }
        tv_item.setOnClickListener {
            GoogleAccountOperation(this).redirectGoogleAccount()
        }

        tv_privacy.setOnClickListener(ActivityClickListener(this, 20))
        tv_restore_purchase.setOnClickListener {
            restorePurchase()
        }
        btn_change_plan.setOnClickListener {
            onToChangePlan(it!!)
        }
        btn_fill_address.setOnClickListener(ViewClickListener(this, 20))

        // EventBus.register requires at least one @Subscribe method, which onMessageEvent
        // provides; it is paired with unregister in onDestroy.
        EventBus.getDefault().register(this)
        mPurchasePresenter = PurchasePresenter(this)
        // Disposables are initialised before the view callback is attached, and onDestroy clears
        // them.
        mPurchasePresenter.initCompositeDisposable()
        mPurchasePresenter.attachView(PremiumDoneCallback(this))
        loadingDialog = LoadingDialog(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        mPurchasePresenter.clearDisposables()
        super.onDestroy()
    }

    /**
     * Delivered on the main thread, so finish() runs on the UI thread whichever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        if (event.messageCode == 9) {
            finish()
        }
    }
    override fun onResume() {
        super.onResume()
        val msg1 = getString(R.string.restore_loading)
        loadingDialog?.loading(msg1)
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "订阅查看界面", null)
        // Called on every resume, so the expiry is loaded again each time the screen comes back to
        // the front, for example after ChangePlanActivity closes.
        mPurchasePresenter.loadPremiumExpire()
    }

    fun onToChangePlan(view: View) {
        // Sends analytics event 1301 before logging. In the log line below, the escaped \$ puts a
        // literal dollar sign before the tag value.
        Analytics.logEvent(this,"1301","订阅查看界面 Change plan")
        // logs the tapped button together with the calling method name
        AppLogger.getInstance().log("Button \$$tag ${Thread.currentThread().stackTrace[2].methodName}", "")
        startActivity(Intent(this, ChangePlanActivity::class.java))
    }

    /** The screen name that the button log lines carry. */
    val tag: String
        get() = activityTag

    /** Loads the purchases again (ButtonClickListener kind 20); PremiumDoneCallback shows what the server holds. */
    fun restorePurchase() {
        ButtonClickListener(this, 20).onClick(tv_restore_purchase)
    }



}
