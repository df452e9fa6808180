package billing;

import a2.ReflectionHelper;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import app.billing.BasicBuyIntentTask;
import app.billing.BillingResultListener;
import app.billing.BuyIntentTask;
import app.billing.ConsumeResultListener;
import app.billing.ConsumeTask;
import app.billing.DeferredRunnable;
import app.billing.DispatchTask;
import app.billing.PurchaseFlowParams;
import app.billing.PurchaseQueryTask;
import app.billing.PurchasesUpdateListener;
import app.billing.SkuDetailsListener;
import app.billing.SubscriptionUpdateIntentTask;
import app.billing.TaskRunnable;
import app.billing.TokenHolder;

import c9.BillingLogger;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import j8.TokenBox;

import k1.Inventory;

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

    public static BillingHelper instance;
    public boolean setupDone;
    public com.android.billingclient.api.b_2 billingClient;

    public PurchaseListener purchaseListener;
    public boolean subscriptionsSupported;
    public boolean asyncInProgress = false;

    public final Object asyncLock = new Object();
    public String asyncOperation = "";
    public PurchasesUpdateAdapter purchasesUpdateListener;

    public BillingHelper(Context context) {
        purchasesUpdateListener = new PurchasesUpdateAdapter();
        Context applicationContext = context.getApplicationContext();
        PurchasesUpdateListener listener = this.purchasesUpdateListener;
        if (applicationContext == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        if (listener == null) {
            throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
        }
        billingClient = new com.android.billingclient.api.b_2(true, applicationContext, listener);
    }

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

    public final void checkSetup(String operation) {
        if (!setupDone) {
            MidUtils.logDebug("Illegal state for operation (" + operation + "): IAB helper is not set up.");
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    public final void consumeAsync(Purchase purchase, ConsumeListener listener) {
        checkSetup("consumeAsync");
        String token = purchase.a();
        if (token == null) {
            throw new IllegalArgumentException("Purchase token must be set");
        }
        TokenHolder params = new TokenHolder();
        params.token = token;
        ConsumeCallbackAdapter consumeCallbackAdapter = new ConsumeCallbackAdapter(listener, purchase);
        com.android.billingclient.api.b_2 client = billingClient;
        {
            if (!client.b()) {
                consumeCallbackAdapter.onBillingResult(com.android.billingclient.api.h_2.k);
                return;
            }
            if (client.d(new ConsumeTask(client, params, consumeCallbackAdapter), 30000L,
                    new TaskRunnable(consumeCallbackAdapter, params)) == null) {
                consumeCallbackAdapter.onBillingResult(client.g());
            }
        }
    }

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

    public class PurchasesUpdateAdapter implements PurchasesUpdateListener {

        @Override
        public void onPurchasesUpdated(com.android.billingclient.api.c_2 result, List<Purchase> purchases) {
            resetAsyncState();

            if (purchases != null && purchases.size() > 0) {
                purchaseListener.onPurchaseFinished(new IabResult(result.a, result.b), purchases.get(0));
            } else {
                purchaseListener.onPurchaseFinished(new IabResult(result.a, result.b), null);
            }
        }
    }

    private static final class ConsumeCallbackAdapter implements ConsumeResultListener {
        private final ConsumeListener listener;
        private final Purchase purchase;

        public void onBillingResult(com.android.billingclient.api.c_2 result) {
            this.listener.onConsumeFinished(new IabResult(result.a, result.b));
        }

        public ConsumeCallbackAdapter(ConsumeListener listener, Purchase purchase) {
            this.listener = listener;
            this.purchase = purchase;
        }
    }

    /**
     * Exception thrown when something went wrong with in-app billing.
     */
    public static final class BillingException extends Exception {
        public BillingException(String message) {
            super(message);
        }

    }

    private static final class InventoryQueryTask implements Runnable {
        private final BillingHelper billingHelper;
        private final List inAppSkus;
        private final List subsSkus;
        private final QueryInventoryListener listener;

        public void run() {
            Inventory inv = new Inventory(1, (ReflectionHelper) null);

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

        private static final class SubDetailsAdapter implements SkuDetailsListener {
            private final SkuDetailsAdapter skuDetailsAdapter;

            public void onSkuDetailsResponse(com.android.billingclient.api.c_2 result, List<SkuDetails> list) {
                if (result.a == 0) {
                    for(int i = 0; i < list.size(); ++i) {
                        Inventory inventory = this.skuDetailsAdapter.inventory;
                        SkuDetails details = (SkuDetails)list.get(i);
                        ((Map) inventory.skuDetailsMap).put(details.b(), details);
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

        private static final class SkuDetailsAdapter implements SkuDetailsListener {
            private final InventoryQueryTask inventoryQueryTask;
            private final Inventory inventory;

            public void onSkuDetailsResponse(com.android.billingclient.api.c_2 result, List<SkuDetails> list) {
                if (result.a == 0) {
                    for(int i = 0; i < list.size(); ++i) {
                        Inventory inv = this.inventory;
                        SkuDetails details = (SkuDetails)list.get(i);
                        ((Map) inv.skuDetailsMap).put(details.b(), details);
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

    public final void acknowledgePurchase(final Purchase purchase, final BillingResultListener listener) {
        this.checkSetup("handlePurchase");
        int purchaseState = purchase.c.optInt("purchaseState", 1);
        int stateCode;

        if (purchaseState != 4) {
            stateCode = 1;
        } else {
            stateCode = 2;
        }

        if (stateCode == 1) {
            if (!purchase.c.optBoolean("acknowledged", true)) {
                String token = purchase.a();
                if (token == null) {
                    throw new IllegalArgumentException("Purchase token must be set");
                }

                final TokenBox tokenBox = new TokenBox();
                tokenBox.token = token;
                (new Thread(new Runnable() {
                    public final void run() {
                        com.android.billingclient.api.b_2 client = billingClient;
                        TokenBox holder = tokenBox;
                        BillingResultListener resultListener = listener;
                        if (!client.b()) {
                            resultListener.onResult(com.android.billingclient.api.h_2.k);
                        } else {
                            if (TextUtils.isEmpty(holder.token)) {
                                BillingLogger.logError("BillingClient", "Please provide a valid purchase token.");
                                resultListener.onResult(com.android.billingclient.api.h_2.h);
                            } else if (!client.l) {
                                resultListener.onResult(com.android.billingclient.api.h_2.b);
                            } else if (client.d(new PurchaseQueryTask(client, holder, resultListener), 30000L,
                                    new DeferredRunnable(resultListener)) == null) {
                                resultListener.onResult(client.g());
                            }

                        }
                    }
                })).start();
            }
        }

    }

    public final void launchPurchaseFlow(Activity activity, SkuDetails skuDetails, Purchase purchases, PurchaseListener listener) throws BillingException {
        synchronized (this.asyncLock) {
            if (this.asyncInProgress) {
                throw new BillingException("Can't start async operation (launchPurchaseFlow) because another async operation (" + this.asyncOperation + ") is in progress.");
            }

            this.asyncOperation = "launchPurchaseFlow";
            this.asyncInProgress = true;
        }

        this.checkSetup("launchPurchaseFlow");
        if ("subs".equals(skuDetails.c()) && !this.subscriptionsSupported) {
            IabResult r = new IabResult(-1009, "Subscriptions are not available.");
            this.resetAsyncState();
            if (listener != null) {
                listener.onPurchaseFinished(r, null);
            }

        } else {
            PurchaseFlowParams.Builder builder;
            if (purchases == null) {
                builder = new PurchaseFlowParams.Builder();
                ArrayList<SkuDetails> skuDetailsList = new ArrayList<>();
                skuDetailsList.add(skuDetails);
                builder.skuDetailsList = skuDetailsList;
            } else {
                builder = new PurchaseFlowParams.Builder();
                ArrayList<SkuDetails> skuDetailsList = new ArrayList<>();
                skuDetailsList.add(skuDetails);
                builder.skuDetailsList = skuDetailsList;
                String oldSku = purchases.b();
                String oldToken = purchases.a();
                builder.oldSku = oldSku;
                builder.oldSkuPurchaseToken = oldToken;
            }

            com.android.billingclient.api.b_2 client = billingClient;
            ArrayList<SkuDetails> builderSkus = builder.skuDetailsList;
            if (builderSkus == null || builderSkus.isEmpty()) {
                throw new IllegalArgumentException("SkuDetails must be provided.");
            }
            for (SkuDetails details : builder.skuDetailsList) {
                if (details == null) {
                    throw new IllegalArgumentException("SKU cannot be null.");
                }
            }
            if (builder.skuDetailsList.size() > 1) {
                SkuDetails first = builder.skuDetailsList.get(0);
                String firstType = first.c();
                for (SkuDetails details : builder.skuDetailsList) {
                    if (!firstType.equals(details.c())) {
                        throw new IllegalArgumentException("SKUs should have the same type.");
                    }
                }
                String firstPackage = first.d();
                if (TextUtils.isEmpty(firstPackage)) {
                    for (SkuDetails details : builder.skuDetailsList) {
                        if (!TextUtils.isEmpty(details.d())) {
                            throw new IllegalArgumentException("All SKUs must have the same package name.");
                        }
                    }
                } else {
                    for (SkuDetails details : builder.skuDetailsList) {
                        if (!firstPackage.equals(details.d())) {
                            throw new IllegalArgumentException("All SKUs must have the same package name.");
                        }
                    }
                }
            }

            PurchaseFlowParams flowParams = new PurchaseFlowParams();
            flowParams.accountId = null;
            flowParams.obfuscatedProfileId = null;
            flowParams.oldSku = builder.oldSku;
            flowParams.oldSkuPurchaseToken = builder.oldSkuPurchaseToken;
            flowParams.prorationMode = 0;
            flowParams.skuDetailsList = builder.skuDetailsList;
            flowParams.vrPurchaseFlow = false;

            // Requests a buy intent from the billing client and starts it; every path leaves its outcome in result.
            com.android.billingclient.api.c_2 result;
            launch:
            {
                if (!client.b()) {
                    result = com.android.billingclient.api.h_2.k;
                    client.c(result);
                } else {
                    ArrayList skuList = new ArrayList<>();
                    skuList.addAll(flowParams.skuDetailsList);
                    SkuDetails firstDetails = (SkuDetails) skuList.get(0);
                    String skuType = firstDetails.c();
                    if (skuType.equals("subs") && !client.h) {
                        BillingLogger.logError("BillingClient", "Current client doesn't support subscriptions.");
                        result = com.android.billingclient.api.h_2.m;
                        client.c(result);
                    } else {
                        boolean hasOldSku = flowParams.oldSku != null;
                        if (!hasOldSku || client.i) {
                            boolean allHavePackageName = true;
                            for (SkuDetails details : flowParams.skuDetailsList) {
                                if (details.d().isEmpty()) {
                                    allHavePackageName = false;
                                    break;
                                }
                            }
                            if ((flowParams.vrPurchaseFlow || flowParams.accountId != null
                                    || flowParams.obfuscatedProfileId != null || flowParams.prorationMode != 0
                                    || allHavePackageName) && !client.j) {
                                BillingLogger.logError("BillingClient", "Current client doesn't support extra params for buy intent.");
                                result = com.android.billingclient.api.h_2.f;
                                client.c(result);
                            } else {
                                String skuDescription = "";
                                for (int i = 0; i < skuList.size(); i++) {
                                    skuDescription = skuDescription + skuList.get(i);
                                    if (i < skuList.size() - 1) {
                                        skuDescription = skuDescription.concat(", ");
                                    }
                                }
                                BillingLogger.logVerbose("BillingClient",
                                        "Constructing buy intent for " + skuDescription + ", item type: " + skuType);
                                Future future;
                                if (client.j) {
                                    boolean newApiSupported = client.l;
                                    boolean pendingPurchasesEnabled = client.o;
                                    String libraryVersion = client.b;
                                    Bundle bundle = new Bundle();
                                    bundle.putString("playBillingLibraryVersion", libraryVersion);
                                    int prorationMode = flowParams.prorationMode;
                                    if (prorationMode != 0) {
                                        bundle.putInt("prorationMode", prorationMode);
                                    }
                                    if (!TextUtils.isEmpty(flowParams.accountId)) {
                                        bundle.putString("accountId", flowParams.accountId);
                                    }
                                    if (!TextUtils.isEmpty(flowParams.obfuscatedProfileId)) {
                                        bundle.putString("obfuscatedProfileId", flowParams.obfuscatedProfileId);
                                    }
                                    if (flowParams.vrPurchaseFlow) {
                                        bundle.putBoolean("vr", true);
                                    }
                                    if (!TextUtils.isEmpty(flowParams.oldSku)) {
                                        bundle.putStringArrayList("skusToReplace",
                                                new ArrayList<>(Arrays.asList(new String[]{flowParams.oldSku})));
                                    }
                                    if (!TextUtils.isEmpty(flowParams.oldSkuPurchaseToken)) {
                                        bundle.putString("oldSkuPurchaseToken", flowParams.oldSkuPurchaseToken);
                                    }
                                    if (newApiSupported && pendingPurchasesEnabled) {
                                        bundle.putBoolean("enablePendingPurchases", true);
                                    }
                                    if (!firstDetails.b.optString("skuDetailsToken").isEmpty()) {
                                        bundle.putString("skuDetailsToken", firstDetails.b.optString("skuDetailsToken"));
                                    }
                                    if (!TextUtils.isEmpty(firstDetails.d())) {
                                        bundle.putString("skuPackageName", firstDetails.d());
                                    }
                                    if (!TextUtils.isEmpty(null)) {
                                        bundle.putString("accountName", null);
                                    }
                                    if (skuList.size() > 1) {
                                        ArrayList<String> additionalSkus = new ArrayList<>(skuList.size() - 1);
                                        for (int i = 1; i < skuList.size(); i++) {
                                            additionalSkus.add(((SkuDetails) skuList.get(i)).b());
                                        }
                                        bundle.putStringArrayList("additionalSkus", additionalSkus);
                                    }
                                    int apiVersion = 6;
                                    if (client.l) {
                                        apiVersion = 9;
                                    } else if (flowParams.vrPurchaseFlow) {
                                        apiVersion = 7;
                                    }
                                    future = client.d(new BuyIntentTask(client, apiVersion, firstDetails, skuType, flowParams, bundle), 5000L, null);
                                } else {
                                    future = hasOldSku ? client.d(new SubscriptionUpdateIntentTask(client, flowParams, firstDetails), 5000L, null)
                                            : client.d(new BasicBuyIntentTask(client, firstDetails, skuType), 5000L, null);
                                }
                                try {
                                    Bundle bundle = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                                    int responseCode = BillingLogger.getResponseCode(bundle, "BillingClient");
                                    String debugMessage = BillingLogger.getDebugMessage(bundle, "BillingClient");
                                    if (responseCode != 0) {
                                        BillingLogger.logError("BillingClient",
                                                "Unable to buy item, Error response code: " + responseCode);
                                        result = new com.android.billingclient.api.c_2();
                                        result.a = responseCode;
                                        result.b = debugMessage;
                                        client.c(result);
                                        break launch;
                                    }
                                    Intent intent = new Intent(activity, ProxyBillingActivity.class);
                                    intent.putExtra("result_receiver", client.q);
                                    intent.putExtra("BUY_INTENT", (PendingIntent) bundle.getParcelable("BUY_INTENT"));
                                    activity.startActivity(intent);
                                } catch (TimeoutException | CancellationException e) {
                                    BillingLogger.logError("BillingClient",
                                            "Time out while launching billing flow: ; for sku: " + skuDescription + "; try to reconnect");
                                    result = com.android.billingclient.api.h_2.l;
                                    client.c(result);
                                    break launch;
                                } catch (Exception e) {
                                    BillingLogger.logError("BillingClient",
                                            "Exception while launching billing flow: ; for sku: " + skuDescription + "; try to reconnect");
                                    result = com.android.billingclient.api.h_2.k;
                                    client.c(result);
                                    break launch;
                                }
                                result = com.android.billingclient.api.h_2.j;
                            }
                        } else {
                            BillingLogger.logError("BillingClient", "Current client doesn't support subscriptions update.");
                            result = com.android.billingclient.api.h_2.n;
                            client.c(result);
                        }
                    }
                }
            }

            int purchasesResponseCode = result.a;
            MidUtils.logDebug("launchBillingFlow response:" + purchasesResponseCode + "," + result.b);

            if (purchasesResponseCode != 0) {
                MidUtils.logDebug("launchBillingFlow success");
                this.resetAsyncState();
                IabResult r = new IabResult(purchasesResponseCode, "Unable to buy item");
                if (listener != null) {
                    listener.onPurchaseFinished(r, null);
                }
            } else {
                this.purchaseListener = listener;
            }
        }
    }


    public final void queryInventoryAsync(List<String> inAppSkus, List<String> skuSkus, QueryInventoryListener listener) throws BillingException {
        checkSetup("queryInventory");
        new Thread(new InventoryQueryTask(this, inAppSkus, skuSkus, listener)).start();
    }

    public interface QueryInventoryListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public final int queryPurchases(Inventory inventory, String skuType) throws JSONException, RemoteException {
        Purchase.a_2 result;
        com.android.billingclient.api.b_2 client = billingClient;
        if (!client.b()) {
            result = new Purchase.a_2(com.android.billingclient.api.h_2.k, (List)null);
        } else if (TextUtils.isEmpty(skuType)) {
            BillingLogger.logError("BillingClient", "Please provide a valid SKU type.");
            result = new Purchase.a_2(com.android.billingclient.api.h_2.e, (List)null);
        } else {
            Future future = client.d(new com.android.billingclient.api.d_2(client, skuType), 5000L, null);

            try {
                result = (Purchase.a_2)future.get(5000L, TimeUnit.MILLISECONDS);
            } catch (TimeoutException | CancellationException e) {
                result = new Purchase.a_2(com.android.billingclient.api.h_2.l, (List)null);
            } catch (Exception e) {
                result = new Purchase.a_2(com.android.billingclient.api.h_2.i, (List)null);
            }
        }

        int responseCode = result.b.a;
        if (responseCode != 0) {
            MidUtils.logDebug(android.support.v4.media.a_2.e("getPurchases() failed: ").append(getResponseDesc(responseCode)).toString());
            return responseCode;
        } else {
            List purchases = result.a;
            if (purchases != null && purchases.size() != 0) {
                for(int i = 0; i < purchases.size(); ++i) {
                    Purchase purchase = (Purchase)purchases.get(i);
                    ((Map) inventory.purchaseMap).put(purchase.b(), purchase);
                }

                return 0;
            } else {
                MidUtils.logDebug("doesn't contain required fields.");
                return -1002;
            }
        }
    }

    public final void querySkuDetails(String itemType, List<String> skuNames, SkuDetailsListener listener) {
        List skuList = new ArrayList(skuNames);
        com.android.billingclient.api.b_2 client = this.billingClient;
        if (!client.b()) {
            listener.onSkuDetailsResponse(com.android.billingclient.api.h_2.k, null);
        } else if (TextUtils.isEmpty(itemType)) {
            BillingLogger.logError("BillingClient", "Please fix the input params. SKU type can't be empty.");
            listener.onSkuDetailsResponse(com.android.billingclient.api.h_2.e, null);
        } else if (client.d(new com.android.billingclient.api.i_2(client, itemType, skuList, listener), 30000L, new DispatchTask(listener)) == null) {
            com.android.billingclient.api.c_2 result = client.g();
            listener.onSkuDetailsResponse(result, null);
        }
    }


}
