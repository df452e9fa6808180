// Stand-in for the billing client library's BillingClient (Google Play Billing). The store service it
// talks to on a device is not on this host, so this stand-in is the store: it connects at once, lists
// the products of its data file (products.json beside this file, or the file that the system property
// flowtime.billing.data names) and answers unpaid: a purchase flow ends as cancelled and no purchase
// is owned. Only a test's own StoreStandIn.payNextPurchase call makes the next flow end as bought;
// that purchase is then owned until it is consumed. Answers reach the listeners on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public final class BillingClient {
    public static final String DATA_FILE_PROPERTY = "flowtime.billing.data";
    public static final String DEFAULT_DATA_FILE = "stubs/com/android/billingclient/api/products.json";

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_NOT_OWNED = 8;
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Purchase> owned = new ArrayList<>();
    private boolean connected;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    /**
     * The context is ignored in this stub, and the client never binds to a store service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        /**
         * In this stub this does nothing, since no purchase is ever pending;
         * Purchase.getPurchaseState always gives PURCHASED.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    /**
     * The setup always succeeds at once in this stub. onBillingServiceDisconnected is never
     * called, whereas the library calls it when its service connection drops.
     */
    public void startConnection(BillingClientStateListener listener) {
        connected = true;
        main.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK, "connected")));
    }

    public boolean isReady() {
        return connected;
    }

    /**
     * Any feature name counts as supported while connected, unlike the library, which answers for
     * each feature separately.
     */
    public BillingResult isFeatureSupported(String feature) {
        return connected ? result(BillingResponseCode.OK, feature + " supported")
                : result(BillingResponseCode.SERVICE_UNAVAILABLE, "not connected");
    }

    /** The products of the data file with the given type and ids. */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails details : products()) {
            if (details.getType().equals(params.type) && params.skus.contains(details.getSku())) found.add(details);
        }
        main.post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), found));
    }

    /** The purchases of the given type that this device owns. */
    public void queryPurchasesAsync(String type, PurchasesResponseListener listener) {
        List<Purchase> found = new ArrayList<>();
        synchronized (owned) {
            for (Purchase purchase : owned) {
                SkuDetails details = product(purchase.getSkus().get(0));
                if (details != null && details.getType().equals(type)) found.add(purchase);
            }
        }
        main.post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), found));
    }

    /** Opens the purchase; it ends unpaid (cancelled) unless a test paid for it beforehand. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (params.skuDetails == null || product(params.skuDetails.getSku()) == null) {
            return result(BillingResponseCode.ITEM_UNAVAILABLE, "no such product");
        }
        String token = StoreStandIn.takePayment();
        if (token == null) {
            main.post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                    result(BillingResponseCode.USER_CANCELED, "not paid"), null));
        } else {
            Purchase purchase = new Purchase(params.skuDetails.getSku(), token);
            synchronized (owned) {
                if (params.oldPurchaseToken != null) owned.removeIf(p -> p.getPurchaseToken().equals(params.oldPurchaseToken));
                owned.add(purchase);
            }
            List<Purchase> bought = new ArrayList<>();
            bought.add(purchase);
            main.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK, "bought"), bought));
        }
        return result(BillingResponseCode.OK, "flow launched");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        Purchase purchase = ownedPurchase(params.purchaseToken);
        if (purchase != null) purchase.acknowledged = true;
        BillingResult answer = purchase != null ? result(BillingResponseCode.OK, "acknowledged")
                : result(BillingResponseCode.ITEM_NOT_OWNED, "no purchase with this token");
        main.post(() -> listener.onAcknowledgePurchaseResponse(answer));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        Purchase purchase = ownedPurchase(params.purchaseToken);
        synchronized (owned) {
            owned.remove(purchase);
        }
        BillingResult answer = purchase != null ? result(BillingResponseCode.OK, "consumed")
                : result(BillingResponseCode.ITEM_NOT_OWNED, "no purchase with this token");
        main.post(() -> listener.onConsumeResponse(answer, params.purchaseToken));
    }

    public void endConnection() {
        connected = false;
    }

    private Purchase ownedPurchase(String token) {
        synchronized (owned) {
            for (Purchase purchase : owned) {
                if (purchase.getPurchaseToken().equals(token)) return purchase;
            }
        }
        return null;
    }

    private static SkuDetails product(String sku) {
        for (SkuDetails details : products()) {
            if (details.getSku().equals(sku)) return details;
        }
        return null;
    }

    /** The store's products, read from the data file. */
    private static List<SkuDetails> products() {
        List<SkuDetails> products = new ArrayList<>();
        try {
            // The data file is read again on every products() call, so edits to it take effect on
            // the next query or purchase.
            File file = new File(System.getProperty(DATA_FILE_PROPERTY, DEFAULT_DATA_FILE));
            JSONArray array = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                products.add(new SkuDetails(item.getString("productId"), item.getString("type"),
                        item.getString("price"), item.getString("title")));
            }
        } catch (Exception e) {
            throw new IllegalStateException("billing stand-in: cannot read its products", e);
        }
        return products;
    }
}
