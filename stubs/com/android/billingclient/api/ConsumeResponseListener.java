// Stand-in for the billing client library's ConsumeResponseListener (the store stand-in calls it on the main thread).
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
