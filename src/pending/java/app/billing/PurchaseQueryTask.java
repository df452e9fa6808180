/*
 * Callable that calls client.f.queryPurchases with the package name, the purchase token from the
 * AcknowledgeParams and the library version in extras. The outcome is posted through client.e: a
 * CallbackRunnable case 0 if anything throws, otherwise an l_2 carrying the response code and
 * debug message parsed from the returned bundle. call itself always returns null.
 */
package app.billing;

import android.os.Bundle;

import com.android.billingclient.api.b_2;
import com.android.billingclient.api.l_2;

import internal.AcknowledgeParams;

import java.util.concurrent.Callable;

import billingapi.BillingLogger;

public final class PurchaseQueryTask implements Callable<Object> {
  public final AcknowledgeParams request;
  public final b_2 client;
  public final BillingResultListener listener;

  public PurchaseQueryTask(b_2 client, AcknowledgeParams params, BillingResultListener listener) {
      this.client = client;
      this.request = params;
      this.listener = listener;
  }

  @Override
  public final Object call() throws Exception {
      Bundle bundle;
      try {
          final b_2 $this$client = client;
          Bundle extras = new Bundle();
          extras.putString("playBillingLibraryVersion", $this$client.b);
          bundle = $this$client.f
                  .queryPurchases(
                          $this$client.e.getPackageName(),
                          request.purchaseToken,
                          extras
                  );
      } catch (Exception ex) {
          // Passing this as payload lets case 0 reach the listener, and the exception travels as
          // owner to be logged.
          client.e(new CallbackRunnable(this, ex, 0));
          return null;
      }

      int responseCode = BillingLogger.getResponseCode(bundle, "BillingClient");
      String debugMessage = BillingLogger.getDebugMessage(bundle, "BillingClient");
      client.e(new l_2(this, responseCode, debugMessage));

      return null;
  }
}
