/*
 * Callable that passes the package name, skuDetails.b() and the purchase token to
 * client.f.checkSubscription and returns its result untouched. Nothing is caught, so call rethrows
 * any failure to its caller.
 */
package app.billing;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.b_2;

import java.util.concurrent.Callable;

public final class SubscriptionCheckTask implements Callable {
  public final b_2 client;
    public final String purchaseToken;
  public final SkuDetails skuDetails;

  public SubscriptionCheckTask(b_2 client, SkuDetails skuDetails, String purchaseToken) {
      this.client = client;
      this.skuDetails = skuDetails;
      this.purchaseToken = purchaseToken;
  }

  @Override
  public final Object call() throws Exception {
      final b_2 billingClient = client;
      return billingClient.f.checkSubscription(billingClient.e.getPackageName(),
              skuDetails.b(), purchaseToken);
  }
}
