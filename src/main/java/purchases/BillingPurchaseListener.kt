/*
 * Receives the purchase result on PremiumGoActivity.
 */
package purchases

import app.bootstrap.AppLogger
import app.ui.handlers.PurchaseAckListener
import billing.BillingHelper
import billing.IabResult
import cn.allenex.flowtime.ui.activity.PremiumGoActivity
import com.android.billingclient.api.Purchase

/**
 * Hears the end of a purchase on the premium screen: a bought product is acknowledged, and the
 * acknowledgement registers it with the server (PurchaseAckListener); a failure changes nothing.
 */
class BillingPurchaseListener(private val activity: PremiumGoActivity) : BillingHelper.PurchaseListener {
    override fun onPurchaseFinished(result: IabResult, purchase: Purchase?) {
        // The callback may arrive off the main thread, so the dialog is dismissed through
        // runOnUiThread. It is dismissed on success and on failure alike.
        activity.runOnUiThread { activity.loadingDialog?.dismiss() }
        // A failure, or a success without a Purchase, is only logged. Nothing is acknowledged.
        if (result.isFailure || purchase == null) {
            AppLogger.log("purchase failed: $result")
            return
        }
        activity.mHelper.acknowledgePurchase(purchase, PurchaseAckListener(purchase, activity))
    }
}
