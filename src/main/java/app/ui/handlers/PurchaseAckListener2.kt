/*
 * Receives the BillingResult for one purchase acknowledgement. On code 0 it forwards the
 * activity's subscriptionId, that purchase's token and its first SKU to mPurchasePresenter.
 */
package app.ui.handlers

import cn.allenex.flowtime.ui.activity.ChangePlanActivity
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import app.billing.BillingResultListener
import app.utils.showToast

/**
 * Purchase acknowledgement result: on success passes the purchase to the
 * purchase presenter, otherwise toasts the failure.
 */
class PurchaseAckListener2(
    private val activity: ChangePlanActivity,
    private val purchase: Purchase
) : BillingResultListener {

    override fun onResult(p0: BillingResult) {
        // Code 0 is the Play Billing OK response.
        if (p0.responseCode == 0) {
            // If subscriptionId is null on success, nothing happens and no message is shown.
            if (activity.subscriptionId != null) {
                activity.mPurchasePresenter.purchaseSubscription(
                    activity.subscriptionId!!,
                    purchase.purchaseToken,
                    purchase.skus[0]
                )
            }
        } else {
            showToast(activity, "ack purchase failed:" + p0.responseCode + ',' + p0.debugMessage)
        }
    }
}
