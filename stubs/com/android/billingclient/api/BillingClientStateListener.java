// Stand-in for the billing client library's BillingClientStateListener (the store stand-in calls it on the main thread).
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);
    void onBillingServiceDisconnected();
}
