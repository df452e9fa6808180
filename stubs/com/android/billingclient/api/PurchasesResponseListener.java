// Stand-in for the billing client library's PurchasesResponseListener (the store stand-in calls it on the main thread).
package com.android.billingclient.api;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, java.util.List<Purchase> purchases);
}
