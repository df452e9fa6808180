/*
 * Callback that receives a billing result with a SKU details list; the list can be null, as
 * DispatchTask passes null.
 */
package app.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface SkuDetailsListener {

  void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
