/*
 * Callable that requests a buy intent for one SKU. call passes the API version, the package name
 * from client.e, skuDetails.b(), the account id and the extras to client.f.getBuyIntent, and
 * returns that result unchanged.
 */
package app.billing;

import android.os.Bundle;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.b_2;

import java.util.Objects;
import java.util.concurrent.Callable;

public final class BuyIntentTask implements Callable {
  public final b_2 client;
  public final int apiVersion;
  public final SkuDetails skuDetails;
  public final String accountId;
  public final BillingFlowParams listener;
  public final Bundle extras;

  public BuyIntentTask(b_2 client, int apiVersion, SkuDetails skuDetails,
                String accountId, BillingFlowParams params, Bundle extras) {
      this.client = client;
      this.apiVersion = apiVersion;
      this.skuDetails = skuDetails;
      this.accountId = accountId;
      this.listener = params;
      this.extras = extras;
  }

  @Override
  public final Object call() throws Exception {
      // The params object is stored in the field named listener; a null one throws
      // NullPointerException here, before the remote call is made.
      Objects.requireNonNull(listener);
      return client.f.getBuyIntent(apiVersion, client.e.getPackageName(),
              skuDetails.b(), accountId, extras);
  }
}
