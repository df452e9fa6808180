// Stand-in for the billing client library's PurchasesUpdatedListener (the store stand-in calls it on the main thread).
package com.android.billingclient.api;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, java.util.List<Purchase> purchases);
}
