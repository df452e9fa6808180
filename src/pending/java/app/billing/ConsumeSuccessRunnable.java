/*
 * Reports a successful purchase consumption: run() logs an info message and passes the stored
 * result to the listener's onConsumeFinished. The listener must be a ConsumeCallbackAdapter,
 * otherwise the cast fails.
 */
package app.billing;

import com.android.billingclient.api.c_2;

import billing.ConsumeCallbackAdapter;
import playbilling.BillingLogger;

public final class ConsumeSuccessRunnable implements Runnable {
    public final PurchaseListener listener;
    public final c_2 result;
    public final String purchaseToken;

    public ConsumeSuccessRunnable(PurchaseListener listener, c_2 result, String str) {
        this.listener = listener;
        this.result = result;
        this.purchaseToken = str;
    }

    @Override
    public final void run() {
        BillingLogger.info("BillingClient", "Successfully consumed purchase.");
        ((ConsumeCallbackAdapter) this.listener).onConsumeFinished(this.result);
    }
}
