/*
 * Reports a failed purchase consumption: run() logs a warning carrying the stored response code,
 * then passes the stored result to the listener's onConsumeFinished. The listener must be a
 * ConsumeCallbackAdapter, or the cast throws ClassCastException.
 */
package app.billing;

import com.android.billingclient.api.c_2;

import billing.ConsumeCallbackAdapter;
import playbilling.BillingLogger;

public final class ConsumeErrorRunnable implements Runnable {
    public final int responseCode;
    public final PurchaseListener listener;
    public final c_2 result;
    public final String purchaseToken;

    public ConsumeErrorRunnable(int i, PurchaseListener listener, c_2 result, String str) {
        this.responseCode = i;
        this.listener = listener;
        this.result = result;
        this.purchaseToken = str;
    }

    @Override
    public final void run() {
        int i = this.responseCode;
        BillingLogger.warn("BillingClient", new StringBuilder(63).append("Error consuming purchase with token. Response code: ").append(i).toString());
        ((ConsumeCallbackAdapter) this.listener).onConsumeFinished(this.result);
    }
}
