/*
 * Wraps the Play Billing client in one shared helper that connects to the billing service,
 * launches purchase and subscription-change flows, acknowledges and consumes purchases, and builds
 * an Inventory of owned purchases and product details. startSetup must succeed, which sets
 * setupDone, before the other operations; they call checkSetup and throw otherwise. Purchase
 * results arrive through PurchasesUpdateAdapter, which releases the one-flow-at-a-time guard kept
 * under asyncLock and forwards to the listener stored by launchPurchaseFlow. Inventory queries run
 * on a new thread that waits for purchases, then chains in-app and subscription detail queries
 * through nested adapters before calling the caller's listener once.
 */
package billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import app.billing.BillingResultListener;
import app.billing.SkuDetailsListener;


import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;


import store.Inventory;

import cn.allenex.flowtime.utils.MidUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

public final class BillingHelper {

    /**
     * Shared instance, created lazily by getInstance on first use.
     */
    public static BillingHelper instance;
    /**
     * True only after SetupFinishedListener finds subscriptions supported; cleared on service
     * disconnect, after which checkSetup rejects every operation until startSetup runs again.
     */
    public boolean setupDone;
    public BillingClient billingClient;

    /**
     * Set by launchPurchaseFlow only when the flow launches; PurchasesUpdateAdapter calls it for
     * every purchase update.
     */
    public PurchaseListener purchaseListener;
    /**
     * Filled during setup from the "subscriptions" feature check; decides whether subs purchases
     * and subs details are queried and whether subs items may be bought.
     */
    public boolean subscriptionsSupported;
    /**
     * With asyncOperation, read and written under asyncLock, lets only one purchase flow run at a
     * time; asyncOperation names the running one in the error message.
     */
    public boolean asyncInProgress = false;

    public final Object asyncLock = new Object();
    public String asyncOperation = "";
    public PurchasesUpdateAdapter purchasesUpdateListener;

    /**
     * The update adapter is built first because the client builder needs it as its listener. A
     * null context throws NullPointerException at getApplicationContext before any check runs.
     */
    public BillingHelper(Context context) {
        purchasesUpdateListener = new PurchasesUpdateAdapter();
        Context applicationContext = context.getApplicationContext();
        PurchasesUpdatedListener listener = this.purchasesUpdateListener;
        if (applicationContext == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        if (listener == null) {
            throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
        }
        // Pending purchases are enabled, so purchases can arrive in the PENDING state;
        // acknowledgePurchase only acts on PURCHASED ones.
        billingClient = BillingClient.newBuilder(applicationContext).enablePendingPurchases().setListener(listener).build();
    }

    /**
     * The lock is taken only while no instance exists, and the inner check keeps two racing
     * threads from building two clients. Calls after the first ignore their context argument.
     */
    public static BillingHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (BillingHelper.class) {
                if (instance == null) {
                    instance = new BillingHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns "code:text". Non-negative codes index the library list directly, so 7 gives "7:Item
     * Already Owned"; codes of -1000 or below index the helper list by -1000 - code, so -1003
     * gives index 3 and its message.
     */
    public static String getResponseDesc(int code) {
        String[] iab_msgs = ("0:OK/1:User Canceled/2:Unknown/"
                + "3:Billing Unavailable/4:Item unavailable/"
                + "5:Developer Error/6:Error/7:Item Already Owned/"
                + "8:Item not owned").split("/");
        String[] iabhelper_msgs = ("0:OK/-1001:Remote exception during initialization/"
                + "-1002:Bad response received/" + "-1003:PurchaseMode signature verification failed/"
                + "-1004:Send intent failed/" + "-1005:User cancelled/"
                + "-1006:Unknown purchase response/"
                + "-1007:Missing token/" + "-1008:Unknown error/"
                + "-1009:Subscriptions not available/"
                + "-1010:Invalid consumption attempt").split("/");

        // Out-of-range cases: -1011 gives index 11, past the 11 entries, so "-1011:Unknown IAB
        // Helper Error"; -1000 gives index 0 and "0:OK"; 9 or -5 give "9:Unknown" or "-5:Unknown".
        if (code <= -1000) {
            int index = -1000 - code;
            if (index >= 0 && index < iabhelper_msgs.length)
                return iabhelper_msgs[index];
            else
                return String.valueOf(code) + ":Unknown IAB Helper Error";
        } else if (code < 0 || code >= iab_msgs.length)
            return String.valueOf(code) + ":Unknown";
        else
            return iab_msgs[code];
    }

    /**
     * Callback that notifies when a purchase is finished.
     */
    public interface PurchaseListener {

        /**
         * Called to notify that an in-app purchase finished.
         *
         * @param result    The result of the purchase.
         * @param purchase  The purchase information (null if purchase failed)
         */
        void onPurchaseFinished(IabResult result, Purchase purchase);
    }

    /**
     * Listener that notifies when a consume operation finishes.
     */
    public interface ConsumeListener {
        /**
         * Called to notify that a consume operation finished.
         *
         * @param result The result of the consume operation.
         */
        void onConsumeFinished(IabResult result);
    }

    /**
     * The operation name goes into both the debug log and the exception message, so callers can
     * see which call came before setup.
     */
    public final void checkSetup(String operation) {
        if (!setupDone) {
            MidUtils.logDebug("Illegal state for operation (" + operation + "): IAB helper is not set up.");
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    /**
     * The listener receives only an IabResult built from the library's response code and debug
     * message.
     */
    public final void consumeAsync(Purchase purchase, ConsumeListener listener) {
        checkSetup("consumeAsync");
        String token = purchase.getPurchaseToken();
        // The token is checked before the library is called, so a missing token fails
        // synchronously in the caller's thread.
        if (token == null) {
            throw new IllegalArgumentException("Purchase token must be set");
        }
        ConsumeCallbackAdapter consumeCallbackAdapter = new ConsumeCallbackAdapter(listener, purchase);
        billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(token).build(), consumeCallbackAdapter);
    }

    /**
     * Releases the guard so a new launchPurchaseFlow can start; called on every purchase update
     * and on each early-failure path of launchPurchaseFlow.
     */
    public final void resetAsyncState() {
        synchronized (asyncLock) {
            asyncOperation = "";
            asyncInProgress = false;
        }
    }

    /**
     * Callback that notifies that Setup is complete.
     */
    public interface SetupListener {
        void onSetupFinished(IabResult result);
    }

    /**
     * Receives every purchase update from the client registered in the constructor. Only the first
     * purchase of the list is reported; a null or empty list reports null with the library's code.
     * purchaseListener is used without a null check, so it must have been stored by a successful
     * launchPurchaseFlow before an update arrives.
     */
    public class PurchasesUpdateAdapter implements PurchasesUpdatedListener {

        @Override
        public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
            // Runs before the listener, so the guard is released even if the listener throws.
            resetAsyncState();

            if (purchases != null && purchases.size() > 0) {
                purchaseListener.onPurchaseFinished(new IabResult(result.getResponseCode(), result.getDebugMessage()), purchases.get(0));
            } else {
                purchaseListener.onPurchaseFinished(new IabResult(result.getResponseCode(), result.getDebugMessage()), null);
            }
        }
    }

    /**
     * Adapts the library's consume callback to ConsumeListener; the token the library passes back
     * is not used.
     */
    private static final class ConsumeCallbackAdapter implements ConsumeResponseListener {
        private final ConsumeListener listener;
        private final Purchase purchase;

        public void onConsumeResponse(BillingResult result, String purchaseToken) {
            this.listener.onConsumeFinished(new IabResult(result.getResponseCode(), result.getDebugMessage()));
        }

        public ConsumeCallbackAdapter(ConsumeListener listener, Purchase purchase) {
            this.listener = listener;
            this.purchase = purchase;
        }
    }

    /**
     * Exception thrown when something went wrong with in-app billing.
     */
    public static final class BillingException extends IllegalStateException {
        public BillingException(String message) {
            super(message);
        }

    }

    /**
     * Runs on the thread started by queryInventoryAsync and fills one Inventory. It first reads
     * in-app purchases and, if supported, subscription purchases, each call blocking up to 5
     * seconds. It then starts the async chain: in-app details to SkuDetailsAdapter, subscription
     * details to SubDetailsAdapter, which calls the listener. If JSONException or RemoteException
     * is thrown, only the stack trace is printed and the listener is never called.
     */
    private static final class InventoryQueryTask implements Runnable {
        private final BillingHelper billingHelper;
        private final List inAppSkus;
        private final List subsSkus;
        private final QueryInventoryListener listener;

        public void run() {
            Inventory inv = new Inventory();

            try {
                this.billingHelper.queryPurchases(inv, "inapp");
                if (this.billingHelper.subscriptionsSupported) {
                    this.billingHelper.queryPurchases(inv, "subs");
                }

                this.billingHelper.querySkuDetails("inapp", this.inAppSkus, new SkuDetailsAdapter(this, inv));
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        public InventoryQueryTask(BillingHelper billingHelper, List inAppSkus, List subsSkus, QueryInventoryListener listener) {
            this.billingHelper = billingHelper;
            this.inAppSkus = inAppSkus;
            this.subsSkus = subsSkus;
            this.listener = listener;
        }

        /**
         * Last step of the chain: adds subscription details keyed by sku, then reports 0 "success"
         * or -1002 with the inventory gathered so far, in-app data included.
         */
        private static final class SubDetailsAdapter implements SkuDetailsListener {
            private final SkuDetailsAdapter skuDetailsAdapter;

            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> list) {
                if (result.getResponseCode() == 0) {
                    // A detail whose sku is already in the map replaces the earlier entry.
                    for(int i = 0; i < list.size(); ++i) {
                        Inventory inventory = this.skuDetailsAdapter.inventory;
                        SkuDetails details = (SkuDetails)list.get(i);
                        ((Map) inventory.skuDetailsMap).put(details.getSku(), details);
                    }

                    this.skuDetailsAdapter.inventoryQueryTask.listener.onQueryInventoryFinished(new IabResult(
                            0, "success"), this.skuDetailsAdapter.inventory);
                } else {
                    this.skuDetailsAdapter.inventoryQueryTask.listener.onQueryInventoryFinished(new IabResult(
                            -1002, "sub no found"), this.skuDetailsAdapter.inventory);
                }

            }

            public SubDetailsAdapter(SkuDetailsAdapter skuDetailsAdapter) {
                this.skuDetailsAdapter = skuDetailsAdapter;
            }
        }

        /**
         * Second step: stores in-app details keyed by sku. On success it goes on to the subs query
         * if subscriptions are supported; otherwise it reports -1002 even though purchases and
         * in-app details are filled. A failed in-app query reports -1002 without querying subs.
         */
        private static final class SkuDetailsAdapter implements SkuDetailsListener {
            private final InventoryQueryTask inventoryQueryTask;
            private final Inventory inventory;

            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> list) {
                if (result.getResponseCode() == 0) {
                    for(int i = 0; i < list.size(); ++i) {
                        Inventory inv = this.inventory;
                        SkuDetails details = (SkuDetails)list.get(i);
                        ((Map) inv.skuDetailsMap).put(details.getSku(), details);
                    }

                    if (inventoryQueryTask.billingHelper.subscriptionsSupported) {
                        inventoryQueryTask.billingHelper.querySkuDetails("subs", this.inventoryQueryTask.subsSkus, new SubDetailsAdapter(this));
                    } else {
                        this.inventoryQueryTask.listener.onQueryInventoryFinished(new IabResult(
                                -1002, "sub not support"), this.inventory);
                    }
                } else {
                    this.inventoryQueryTask.listener.onQueryInventoryFinished(new IabResult(
                            -1002, "item no found"), this.inventory);
                }

            }

            public SkuDetailsAdapter(InventoryQueryTask inventoryQueryTask, Inventory inventory) {
                this.inventoryQueryTask = inventoryQueryTask;
                this.inventory = inventory;
            }
        }
    }

    /**
     * Only a PURCHASED purchase that is not yet acknowledged reaches the library; a pending or
     * already acknowledged purchase returns without calling the listener. Setup is checked under
     * the name "handlePurchase".
     */
    public final void acknowledgePurchase(final Purchase purchase, final BillingResultListener listener) {
        this.checkSetup("handlePurchase");
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                String token = purchase.getPurchaseToken();
                if (token == null) {
                    throw new IllegalArgumentException("Purchase token must be set");
                }
                // The method reference adapts the library's acknowledge callback to
                // BillingResultListener.onResult.
                billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build(),
                        listener::onResult);
            }
        }

    }

    /**
     * The guard is claimed under the lock before anything else, so a second call while a flow is
     * open throws BillingException. A non-null purchases argument turns the flow into a
     * subscription update from that purchase's token. Failures (unsupported subs, non-zero launch
     * response) release the guard and call the listener synchronously; on 0 the listener is stored
     * and called later by PurchasesUpdateAdapter.
     */
    public final void launchPurchaseFlow(Activity activity, SkuDetails skuDetails, Purchase purchases, PurchaseListener listener) throws BillingException {
        synchronized (this.asyncLock) {
            if (this.asyncInProgress) {
                throw new BillingException("Can't start async operation (launchPurchaseFlow) because another async operation (" + this.asyncOperation + ") is in progress.");
            }

            this.asyncOperation = "launchPurchaseFlow";
            this.asyncInProgress = true;
        }

        this.checkSetup("launchPurchaseFlow");
        // Example: an item of type "subs" while subscriptionsSupported is false gives -1009
        // "Subscriptions are not available." without contacting the library.
        if ("subs".equals(skuDetails.getType()) && !this.subscriptionsSupported) {
            IabResult r = new IabResult(-1009, "Subscriptions are not available.");
            this.resetAsyncState();
            if (listener != null) {
                listener.onPurchaseFinished(r, null);
            }

        } else {
            // A current purchase is replaced by the new one (a plan change)
            BillingFlowParams.Builder builder = BillingFlowParams.newBuilder().setSkuDetails(skuDetails);
            if (purchases != null) {
                builder.setSubscriptionUpdateParams(BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                        .setOldSkuPurchaseToken(purchases.getPurchaseToken()).build());
            }
            BillingResult result = billingClient.launchBillingFlow(activity, builder.build());

            int purchasesResponseCode = result.getResponseCode();
            MidUtils.logDebug("launchBillingFlow response:" + purchasesResponseCode + "," + result.getDebugMessage());

            if (purchasesResponseCode != 0) {
                MidUtils.logDebug("launchBillingFlow success");
                this.resetAsyncState();
                // The library's response code is passed on, but the message is always "Unable to
                // buy item"; the debug message only reaches the log.
                IabResult r = new IabResult(purchasesResponseCode, "Unable to buy item");
                if (listener != null) {
                    listener.onPurchaseFinished(r, null);
                }
            } else {
                // Stored only after a successful launch; the guard stays claimed until the
                // purchase update arrives and resets it.
                this.purchaseListener = listener;
            }
        }
    }


    /**
     * Returns at once. The first list holds in-app skus and the second subscription skus; the
     * listener is called from a library callback, not from the caller's thread.
     */
    public final void queryInventoryAsync(List<String> inAppSkus, List<String> skuSkus, QueryInventoryListener listener) throws BillingException {
        checkSetup("queryInventory");
        new Thread(new InventoryQueryTask(this, inAppSkus, skuSkus, listener)).start();
    }

    public interface QueryInventoryListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    /**
     * Blocks until the library answers or 5000 ms pass; a timeout, interruption or any other
     * failure returns 6. A non-zero library code is logged with getResponseDesc and returned as
     * is. Code 0 with no purchases returns -1002, and 0 is returned only when at least one
     * purchase was stored.
     */
    public final int queryPurchases(Inventory inventory, String skuType) throws JSONException, RemoteException {
        // Waits for the library's answer, as the inventory query runs on its own thread
        final java.util.concurrent.CompletableFuture<Object[]> answer = new java.util.concurrent.CompletableFuture<>();
        billingClient.queryPurchasesAsync(skuType, (billingResult, list) -> answer.complete(new Object[]{billingResult, list}));
        Object[] result;
        try {
            result = answer.get(5000L, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            return 6;
        }

        int responseCode = ((BillingResult) result[0]).getResponseCode();
        if (responseCode != 0) {
            MidUtils.logDebug("getPurchases() failed: " + getResponseDesc(responseCode));
            return responseCode;
        } else {
            List purchases = (List) result[1];
            if (purchases != null && purchases.size() != 0) {
                for(int i = 0; i < purchases.size(); ++i) {
                    Purchase purchase = (Purchase)purchases.get(i);
                    ((Map) inventory.purchaseMap).put(purchase.getSkus().get(0), purchase);
                }

                return 0;
            } else {
                MidUtils.logDebug("doesn't contain required fields.");
                return -1002;
            }
        }
    }

    /**
     * The sku names are copied into a new list before building the params; the library delivers
     * the answer to the listener.
     */
    public final void querySkuDetails(String itemType, List<String> skuNames, SkuDetailsListener listener) {
        List skuList = new ArrayList(skuNames);
        billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setType(itemType).setSkusList(skuList).build(),
                listener::onSkuDetailsResponse);
    }

    /** Connects to the billing service; the listener hears whether billing (and subscriptions) can be used. */
    public final void startSetup(final SetupListener listener) {
        // Setup runs once per connection; after a disconnect clears setupDone, it may be called
        // again.
        if (setupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // With a non-zero code the listener gets that code and setupDone stays false.
                if (billingResult.getResponseCode() != 0) {
                    // No billing service (no store on the device): nothing can be bought
                    if (listener != null) {
                        listener.onSetupFinished(new IabResult(billingResult.getResponseCode(), billingResult.getDebugMessage()));
                    }
                    return;
                }
                // On success the feature checks and the setting of setupDone are left to
                // SetupFinishedListener.
                new SetupFinishedListener(BillingHelper.this, listener).onBillingSetupFinished();
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only the flag is cleared and no reconnect happens here, so later operations fail
                // in checkSetup until startSetup is called again.
                setupDone = false;
            }
        });
    }
}
