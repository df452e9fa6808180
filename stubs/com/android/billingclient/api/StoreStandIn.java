// Part of the billing stand-in (see BillingClient): the store's side that a test plays. Nothing in
// the app calls it; a test's own payNextPurchase call makes the next purchase flow end as bought
// with that purchase token (the receipt the app then sends to the backend).
package com.android.billingclient.api;

public final class StoreStandIn {
    private static String nextPayment;

    private StoreStandIn() {
    }

    /** The next purchase flow ends as bought, with this purchase token. */
    public static synchronized void payNextPurchase(String purchaseToken) {
        nextPayment = purchaseToken;
    }

    static synchronized String takePayment() {
        String token = nextPayment;
        nextPayment = null;
        return token;
    }
}
