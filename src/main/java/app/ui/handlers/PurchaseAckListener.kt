/*
 * After a purchase acknowledgement returns, shows any non-zero response code with its debug
 * message. Otherwise it asks the purchase presenter to record the subscription with the purchase
 * token and first SKU.
 */
package app.ui.handlers

import cn.allenex.flowtime.ui.activity.PremiumGoActivity

import app.billing.BillingResultListener
import analytics.Analytics
import app.bootstrap.AppLogger
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase

class PurchaseAckListener(
    private val purchase: Purchase,
    private val activity: PremiumGoActivity
) : BillingResultListener {
    override fun onResult(p0: BillingResult) {
        if (p0.responseCode != 0) {
            Analytics.showMessage(activity, "ack purchase failed:" + p0.responseCode + ',' + p0.debugMessage)
            return
        }
        AppLogger.log("purchase acknowledged")
        // The activity's subscription must already be set when the acknowledgement returns; if it
        // is null, only a message is shown. Only skus[0] is passed, so any further SKUs in the
        // purchase are not used.
        if (activity.subscription != null) {
            val presenter = activity.mPurchasePresenter
            presenter.purchaseSubscription(activity.subscription!!, purchase.purchaseToken, purchase.skus[0])
        } else {
            Analytics.showMessage(activity, "Get Subscription ID Failed")
        }
    }
}
