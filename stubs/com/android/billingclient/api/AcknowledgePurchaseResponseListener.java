// Stand-in for the billing client library's AcknowledgePurchaseResponseListener (the store stand-in calls it on the main thread).
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
