// Stand-in for the billing client library's SkuDetailsResponseListener (the store stand-in calls it on the main thread).
package com.android.billingclient.api;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, java.util.List<SkuDetails> skuDetailsList);
}
