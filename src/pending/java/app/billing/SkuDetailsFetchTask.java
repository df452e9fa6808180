/*
 * Callable that asks client.f.getSkuDetails about one SKU, the params' oldSku, passing the package
 * name and skuDetails.b(), and returns the raw result.
 */
package app.billing;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.b_2;

import java.util.Arrays;
import java.util.concurrent.Callable;

public final class SkuDetailsFetchTask implements Callable {
  public final b_2 client;
    public final BillingFlowParams params;
  public final SkuDetails skuDetails;

  public SkuDetailsFetchTask(b_2 client,
                      BillingFlowParams params, SkuDetails skuDetails) {
      this.client = client;
      this.params = params;
      this.skuDetails = skuDetails;
  }

  @Override
  public final Object call() throws Exception {
      final b_2 billingClient = client;
      // Arrays.asList wraps the single value in a one-item list; a null oldSku still gives a list
      // holding one null.
      return billingClient.f.getSkuDetails(billingClient.e.getPackageName(), Arrays.asList(params.oldSku), skuDetails.b());
  }
}
