/*
 * Drives the premium-done screen in two steps. onExpireListLoaded stores the first expiry time and
 * sets the premium-access flag from it. If access has lapsed, the activity closes; otherwise the
 * method hides the plan controls, shows the expiry date and asks mPurchasePresenter to load
 * purchases. onPurchasesLoaded then takes the first purchase and looks up its subscription in
 * subscriptionDao. It sets the plan views and the current-plan text by matching the subscription
 * name against product-id string resources. A failed request only dismisses the loading dialog,
 * and the other callbacks do nothing.
 */
package app.ui.handlers

import android.view.View
import android.widget.Button
import android.widget.TextView

import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.database.model.PurchaseModel
import cn.allenex.flowtime.database.model.SubscriptionModel
import cn.allenex.flowtime.mvp.model.PremiumExpireEntity
import cn.allenex.flowtime.ui.activity.PremiumDoneActivity
import cn.allenex.flowtimezh.R

import app.bootstrap.DateFormatUtils
import cn.allenex.flowtime.mvp.view.PremiumDoneListener
import cn.allenex.flowtime.utils.MidUtils

class PremiumDoneCallback(private val activity: PremiumDoneActivity) : PremiumDoneListener {
    override fun onLoadStarted() {
    }

    override fun onExpireListLoaded(data: MutableList<PremiumExpireEntity>) {
        // An empty list means there is no expiry record, so access is revoked and the screen
        // closes before any view is touched.
        if (data.isEmpty()) {
            AppPreferences.getInstance().setCanAccessPremium(false)
            activity.finish()
            return
        }
        // Only the first entry is used, and its expire value is compared with
        // System.currentTimeMillis, so it is treated as epoch milliseconds; for example, an expiry
        // one hour ahead sets access to true and continues below.
        AppPreferences.getInstance().premiumExpireTime = data[0].expire
        AppPreferences.getInstance().setCanAccessPremium(AppPreferences.getInstance().premiumExpireTime > System.currentTimeMillis())
        // While the expiry is still ahead, the change-plan button and the current-plan and tip
        // texts stay hidden until onPurchasesLoaded decides them; otherwise access is revoked and
        // the screen closes.
        if (AppPreferences.getInstance().premiumExpireTime > System.currentTimeMillis()) {
            activity.findViewById<Button>(R.id.btn_change_plan).visibility = View.GONE
            activity.findViewById<TextView>(R.id.tv_current_plan).visibility = View.GONE
            activity.findViewById<TextView>(R.id.tv_subscription_tip).visibility = View.GONE
            // The expiry is formatted with the pattern yyyy.MM.dd: a four-digit year, then month
            // and day, separated by dots.
            activity.findViewById<TextView>(R.id.tv_expired_time).text = "Expired time: ${DateFormatUtils.format(AppPreferences.getInstance().premiumExpireTime, "yyyy.MM.dd")}"
            // The purchase list fetched here decides the plan views; in this class the loading
            // dialog is dismissed only in onPurchasesLoaded or onRequestFailed.
            activity.mPurchasePresenter.loadPurchases()
        } else {
            AppPreferences.getInstance().setCanAccessPremium(false)
            activity.finish()
        }
    }

    override fun onSubscriptionsLoaded(data: List<SubscriptionModel>) {
    }

    /**
     * A failed request only closes the loading dialog; no message is shown and the screen stays
     * open.
     */
    override fun onRequestFailed(error: String) {
        activity.loadingDialog?.dismiss()
    }

    override fun onPurchaseSaved(purchase: PurchaseModel) {
    }

    override fun onPurchasesLoaded(data: List<PurchaseModel>) {
        // The dialog is dismissed first, so it closes even when no plan view changes.
        activity.loadingDialog?.dismiss()
        // Only the first purchase counts, and only if its expire value, converted to Long, is not
        // yet past; an empty list or an expired first purchase leaves every view unchanged.
        if (data.isNotEmpty() && data[0].expire.toLong() >= System.currentTimeMillis()) {
            activity.findViewById<TextView>(R.id.tv_subscription_tip).visibility = View.VISIBLE
            activity.findViewById<Button>(R.id.btn_fill_address).visibility = View.GONE
            // If the DAO finds no subscription for the purchase's subscription id, the method
            // returns with the tip shown and the address button hidden, leaving the current-plan
            // text unset.
            val subscription = activity.subscriptionDao.getById(data[0].subscription) ?: return
            val name = subscription.name
            MidUtils.log("user subscription name is $name")
            val planText: String
            // Each plan matches both a plain and an _ios product-id resource. Lifetime shows only
            // the current plan, and lifetime plus also shows the fill-address button. Monthly and
            // yearly show the expiry, change-plan, tip and current-plan views.
            when (name) {
                activity.getString(R.string.lifetime_product_id), activity.getString(R.string.lifetime_product_id_ios) -> {
                    planText = activity.getString(R.string.lifetimeUpper)
                    activity.findViewById<Button>(R.id.btn_change_plan).visibility = View.GONE
                    activity.findViewById<TextView>(R.id.tv_expired_time).visibility = View.GONE
                    activity.findViewById<TextView>(R.id.tv_subscription_tip).visibility = View.GONE
                    activity.findViewById<TextView>(R.id.tv_current_plan).visibility = View.VISIBLE
                }
                activity.getString(R.string.lifetime_plus_product_id), activity.getString(R.string.lifetime_plus_product_id_ios) -> {
                    planText = activity.getString(R.string.lifetimePlusUpper)
                    activity.findViewById<Button>(R.id.btn_fill_address).visibility = View.VISIBLE
                    activity.findViewById<TextView>(R.id.tv_expired_time).visibility = View.GONE
                    activity.findViewById<Button>(R.id.btn_change_plan).visibility = View.GONE
                    activity.findViewById<TextView>(R.id.tv_subscription_tip).visibility = View.GONE
                    activity.findViewById<TextView>(R.id.tv_current_plan).visibility = View.VISIBLE
                }
                activity.getString(R.string.month_sub_product_id), activity.getString(R.string.month_sub_product_id_ios) -> {
                    planText = activity.getString(R.string.monthly_subscription)
                    activity.findViewById<TextView>(R.id.tv_expired_time).visibility = View.VISIBLE
                    activity.findViewById<Button>(R.id.btn_change_plan).visibility = View.VISIBLE
                    activity.findViewById<TextView>(R.id.tv_subscription_tip).visibility = View.VISIBLE
                    activity.findViewById<TextView>(R.id.tv_current_plan).visibility = View.VISIBLE
                }
                activity.getString(R.string.year_sub_product_id), activity.getString(R.string.year_sub_product_id_ios) -> {
                    planText = activity.getString(R.string.yearly_subscription)
                    activity.findViewById<Button>(R.id.btn_change_plan).visibility = View.VISIBLE
                    activity.findViewById<TextView>(R.id.tv_expired_time).visibility = View.VISIBLE
                    activity.findViewById<TextView>(R.id.tv_subscription_tip).visibility = View.VISIBLE
                    activity.findViewById<TextView>(R.id.tv_current_plan).visibility = View.VISIBLE
                }
                else -> {
                    planText = ""
                    // A non-null name that matches no resource keeps the visibility set earlier.
                    // Only a null name hides the change-plan, current-plan and tip views.
                    if (name == null) {
                        activity.findViewById<Button>(R.id.btn_change_plan).visibility = View.GONE
                        activity.findViewById<TextView>(R.id.tv_current_plan).visibility = View.GONE
                        activity.findViewById<TextView>(R.id.tv_subscription_tip).visibility = View.GONE
                    }
                }
            }
            // The label is the current_plan text followed directly by the plan text, with no
            // separator added here; an unmatched name adds nothing after it.
            activity.findViewById<TextView>(R.id.tv_current_plan).text = "${activity.getString(R.string.current_plan)}$planText"
        }
    }

    override fun onSubscriptionError(error: String) {
    }

    override fun onTokenError(error: String) {
    }
}
